package pl.norririo.treespot.treespotframework.extensions

import android.os.Bundle

// The Bundle extensions of BundleExtensions.kt read as properties.

val Bundle.itemId get() = getItemId()

val Bundle.slug get() = getSlug()

val Bundle.categoryType get() = getCategoryType()

val Bundle.categorydId get() = getCategorydId()

val Bundle.simpleItem get() = getSimpleItem()
