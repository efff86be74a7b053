/*
 * Writes a bitmap as a PNG into the app's cache and returns a FileProvider Uri for it, or null
 * when writing fails.
 */
package pl.norririo.treespot.core.extensions

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

fun Bitmap.saveToCache(context: Context): Uri? {
    val imagesDir = File(context.cacheDir, "images")
    var uri: Uri? = null
    try {
        imagesDir.mkdirs()
        // The file name is fixed, so each call overwrites the previously cached image.
        val imageFile = File(imagesDir, "shared_image.png")
        val stream = FileOutputStream(imageFile)
        compress(Bitmap.CompressFormat.PNG, 90, stream)
        stream.flush()
        stream.close()
        // Reached only if compressing and closing succeeded.
        uri = FileProvider.getUriForFile(context, "amistad.fileprovider", imageFile)
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return uri
}
