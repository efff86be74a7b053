package pl.norririo.treespot.core.extensions

import android.os.Bundle

/**
 * Put value in Bundle with proper key. All values in bundle will have value = whatever you want, but greater than 0.
 * +
 * @param task identifier of object to save to bundle.
 * @return current Bundle with value inserted
 */
fun Bundle.putTask(task: String, weight: Int = 1) = this.apply { putInt(task, weight) }

/**
 * Get task number from bundle.
 * +
 * @param task identifier of object to get from bundle.
 * @return value fetched from bundle according to given task. If it is empty, will return 0 what means that no key related task was in this bundle.
 */
fun Bundle.getTask(task: String) = this.getInt(task)

/**
 * This function will put title of screen or fragment to bundle.
 * +
 * @param task title of screen or fragment to store in bundle.
 * @return current Bundle with value inserted
 */
fun Bundle.putTitle(task: String) = this.apply { putString("title", task) }

/**
 * This function will fetch title from bundle
 * +
 * @return String stored as title in bundle. If key is not found empty String will be returned.
 */
fun Bundle.getTitle() = this.getString("title") ?: ""

/**
 * This function will put html code to bundle extra
 * +
 * @param html  HTML code as String
 * @return current Bundle with value inserted
 */
fun Bundle.putHTML(html: String) = this.apply { putString("HTML", html) }

/**
 * This function will fetch HTML code from bundle
 * +
 * @return String stored as HTML in bundle. If key is not found empty String will be returned.
 */
val Bundle.HTML get() = this.getString("HTML") ?: ""

/**
 * This function will put URL to bundle extra
 * +
 * @param html  URL as String
 * @return current Bundle with value inserted
 */
fun Bundle.putURL(html: String) = this.apply { putString("URL", html) }

/**
 * This function will fetch URL from bundle
 * +
 * @return String stored as URL in bundle. If key is not found empty String will be returned.
 */
val Bundle.URL get() = this.getString("URL") ?: ""
/**
 * Check if task key was added in previous instance of fragment or activity and if it was, action for this key
 * should be executed again.
 * +
 * @param taskConstant key of the task.
 * +
 * @return true when task was in save instance, false when not.
 */
fun Bundle.taskExists(taskConstant: String) = getTask(taskConstant) > 0
