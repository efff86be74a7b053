/*
 * Wraps one factory function as a view-holder manager. Every item reports view type 0, so each
 * holder comes from the same creator, whatever viewType is passed in.
 */
package pl.norririo.treespot.core_framework.list

import android.view.ViewGroup
import pl.norririo.treespot.core.recyclerView.normal.BaseViewHolder
import pl.norririo.treespot.core.recyclerView.normal.ViewHolderManager

class BaseViewHolderManager<T>(private val viewHolderCreator: (ViewGroup?) -> BaseViewHolder<T>) :
    ViewHolderManager<T>() {

    override fun getType(item: T, position: Int): Int {

        return 0
    }

    override fun createViewHolder(viewType: Int, parent: ViewGroup?): BaseViewHolder<T> {

        return viewHolderCreator(parent)
    }
}
