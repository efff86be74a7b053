/*
 * Defines plan string keys, each equal to its own name, nested under Plan in an interface that
 * extends the core Constants interface.
 */
package pl.norririo.treespot.mallTreespotFramework.constants

interface Constants : pl.norririo.treespot.core_framework.constants.Constants {

    interface Plan{

        companion object{
            const val SHOW_CAR = "SHOW_CAR"
            const val NAVIGATE_TO_STORE = "NAVIGATE_TO_STORE"
            const val NAVIGATE_TO_CAR = "NAVIGATE_TO_CAR"
        }
    }

}
