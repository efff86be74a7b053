// Stands in for the content server (DatabaseConfiguration's url): serves the update API, GPX tracks, media, map tiles
// and the push API from the data folder beside it (stubs/contentserver/data).
package contentserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap

/** Starts the server: `ContentServer [port] [data folder]`. */
fun main(args: Array<String>) {
    val server = ContentServer(File(args.getOrElse(1) { "stubs/contentserver/data" }), args.getOrElse(0) { "8080" }.toInt())
    println("Content server on ${server.baseUrl}, tiles on ${server.tileUrl}")
}

class ContentServer(private val data: File, port: Int = 0) {
    private val http = HttpServer.create(InetSocketAddress("localhost", port), 0)
    /** Push tokens registered, each with the events it is subscribed to. */
    val subscriptions = ConcurrentHashMap<String, MutableSet<String>>()

    val baseUrl get() = "http://localhost:${http.address.port}/"
    /** The tile address in the code's format: sub-domain, zoom, x, y. */
    val tileUrl get() = baseUrl + "tiles/%s/%d/%d/%d.png"

    init {
        http.createContext("/") { exchange -> exchange.use { answer(it) } }
        http.start()
    }

    fun stop() = http.stop(0)

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.split("/").filter { it.isNotEmpty() }
        val body = if (exchange.requestMethod == "POST") form(exchange.requestBody.readBytes().decodeToString()) else emptyMap()
        val reply: Any? = when {
            // The internet check (the proxy the tests and the start set for plain HTTP to other hosts is this server).
            path == listOf("generate_204") -> Unit
            path == listOf("update", "modifiedAt") ->
                """{"lastModifiedTime":${data.walk().maxOf { it.lastModified() }},"lastModifiedBusTime":0}"""
            path == listOf("update", "json") -> file("update.json")
            path == listOf("quest", "update") -> file("quest.json")
            path == listOf("update", "colors") -> file("colors.json")
            path == listOf("api", "settings") -> file("settings.json")
            path == listOf("api", "news") -> file("news.json")
            path.size == 3 && path[0] == "api" && path[1] == "item" -> newsArticle(path[2])
            path.size == 3 && path[0] == "trip" && path[1] == "track" ->
                File(data, "gpx/${path[2]}.gpx").takeIf { it.isFile }?.readBytes()
            path.size >= 3 && path[0] == "media" && path[1] == "category" ->
                media("icon.png") { table("item_category").any { it["id"] == path[2] } }
            path.size == 3 && path[0] == "media" && path[1] == "get" -> media("sound.wav") { multimedia(path[2], "3") }
            path.size == 3 && path[0] == "media" -> media("photo.png") { multimedia(path[2], "1", "4", "8") }
            path.size == 5 && path[0] == "tiles" -> tile(path[2].toInt(), path[3].toInt(), path[4].removeSuffix(".png").toInt())
            path.size == 2 && path[0] == "push" -> push(path[1], body)
            else -> null
        }
        val bytes = when (reply) {
            is String -> reply.toByteArray()
            is ByteArray -> reply
            else -> null
        }
        val code = if (reply == Unit) 204 else if (bytes == null) 404 else 200
        println("${exchange.requestMethod} ${exchange.requestURI} -> $code")
        exchange.sendResponseHeaders(code, bytes?.size?.toLong() ?: -1)
        bytes?.let { exchange.responseBody.write(it) }
    }

    private fun file(name: String) = File(data, name).takeIf { it.isFile }?.readText()

    private fun form(text: String) = text.split("&").filter { "=" in it }
        .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    /** The rows of a table of update.json, each as column name to value text. */
    private fun table(name: String): List<Map<String, String>> {
        val model = JsonParser().parse(file("update.json") ?: "[]").asJsonArray.map { it.asJsonObject }
            .firstOrNull { it["table"].asString == name } ?: return emptyList()
        val columns = model["structure"].asJsonArray.map { it.asString }
        return model["data"].asJsonArray.map { row ->
            columns.zip(row.asJsonArray.map { if (it.isJsonNull) "" else it.asString.removeSuffix(".0") }).toMap()
        }
    }

    /** Whether [id] is a multimedia of one of the [types]. */
    private fun multimedia(id: String, vararg types: String) =
        table("multimedia").any { it["id"] == id.substringBefore("?") && it["type"] in types }

    private fun media(placeholder: String, known: () -> Boolean) = if (known()) File(data, placeholder).readBytes() else null

    private fun tile(zoom: Int, x: Int, y: Int) =
        if (zoom in 0..20 && x in 0 until (1 shl zoom) && y in 0 until (1 shl zoom)) File(data, "tile.png").readBytes() else null

    private fun newsArticle(id: String): String? {
        val news = JsonParser().parse(file("news.json") ?: return null).asJsonObject["news"].asJsonArray
        val item = news.map { it.asJsonObject }.firstOrNull { it["id"].asString == id } ?: return null
        return JsonObject().apply {
            add("id", item["id"])
            add("media", JsonArray())
            add("dateAdd", item["date"])
            add("dateModify", item["date"])
            add("name", item["title"])
            addProperty("description", item["description"]?.asString ?: "")
        }.toString()
    }

    private fun push(action: String, form: Map<String, String>): String? {
        val token = form["token"] ?: return null
        when (action) {
            "register" -> subscriptions.getOrPut(token) { mutableSetOf() }
            "subscribe" -> subscriptions[token]?.add(form["event"] ?: return null) ?: return null
            "unsubscribe" -> subscriptions[token]?.remove(form["event"]) ?: return null
            else -> return null
        }
        return """{"status":"ok"}"""
    }
}
