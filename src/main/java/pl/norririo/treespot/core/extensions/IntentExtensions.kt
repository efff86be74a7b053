/*
 * Chainable helper that adds a bundle's extras to an intent.
 */
package pl.norririo.treespot.core.extensions

import android.content.Intent
import android.os.Bundle

fun Intent.withBundle(bundle: Bundle): Intent {
    this.putExtras(bundle)
    return this
}
