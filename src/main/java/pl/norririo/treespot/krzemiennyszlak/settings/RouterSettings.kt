/*
 * Sets routing to GPX and styles the selected trip; Color.rgb(0, 0, 255) gives fully opaque pure
 * blue, with a width of 1.
 */
package pl.norririo.treespot.krzemiennyszlak.settings

import android.graphics.Color
import pl.norririo.treespot.core_database.configuration.AbstractRouterSettings
import pl.norririo.treespot.core_database.configuration.RouterType

object RouterSettings : AbstractRouterSettings() {

    override val segmentColorParamId: Int = 2

    override val routerType = RouterType.GPX
    override val selectedTripColor = Color.rgb(0, 0, 255)
    override val selectedTripWidth = 1f
}
