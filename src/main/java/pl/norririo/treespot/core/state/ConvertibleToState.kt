/*
 * Something that can sum up its own condition as a State.
 */
package pl.norririo.treespot.core.state

interface ConvertibleToState {
    fun toState(): State
}
