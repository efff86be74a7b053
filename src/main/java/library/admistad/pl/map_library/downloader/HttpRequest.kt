package library.admistad.pl.map_library.downloader

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * A GET request over HttpURLConnection, sent when its answer is first read. An IOException comes
 * out as HttpRequestException.
 */
class HttpRequest private constructor(url: String) {

    class HttpRequestException(cause: IOException) : RuntimeException(cause)

    private val connection by lazy { wrap { URL(url).openConnection() as HttpURLConnection } }

    fun connectTimeout(timeout: Int) = apply { connection.connectTimeout = timeout }

    fun readTimeout(timeout: Int) = apply { connection.readTimeout = timeout }

    fun code() = wrap { connection.responseCode }

    fun ok() = code() == HttpURLConnection.HTTP_OK

    fun header(name: String): String? = wrap { connection.getHeaderField(name) }

    /** Writes the body, or the error body of a failed request, to the file. */
    fun receive(file: File) = apply {
        wrap { (if (code() < 400) connection.inputStream else connection.errorStream)?.use { body -> file.outputStream().use { body.copyTo(it) } } }
    }

    companion object {
        @JvmStatic
        fun get(url: CharSequence?) = HttpRequest(url.toString())

        private fun <R> wrap(block: () -> R) = try {
            block()
        } catch (e: IOException) {
            throw HttpRequestException(e)
        }
    }
}
