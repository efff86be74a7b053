package pl.norririo.treespot.core_framework.imageManager

/**
 * Image sizes the server renders; text is the size token that the image URLs carry.
 */
enum class ImageSize(val text: String) {
    XSMALL("xsmall"), SMALL("small"), MEDIUM("medium"), XXLARGE("xxlarge")
}
