package pl.norririo.treespot.krzemiennyszlak.screen.intro

import pl.norririo.treespot.core.annotations.Generated

@Generated(isImplementedInPlugin = false)
data class IntroModel(val title: String, val drawableId: Int, val onClick: () -> Unit)
