/*
 * Binds one trip row. The base trip binding fills the common fields first, then the row's
 * difficulty icon is chosen from the trip's integer difficulty level.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.trip.list

import android.view.View
import android.widget.ImageView
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.treespotframework.constants.TripDifficulty
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.viewHolder.BaseTripViewHolder
import pl.norririo.treespot.treespotframework.entities.SimpleTrip

class TripViewHolder(itemView: View) : BaseTripViewHolder(itemView) {

    override fun bind(position: Int, entity: SimpleTrip) {
        // The base binding runs first, so this class only adds the icon on top of it.
        super.bind(position, entity)

        handleDifficulty(entity.difficulty)
    }

    private fun handleDifficulty(difficulty: Int) {
        // The integer is mapped to a TripDifficulty first. Each of the four handled levels writes
        // to the same icon view, so a recycled row's previous icon is overwritten.
        when (TripDifficulty.fromInt(difficulty)) {

            // UNDEFINED gets its own "none" icon instead of leaving the view empty.
            TripDifficulty.UNDEFINED -> {
                itemView.findViewById<ImageView>(R.id.item_difficulty_icon).setImageResource(R.drawable.ic_trip_none)
            }

            TripDifficulty.EASY -> {
                itemView.findViewById<ImageView>(R.id.item_difficulty_icon).setImageResource(R.drawable.ic_trip_easy)
            }

            TripDifficulty.MEDIUM -> {
                itemView.findViewById<ImageView>(R.id.item_difficulty_icon).setImageResource(R.drawable.ic_trip_medium)
            }

            TripDifficulty.HARD -> {
                itemView.findViewById<ImageView>(R.id.item_difficulty_icon).setImageResource(R.drawable.ic_trip_hard)
            }
        }
    }
}
