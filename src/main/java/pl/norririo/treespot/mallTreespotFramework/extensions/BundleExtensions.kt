/*
 * Chainable helpers that write navigation flags and a store id into a Bundle under fixed keys and
 * read them back; each writer returns the same Bundle.
 */
package pl.norririo.treespot.mallTreespotFramework.extensions

import android.os.Bundle

fun Bundle.showCar(): Bundle {
    this.putBoolean("SHOW_CAR", true)
    return this
}

fun Bundle.navigateToCar(): Bundle {
    this.putBoolean("NAVIGATE_TO_CAR", true)
    return this
}

fun Bundle.withStoreId(storeId: Int): Bundle {
    this.putInt("NAVIGATE_TO_STORE", storeId)
    return this
}

/**
 * Returns false when the key was never put.
 */
fun Bundle.shouldShowCar(): Boolean {
    return this.getBoolean("SHOW_CAR")
}

fun Bundle.shouldNavigateToCar(): Boolean {
    return this.getBoolean("NAVIGATE_TO_CAR")
}

/**
 * Gives -1 when no store id was stored.
 */
fun Bundle.getStoreId(): Int = this.getInt("NAVIGATE_TO_STORE", -1)
