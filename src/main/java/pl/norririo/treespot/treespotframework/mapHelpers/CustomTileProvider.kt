/*
 * Serves map tiles stored in the app's assets under the layout folder/zoom/x/y.png, keeping each
 * tile's bytes in a map keyed by its asset path. loadTilesFromAssets walks that tree ahead of time
 * and fills the map, while getTile checks the map first and otherwise reads the single asset on
 * demand. Both read a stream fully through createTile and readBytes and wrap the bytes in a Tile
 * that always reports 512 by 512. Read errors are printed and swallowed, so a failed tile comes
 * back as null.
 */
package pl.norririo.treespot.treespotframework.mapHelpers

import android.content.Context

import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.ConcurrentHashMap

class CustomTileProvider(private val context: Context, private val folder: String) : TileProvider {
    /**
     * Width and height given to every Tile; the image bytes are never checked against it.
     */
    private val SIZE = 512
    /**
     * A concurrent map lets getTile and the preload read and write the cache at the same time;
     * keys are full asset paths.
     */
    private val tiles = ConcurrentHashMap<String, Tile>()

    fun loadTilesFromAssets() {
        val assetManager = context.assets
        // Declared outside the loops so the finally block can still close the last opened stream
        // if a read throws.
        var inputStream: InputStream? = null
        try {
            val zoomDirs = assetManager.list(folder)

            for (zoomDir in zoomDirs) {
                val zoomDirName = folder + File.separator + zoomDir

                val xDirs = assetManager.list(zoomDirName)
                for (xDir in xDirs) {
                    val xDirName = zoomDirName + File.separator + xDir

                    val files = assetManager.list(xDirName)

                    for (file in files) {
                        val fileName = xDirName + File.separator + file

                        inputStream = assetManager.open(fileName)
                        val tileBytes = createTile(inputStream)
                        inputStream.close()
                        val tile = Tile(SIZE, SIZE, tileBytes)

                        // The key keeps the file's real extension, while getTile always builds a
                        // ".png" path, so only .png files are found again by getTile.
                        tiles[fileName] = tile
                        // file names are "<y>.<extension>"
                        getTile(xDir.toInt(), file.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0].toInt(), zoomDir.toInt())

                    }
                }
            }

        } catch (e: IOException) {
            // One IOException ends the whole walk; tiles stored before it stay in the map.
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    override fun getTile(x: Int, y: Int, zoom: Int): Tile? {
        // For example, folder "tiles", zoom 15, x 100 and y 200 give "tiles/15/100/200.png" when
        // the separator is "/".
        val tileName = folder + File.separator + zoom + File.separator + x + File.separator + y + ".png"

        // A cache hit returns without touching the assets.
        if (tiles.containsKey(tileName)) {
            return tiles[tileName]
        }

        var inputStream: InputStream? = null
        try {
            // A missing or unreadable asset throws here, is printed, and the method falls through
            // to return null.
            inputStream = context.assets.open(tileName)
            val tile = Tile(SIZE, SIZE, createTile(inputStream))
            tiles[tileName] = tile
            inputStream.close()
            return tile
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

        return null
    }

    @Throws(IOException::class)
    private fun createTile(input: InputStream): ByteArray {
        // The whole tile is held in memory before it is wrapped in a Tile.
        val output = ByteArrayOutputStream()
        readBytes(input, output)
        return output.toByteArray()

    }

    @Throws(IOException::class)
    private fun readBytes(input: InputStream, output: OutputStream): Long {
        val buffer = ByteArray(4096)

        var bytesCopied: Long = 0
        while (true) {
            // read gives -1 at end of stream and may fill only part of the buffer, so only that
            // many bytes are written.
            val bytes = input.read(buffer)
            if (bytes == -1) {
                break
            }
            output.write(buffer, 0, bytes)
            bytesCopied += bytes
        }
        // The count is returned, but createTile ignores it.
        return bytesCopied
    }

}
