package pl.norririo.treespot.krzemiennyszlak.screen.listCategory.viewModel

import pl.norririo.treespot.core.annotations.Generated
import pl.norririo.treespot.treespotframework.baseViewModel.AbstractCategoryListViewModel

@Generated(isImplementedInPlugin = false)
class CategoryViewModel : AbstractCategoryListViewModel()
