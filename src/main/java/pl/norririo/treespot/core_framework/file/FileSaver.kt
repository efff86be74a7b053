/*
 * Offers two save entry points: one taking a File, one taking text content and a target path.
 */
package pl.norririo.treespot.core_framework.file

import java.io.File

class FileSaver {
    fun save(file: File) {

    }

    fun save(fileContent: String, filePath: String) {

    }
}
