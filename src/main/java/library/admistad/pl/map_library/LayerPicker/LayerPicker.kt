/*
 * Manages which tile layer is drawn on a ControlledMapView and offers a single-choice dialog to
 * change it. TileMemory remembers the chosen tile, and the dialog forwards a picked name to
 * ListenerAdapter. onTileChange replaces the single overlay the picker keeps on the map. When
 * saving is on, a remembered layer other than the normal Google map is applied at construction,
 * and invoking the instance shows the dialog.
 */
package library.admistad.pl.map_library.LayerPicker

import android.content.Context
import android.support.v4.app.FragmentManager

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.maps.model.TileOverlay

import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.LayerPicker.Dialog.PickerDialogFragment
import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import library.admistad.pl.map_library.LayerPicker.Tile.Tile
import library.admistad.pl.map_library.LayerPicker.Tile.TileMemory
import library.admistad.pl.map_library.R

class LayerPicker @JvmOverloads constructor(
        private val context: Context,
        private val map: ControlledMapView,
        private val fragmentManager: FragmentManager,
        tileFactory: DefaultTileFactory = DefaultTileFactory(context),
        private val saveInPreferences: Boolean = true
) : OnTileChangeListener {
    private val tileMemory = TileMemory(context, tileFactory)
    private val listenerAdapter = ListenerAdapter(this, tileFactory, tileMemory)
    val dialogBuildier: MaterialDialog.Builder

    /**
     * Declared before init, so it is already initialized when init calls onTileChange; it holds
     * the only overlay this picker later removes.
     */
    private var lastTileOverlay: TileOverlay? = null

    init {
        if (saveInPreferences && tileMemory.getCurrentTileName() != context.getString(R.string.google_map_normal)) {
            onTileChange(tileMemory.getCurrentTile())
        }

        dialogBuildier = MaterialDialog.Builder(context)
        dialogBuildier.title(context.getString(R.string.map_layer_pick))
                .items(tileFactory.getTileNameList())
                .itemsCallbackSingleChoice(tileMemory.getCurrentTileNumber(),
                        MaterialDialog.ListCallbackSingleChoice { dialog, view, which, text ->
                            if (text != null && which != -1){
                            // An index of -1 means no item is chosen; returning true lets the
                            // dialog accept the selection.
                            listenerAdapter.onMapChange(text.toString())
                            }; true})
                .positiveText(context.getString(R.string.confirm))
    }

    override fun onTileChange(tile: Tile) {
        if (saveInPreferences) {
            tileMemory.save(tile)
        }
        // The previous overlay must be removed first; otherwise it would stay on the map with no
        // reference left to remove it.
        clearMap()

        map.runOnMap { lastTileOverlay = tile.styleFunction.invoke(it) as TileOverlay? }
    }

    private fun clearMap() {
        lastTileOverlay?.clearTileCache()
        lastTileOverlay?.remove()
        lastTileOverlay = null
    }

    operator fun invoke() {
            PickerDialogFragment().apply { builder = dialogBuildier }.show(fragmentManager, "TAG")
    }
}
