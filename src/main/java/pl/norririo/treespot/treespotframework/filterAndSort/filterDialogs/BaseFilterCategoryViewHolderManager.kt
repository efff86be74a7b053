package pl.norririo.treespot.treespotframework.filterAndSort.filterDialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.support.v4.content.ContextCompat
import com.bignerdranch.expandablerecyclerview.model.Parent
import java.util.Collections
import pl.norririo.treespot.core.annotations.Generated
import pl.norririo.treespot.core.recyclerView.expandable.BaseChildViewHolder
import pl.norririo.treespot.core.recyclerView.expandable.BaseParentViewHolder
import pl.norririo.treespot.core.recyclerView.expandable.ExpandableViewHolderManager
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.treespotframework.R
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.treespot.treespotframework.entities.ItemCategory
import pl.norririo.treespot.treespotframework.staticFactories.fromCategoryIdsInItem

@Generated(isImplementedInPlugin = false)
open class BaseFilterCategoryViewHolderManager(layoutInflater: LayoutInflater,
                                               val onPickedCategoryListChange: () -> Unit = {}) : ExpandableViewHolderManager<ExpandableItemCategory, ItemCategory>(layoutInflater) {
	protected open val filterCategoryParentLayoutId: Int = R.layout.base_filter_category_parent
	protected open val filterCategoryChildLayoutId: Int = R.layout.base_filter_category_child

	override fun getChildType(parentPosition: Int, childPosition: Int, child: ItemCategory): Int {
		return 1
	}

	override fun getParentType(parentPosition: Int, parent: Parent<ItemCategory>): Int {
		return 0
	}

	override fun createParentViewHolder(viewType: Int, parent: ViewGroup?): BaseParentViewHolder<ExpandableItemCategory, ItemCategory> {
		return CategoryParentViewHolder(layoutInflater.inflate(filterCategoryParentLayoutId, parent, false))
	}

	override fun createChildViewHolder(viewType: Int, parent: ViewGroup?): BaseChildViewHolder<ExpandableItemCategory, ItemCategory> {
		return CategoryChildViewHolder(layoutInflater.inflate(filterCategoryChildLayoutId, parent, false))
	}

	fun gatherFilterOptions(list: List<ExpandableItemCategory>): FilterOption? {
		return if (adapter != null) fromCategoryIdsInItem(gatherCategoryIds(list))
		else null
	}

	fun gatherCategoryIds(list: List<ExpandableItemCategory>): List<Int> {
		return if (adapter != null) list.fold(mutableListOf<Int>()) { acc: MutableList<Int>, category: ExpandableItemCategory ->
			if (category.parentCheck) {
				acc.add(category.itemCategory.parentCategory.id)
			}
			category.childCheck.zip(category.itemCategory.childCategories)
					.filter { it.first }
					.mapTo(acc) { it.second.id }
			acc
		} else listOf()
	}

	inner class CategoryParentViewHolder(itemView: View) : BaseParentViewHolder<ExpandableItemCategory, ItemCategory>(itemView) {
		override fun bind(position: Int, parent: ExpandableItemCategory) {
			itemView.findViewById<TextView>(R.id.filter_category_parent_text).text = parent.itemCategory.parentCategory.name
			itemView.findViewById<ImageButton>(R.id.filter_parent_checkbox).setOnClickListener {
				parent.parentCheck = !parent.parentCheck
				Collections.fill(parent.childCheck, parent.parentCheck)
				setCorrectDrawable(parent)
				adapter?.notifyChildRangeChanged(position, 0, parent.childCheck.size)
				onPickedCategoryListChange()
			}
			setCorrectDrawable(parent)
			BaseTreespotApplication.imageManager.loadCategoryIcon(parent.itemCategory.parentCategory.id, itemView.findViewById<ImageView>(R.id.filter_category_parent_icon))
		}

		override fun bindEmpty(position: Int, parent: ExpandableItemCategory) {
			itemView.findViewById<TextView>(R.id.filter_category_parent_text).text = parent.itemCategory.parentCategory.name
			BaseTreespotApplication.imageManager.loadCategoryIcon(parent.itemCategory.parentCategory.id, itemView.findViewById<ImageView>(R.id.filter_category_parent_icon))
			itemView.findViewById<ImageButton>(R.id.filter_parent_checkbox).setOnClickListener {
				onEmptyParentClick(position)
			}
			itemView.setOnClickListener {
				onEmptyParentClick(position)
			}
			if (parent.parentCheck) {
				itemView.findViewById<ImageButton>(R.id.filter_parent_checkbox).setImageResource(R.drawable.checkbox_active)
			} else {
				itemView.findViewById<ImageButton>(R.id.filter_parent_checkbox).setImageResource(R.drawable.checkbox_inactive)
			}
		}

		internal fun onEmptyParentClick(position: Int) {
			parent.parentCheck = !parent.parentCheck
			adapter?.notifyParentChanged(position)
			onPickedCategoryListChange()
		}

		internal fun setCorrectDrawable(parent: ExpandableItemCategory) {
			val currentDrawable = parent.childCheck.getCheckboxDrawable()
			parent.parentCheck = currentDrawable.second
			val drawable = ContextCompat.getDrawable(BaseTreespotApplication.application, currentDrawable.first)
			if (isHalfActive(currentDrawable)) {
				itemView.findViewById<ImageButton>(R.id.filter_parent_checkbox).alpha = 0.5f
			} else {
				itemView.findViewById<ImageButton>(R.id.filter_parent_checkbox).alpha = 1f
			}
			itemView.findViewById<ImageButton>(R.id.filter_parent_checkbox).setImageDrawable(drawable)
		}

		// All children checked: active and checked; some checked: active but not checked (half-active); none: inactive.
		private fun List<Boolean>.getCheckboxDrawable(): Pair<Int, Boolean> {
			return when {
				this.all { it } -> R.drawable.checkbox_active to true
				this.any { it } -> R.drawable.checkbox_active to false
				else -> R.drawable.checkbox_inactive to false
			}
		}

		fun isHalfActive(pair: Pair<Int, Boolean>): Boolean {
			return pair.first == R.drawable.checkbox_active && !pair.second
		}
	}

	inner class CategoryChildViewHolder(itemView: View) : BaseChildViewHolder<ExpandableItemCategory, ItemCategory>(itemView) {
		override fun bind(parentPosition: Int, childPosition: Int, parent: ExpandableItemCategory, child: ItemCategory) {
			itemView.findViewById<TextView>(R.id.filter_category_child_name)?.text = child.name
			itemView.findViewById<CheckBox>(R.id.filter_child_checkbox)?.isChecked = parent.childCheck[childPosition]
			itemView.findViewById<CheckBox>(R.id.filter_child_checkbox)?.setOnClickListener {
				onClicked(parent, childPosition, parentPosition)
			}
			itemView.setOnClickListener {
				itemView.findViewById<CheckBox>(R.id.filter_child_checkbox)?.toggle()
				onClicked(parent, childPosition, parentPosition)
			}
			BaseTreespotApplication.imageManager.loadCategoryIcon(child.id, itemView.findViewById<ImageView>(R.id.filter_category_child_icon))
		}

		internal fun onClicked(parent: ExpandableItemCategory, childPosition: Int, parentPosition: Int) {
			parent.childCheck[childPosition] = itemView.findViewById<CheckBox>(R.id.filter_child_checkbox).isChecked
			adapter?.notifyParentChanged(parentPosition)
			onPickedCategoryListChange()
		}
	}
}
