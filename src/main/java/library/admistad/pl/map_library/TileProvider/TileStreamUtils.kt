package library.admistad.pl.map_library.TileProvider

import java.io.InputStream

class TileStreamUtils {
    companion object {
        /** All the bytes of a tile's stream; the caller closes it. */
        fun loadTile(input: InputStream): ByteArray = input.readBytes()
    }
}
