package pl.norririo.treespot.krzemiennyszlak.screen.intro

import android.view.View
import android.widget.TextView

import pl.norririo.treespot.core.annotations.Generated
import pl.norririo.treespot.core.recyclerView.normal.BaseViewHolder
import pl.norririo.treespot.krzemiennyszlak.R

@Generated(isImplementedInPlugin = false)
class IntroViewHolder(itemView: View) : BaseViewHolder<IntroModel>(itemView) {

    override fun bind(position: Int, entity: IntroModel) {
        itemView.findViewById<TextView>(R.id.intro_extra_text_view).text = entity.title
        itemView.setOnClickListener { entity.onClick.invoke() }
    }
}
