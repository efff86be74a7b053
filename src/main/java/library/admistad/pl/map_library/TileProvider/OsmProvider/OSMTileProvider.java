/*
 * Supplies map tiles to Google Maps by first reading a cached tile file from external storage and,
 * when that file is missing, downloading the tile from one of three tile servers picked at random.
 * getTile builds the tile URL through getTileUrl, getTileURLString and getBaseUrl. It then reuses
 * the last three segments of that URL's path to find the local file. Both the disk path and the
 * network path turn the byte stream into a Tile through TileStreamUtils, using the width and
 * height given at construction.
 */
package library.admistad.pl.map_library.TileProvider.OsmProvider;

import android.os.Environment;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

import library.admistad.pl.map_library.TileProvider.TileStreamUtils;

public class OSMTileProvider implements TileProvider {
    private final int tileWidth;
    private final int tileHeight;
    private final TileSource tileSource;

    /**
     * Format pattern for the cache directory under external storage; its three placeholders are
     * filled with the tile source name, the zoom and the x segment taken from the tile URL.
     */
    public String openStreetMapTilePathScheme = File.separator + "Mapy offline/" + "%s/%s/%s";

    public OSMTileProvider(int tileWidth, int tileHeight, TileSource tileSource) {
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.tileSource = tileSource;
    }

    public OSMTileProvider() {
        // Defaults to 256 by 256 pixel tiles from TileSource.MAPNIK.
        this(256, 256, TileSource.MAPNIK);
    }

    @Override
    public final Tile getTile(int x, int y, int zoom) {
        InputStream is = null;
            URL url = getTileUrl(x, y, zoom);
            // getTileUrl gives null only when the built string is not a valid URL, and the map is
            // then told that no tile exists for this position.
            if (url == null) {
                return NO_TILE;
            }
        try {

            String file = url.getPath();

            // For example, zoom 4, x 3, y 5 gives the path "/4/3/5.png", which splits into ["",
            // "4", "3", "5.png"]. The file is then named "5.png.tile" in the directory ".../Mapy
            // offline/<source name>/4/3".
            String[] parts = file.split("/");
            int size = parts.length;
            String name = parts[size - 1] + ".tile";
            String path = Environment.getExternalStorageDirectory().getPath() +
                    String.format(openStreetMapTilePathScheme, tileSource.getName(), parts[size - 3], parts[size - 2]);
            File mFile = new File(path, name);

            // A missing cache file is not an error; the tile is fetched from the server instead,
            // and the download is not written to disk here.
            if (!mFile.exists()) {
                return loadFromNet(url);
            }

            try {
                is = new FileInputStream(mFile);
                // The Tile reports the configured width and height and does not read them from the
                // image data.
                Tile tile = new Tile(tileWidth, tileHeight, TileStreamUtils.Companion.loadTile(is));
                is.close();
                return tile;
            } catch (FileNotFoundException e) {
                return loadFromNet(url);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an IOException from the file or network path has been caught and
        // printed.
        return null;
    }

    private Tile loadFromNet(final URL url) throws IOException {
        URLConnection connection = url.openConnection();
        // Connecting and reading each get their own 15 second limit, so a stalled server does not
        // block tile loading indefinitely.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        return new Tile(tileWidth, tileHeight, TileStreamUtils.Companion.loadTile(connection.getInputStream()));
    }

    private URL getTileUrl(int x, int y, int zoom) {
        String urlString = "";
        try {
            urlString = getTileURLString(zoom, x, y);
            return new URL(urlString);
        } catch (final MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Three equivalent server hosts; getBaseUrl picks one per request to spread tile requests
     * across them.
     */
    private static String[] mBaseUrls = {
            "http://a.tile.openstreetmap.org/",
            "http://b.tile.openstreetmap.org/",
            "http://c.tile.openstreetmap.org/"
    };

    Random random = new Random();
    protected String getBaseUrl() {
        return mBaseUrls[random.nextInt(mBaseUrls.length)];
    }

    private String getTileURLString(int zoom, int x, int y) {
        // The path order is zoom/x/y, which is the order getTile relies on when it splits the
        // path.
        return getBaseUrl() + zoom + "/" + x + "/" + y + ".png";
    }
}
