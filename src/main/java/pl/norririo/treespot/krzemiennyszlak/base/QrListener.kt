package pl.norririo.treespot.krzemiennyszlak.base

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast

import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult

import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.database.types.ItemType
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.krzemiennyszlak.screen.trip.detail.TripDetailActivity
import pl.norririo.treespot.treespotframework.converters.SimpleItemConverter
import pl.norririo.treespot.core.extensions.putTask
import pl.norririo.treespot.treespotframework.extensions.putItemId
import pl.norririo.treespot.treespotframework.extensions.startWithBundle
import pl.norririo.treespot.treespotframework.extensions.startWithItemId
import pl.norririo.treespot.treespotframework.taskFactories.RouterMapTaskFactory
import pl.norririo.treespot.treespotframework.repository.ItemRepository

/**
 * Routes scanned QR contents: text with a numeric id after its last '#' opens an item screen by
 * id, and any other text opens in a browser. The context must be an Activity.
 */
class QrListener(private val context: Context) {

    fun obtainQrCode(result: IntentResult) {
        if (result.contents != null) {
            val urlString = result.contents
            // Starts the next scan before handling this result. The cast throws if the context is
            // not an Activity.
            IntentIntegrator(context as Activity).initiateScan()
            // Example: "tree#item12" keeps "12" and gives 12. If what remains is not a whole number,
            // the text opens in a browser.
            // The item id is the numeric part after the last '#'
            val itemId = if (urlString.contains("#")) urlString.split("#").last().replace(
                "[^\\d.]".toRegex(),
                ""
            ).toIntOrNull() else null
            if (itemId != null) {
                val sql = ItemSqlBuilder().withType().filterById { FilterOption.EQ(it, itemId) }
                    .filterByType { FilterOption.NEQ(it, ItemType.TRIP) }.buildSql()
                // Both the query and the callbacks run on the io scheduler, because there is no
                // observeOn. Trips are left out of the query, so a loaded id of 0 opens the id as a
                // trip, with its route as the trip list opens it.
                ItemRepository(SimpleItemConverter()).getAndConvertItem(sql)
                    .subscribeOn(Schedulers.io())
                    .subscribeBy(onError = { throw it },
                        onSuccess = { item ->
                            if (item.id != 0) context.startWithItemId(
                                itemId,
                                ItemDetailActivity::class.java
                            )
                            else context.startWithBundle(Bundle().putItemId(itemId)
                                .putTask(RouterMapTaskFactory.Tasks.SELECT_TRIP_BY_ID), TripDetailActivity::class.java)
                        })
            } else {
                try {
                    openBrowser(context, urlString)
                } catch (ex: ActivityNotFoundException) {
                    // No installed app handles the VIEW intent for this URL.
                    Toast.makeText(context, context.getString(R.string.function_unavailable), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun openBrowser(context: Context, url: String) {
        val newUrl =
            if (!url.startsWith("http://") && !url.startsWith("https://")) "http://$url" else url
        val webpage: Uri = Uri.parse(newUrl)
        context.startActivity(Intent(Intent.ACTION_VIEW, webpage))
    }
}
