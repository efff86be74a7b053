/*
 * Fetches a trip's GPX track from the server into the per-trip path GpxHelper gives. A file that
 * already exists is returned without any request. The download follows at most one redirect. If
 * the transfer fails or throws after part of the file was written, that file is deleted and null
 * is returned, so a half-written track is never left behind.
 */
package pl.norririo.treespot.core_framework.gpx

import java.io.File

import library.admistad.pl.map_library.downloader.HttpRequest

import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.router.gpx.GpxHelper

object GpxDownloader {
    /**
     * Connect timeout in milliseconds; configure derives a 30 000 ms read timeout from it.
     */
    private const val TIMEOUT = 20_000 // 20 secs

    fun download(tripId: Int): File? {
        // For tripId 42 the URL is the manager's baseUrl followed by "trip/track/42".
        val url = BaseTreespotApplication.manager.baseUrl + "trip/track/" + tripId
        val dir = GpxHelper.getGpxPath(BaseTreespotApplication.application, tripId)
        val file = File(dir)

        if (!file.exists()) {
            try {
                var request = HttpRequest.get(url)
                request = configure(request, TIMEOUT)
                // handle redirects
                if (request.code() == 300 ||
                    request.code() == 301 ||
                    request.code() == 302 ||
                    request.code() == 303 ||
                    request.code() == 307) {

                    // Only one hop is followed. The Location target gets the same timeouts through
                    // configure.
                    request = HttpRequest.get(request.header("Location"))
                    request = configure(request, TIMEOUT)
                }
                // receive streams the response body into the file. A non-OK response then counts
                // as a failure.
                if (!request.receive(file).ok()) {
                    if (file.exists()) { // keep the file only when it's complete
                        file.delete()
                        return null
                    }
                }
            } catch (e: HttpRequest.HttpRequestException) {
                if (file.exists()) { // keep the file only when it's complete
                    file.delete()
                    return null
                }
            } catch (e: Exception) {
                if (file.exists()) { // keep the file only when it's complete
                    file.delete()
                    return null
                }
            }
        }

        return file
    }

    private fun configure(request: HttpRequest, timeout: Int): HttpRequest {
        // The read timeout is 1.5 times the connect timeout: 20 000 gives 30 000. Integer division
        // drops any fraction.
        request.connectTimeout(timeout).readTimeout(timeout * 3 / 2)
        return request
    }
}
