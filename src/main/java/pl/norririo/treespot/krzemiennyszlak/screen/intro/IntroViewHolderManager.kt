package pl.norririo.treespot.krzemiennyszlak.screen.intro

import android.view.LayoutInflater
import android.view.ViewGroup

import pl.norririo.treespot.core.annotations.Generated
import pl.norririo.treespot.core.recyclerView.normal.BaseViewHolder
import pl.norririo.treespot.core.recyclerView.normal.ViewHolderManager
import pl.norririo.treespot.krzemiennyszlak.R

@Generated(isImplementedInPlugin = false)
class IntroViewHolderManager(val layoutInflater: LayoutInflater) :
    ViewHolderManager<IntroModel>() {
    override fun getType(item: IntroModel, position: Int): Int {
        return 0
    }

    override fun createViewHolder(viewType: Int, parent: ViewGroup?): BaseViewHolder<IntroModel> {
        return IntroViewHolder(layoutInflater.createViewHolderView(R.layout.row_intro, parent))
    }

}
