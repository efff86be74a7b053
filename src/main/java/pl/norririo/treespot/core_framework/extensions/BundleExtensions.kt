/*
 * Puts a Multimedia parcelable into a Bundle and reads it back. Both functions use the same key,
 * and the getter returns null when nothing is stored.
 */
package pl.norririo.treespot.core_framework.extensions

import android.os.Bundle
import pl.norririo.treespot.core_framework.entities.Multimedia

fun Bundle.putMultimedia(multimedia: Multimedia) = this.apply { putParcelable("multimedia", multimedia) }
fun Bundle.getMultimedia(): Multimedia? = this.getParcelable("multimedia")
