/*
 * Builds an Intent aimed at the given class in the given context, with every entry of the bundle
 * copied into its extras.
 */
package pl.norririo.treespot.core.staticFactories

import android.content.Context
import android.content.Intent
import android.os.Bundle

class IntentFactory {
    companion object {
        fun createWithBundle(context: Context, intentClass: Class<*>?, bundle: Bundle): Intent {
            val intent = Intent(context, intentClass)
            intent.putExtras(bundle)
            return intent
        }
    }
}
