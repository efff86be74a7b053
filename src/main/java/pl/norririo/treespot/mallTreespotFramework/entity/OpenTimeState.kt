/*
 * The four states that getOpenTimeState can return for a date.
 */
package pl.norririo.treespot.mallTreespotFramework.entity

enum class OpenTimeState {
    CLOSED_TODAY, WILL_BE_OPENED, CURRENTLY_OPENED, ALREADY_CLOSED
}
