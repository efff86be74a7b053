/*
 * Thrown when the API address metadata is missing from the manifest; its message shows an example
 * meta-data tag to add.
 */
package pl.norririo.treespot.core_database.exception

class ApiNotSetException(cause: Throwable? = null) :
    Throwable(
        message = "Api wasn't set. Please add metadata tag into manifest. \n" +
                "Example:<meta-data android:name=\"api_key\" " +
                "android:value=\"http://tourist-region.example/\" /> ",
        cause = cause
    )
