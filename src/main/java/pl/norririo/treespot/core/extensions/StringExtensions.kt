package pl.norririo.treespot.core.extensions

val replacements = listOf(
        'ą' to 'a',
        'ć' to 'c',
        'ę' to 'e',
        'ł' to 'l',
        'ń' to 'n',
        'ó' to 'o',
        'ś' to 's',
        'ź' to 'z',
        'ż' to 'z'
)

fun String.removePolishSignsAndLowerCase(): String {
    // Lowercasing first lets uppercase Polish letters match the table: Łódź becomes łódź, then
    // lodz.
    val sbString = StringBuilder(toLowerCase())

    replacements.forEach { (polish, latin) ->
        var index = sbString.indexOf(polish)

        while (index != -1) {
            sbString.setCharAt(index, latin)
            index = sbString.indexOf(polish, index + 1)
        }
    }

    return sbString.toString()
}

/**
 * Removes every occurrence, not only a leading one.
 */
fun String.removeHTTPandHTTPS(): String {
    return replace("http://", "")
            .replace("https://", "")
}

fun String.removeWWW(): String {
    return replace("www.", "")
}
