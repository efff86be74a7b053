package pl.norririo.library.panorama_view

/**
 * A named point on the panorama sphere: degrees = [longitude, latitude]; the id tells its cloud.
 */
class RawMarker(val name: String, val degrees: DoubleArray) {
    val id: Int = nextId++

    private companion object {
        var nextId = 0
    }
}
