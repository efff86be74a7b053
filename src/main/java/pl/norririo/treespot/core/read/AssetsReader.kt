/*
 * Reads a whole asset file as one UTF-8 string.
 */
package pl.norririo.treespot.core.read

import android.content.res.AssetManager
import java.io.IOException

class AssetsReader(private val assets: AssetManager) {

    @Throws(IOException::class)
    fun read(fileName: String): String {
        val result = StringBuilder()
        // useLines strips line breaks and closes the stream, so lines are joined with no
        // separator.
        assets.open(fileName).reader(Charsets.UTF_8).useLines { lines ->
            lines.forEach { result.append(it) }
        }
        return result.toString()
    }
}
