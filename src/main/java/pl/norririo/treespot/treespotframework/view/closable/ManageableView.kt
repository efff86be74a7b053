/*
 * Contract for openable panels: public calls report state changes, internal calls stay silent.
 */
package pl.norririo.treespot.treespotframework.view.closable

interface ManageableView {

    var stateChangeListener: ((Boolean) -> Unit)?

    fun internalClose()
    fun internalOpen()

    fun publicOpen()
    fun publicClose()

    fun isOpen(): Boolean

}
