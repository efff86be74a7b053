/*
 * Finds or creates a gpx folder in the app's cache, unpacks a zipped asset into it and builds
 * per-trip file paths inside it. The folder is under the external cache when external storage is
 * mounted, and under the internal cache otherwise. Both unzipGpxAssets and getGpxPath get the
 * folder from getGpxDirPath, which creates it when it is missing. An IOException during unpacking
 * ends the work without any report.
 */
package pl.norririo.treespot.core_framework.router.gpx

import android.content.Context
import android.os.Environment

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

object GpxHelper {

    internal val GPX_DIRECTORY = "/gpx"
    internal val GPX = ".gpx"

    /**
     * The `?:` falls back to the internal cache dir when storage is not mounted and also when
     * externalCacheDir is null.
     */
    internal fun getFilesDir(context: Context): File? {
        var file: File? = null
        if (isExternalStorageWritable) {
            file = context.externalCacheDir
        }
        return file ?: context.cacheDir
    }

    internal fun getGpxDirPath(context: Context): String {
        // The path ends with a slash, for example "<cache>/gpx/"; mkdir creates only the last
        // folder level.
        val path = "${getFilesDir(context)}$GPX_DIRECTORY/"
        val dir = File(path)
        if (!dir.exists()) {
            dir.mkdir()
        }
        return path
    }

    fun unzipGpxAssets(context: Context, zippedFileName: String) {
        val destinationDir = File(getGpxDirPath(context))
        destinationDir.mkdirs()

        if (destinationDir.exists()) {
            val buffer = ByteArray(1024)
            try {
                val zis = ZipInputStream(context.assets.open(zippedFileName))
                var zipEntry: ZipEntry? = zis.nextEntry
                while (zipEntry != null) {
                    val fileName = zipEntry.getName()
                    val destinationFile = File(destinationDir.absolutePath + File.separator + fileName)
                    if (zipEntry.isDirectory) {
                        // If a directory entry cannot be created, the loop stops and the remaining
                        // entries are not extracted.
                        if (!destinationFile.exists() && !destinationFile.mkdirs()) {
                            break
                        }
                    } else {
                        val parent = destinationFile.parentFile
                        parent.mkdirs()
                        val fos = FileOutputStream(destinationFile)
                        // read returns -1 at the end of the entry, so the copy loop stops once len
                        // is no longer positive.
                        var len: Int = zis.read(buffer)
                        while (len > 0) {
                            fos.write(buffer, 0, len)
                            len = zis.read(buffer)
                        }
                        fos.close()
                    }
                    zis.closeEntry()
                    zipEntry = zis.nextEntry
                }
                zis.closeEntry()
                zis.close()
            } catch (ignore: IOException) {
            }
        }
    }

    internal val isExternalStorageWritable: Boolean
        get() = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()

    /**
     * For example, tripId 7 gives "<cache>/gpx/7.gpx"; the file itself is not created here.
     */
    internal fun getGpxPath(context: Context, tripId: Int): String {
        val gpxDir: File = File(getGpxDirPath(context))
        gpxDir.mkdirs()
        return File(gpxDir, "$tripId$GPX").toString()
    }
}
