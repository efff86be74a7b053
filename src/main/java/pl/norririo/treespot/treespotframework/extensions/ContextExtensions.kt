/*
 * Adds helpers to Context that launch an activity. Each one builds an explicit Intent for the
 * target class, attaches extras produced by the Bundle extensions, and starts it through
 * startWithDefaultAnimation. The receiving activity must read the extras with the matching Bundle
 * getters.
 */
package pl.norririo.treespot.treespotframework.extensions

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AppCompatActivity

import pl.norririo.treespot.core_database.types.CategoryType
import pl.norririo.treespot.core_framework.extensions.startWithDefaultAnimation

private inline fun <reified T: AppCompatActivity> Context.startWithCategoryId(id: Int) {
    (this as? FragmentActivity)?.overridePendingTransition(0, 0)
    val intent = Intent(this, T::class.java)
    // The target reads this id back with getCategorydId.
    intent.putExtras(Bundle().putCategoryId(id))
    this.startWithDefaultAnimation(intent)
}

fun Context.startWithBundle(bundle: Bundle, activityClass: Class<*>) {
    val intent = Intent(this, activityClass)
    intent.putExtras(bundle)
    this.startWithDefaultAnimation(intent)
}

private inline fun <reified T: AppCompatActivity> Context.startWithBundle(bundle: Bundle) {
    val intent = Intent(this, T::class.java)
    intent.putExtras(bundle)
    this.startWithDefaultAnimation(intent)
}

private inline fun <reified T: AppCompatActivity> Context.startWithBundleAndBringToFront(bundle: Bundle) {
    val intent = Intent(this, T::class.java)
    // With FLAG_ACTIVITY_REORDER_TO_FRONT, an existing instance of the activity in the task is
    // moved to the top instead of a new one being created.
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
    intent.putExtras(bundle)
    this.startWithDefaultAnimation(intent)
}

fun Context.startWithCategoryType(type: CategoryType, activityClass: Class<*>) {
    val intent = Intent(this, activityClass)
    // The target reads this value back with getCategoryType.
    intent.putExtras(Bundle().putCategoryType(type))
    this.startWithDefaultAnimation(intent)
}

fun Context.startWithItemId(id: Int, activityClass: Class<*>) {
    val intent = Intent(this, activityClass)
    // The target reads this id back with getItemId.
    intent.putExtras(Bundle().putItemId(id))
    this.startWithDefaultAnimation(intent)
}
