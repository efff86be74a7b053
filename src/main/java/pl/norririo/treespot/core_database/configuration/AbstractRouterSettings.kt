/*
 * Base for routing settings: subclasses choose the router type and the colour parameter id, and
 * may override the default colour parameters and how the selected trip is drawn.
 */
package pl.norririo.treespot.core_database.configuration

import android.graphics.Color

abstract class AbstractRouterSettings {
    abstract val routerType: RouterType

    abstract val segmentColorParamId: Int

    /**
     * A JSON array of objects with param_id, param_name, name and a values list of integers.
     */
    open val defaultColorParamsJson = "[{\"param_id\":4,\"param_name\":\"zielony\",\"name\":\"zielony\",\"values\":[6604800]},{\"param_id\":5,\"param_name\":\"czerwony\",\"name\":\"czerwony\",\"values\":[13107200]},{\"param_id\":6,\"param_name\":\"żółty\",\"name\":\"żółty\",\"values\":[16762880]},{\"param_id\":7,\"param_name\":\"niebieski\",\"name\":\"niebieski\",\"values\":[25800]},{\"param_id\":8,\"param_name\":\"czarny\",\"name\":\"czarny\",\"values\":[0]},{\"param_id\":9,\"param_name\":\"szary\",\"name\":\"szary\",\"values\":[6579300]}]"
    open val selectedTripColor = Color.BLACK
    open val selectedTripWidth = 6f
    open val lineStyle = LineType.NORMAL

}
