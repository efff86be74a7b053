package pl.norririo.library.panorama_view

/**
 * A named point on the panorama image, x and y as fractions (0 to 1) of its width and height.
 */
data class Marker(val name: String, val x: Double, val y: Double)
