/*
 * Provides a list screen of articles backed by an AbstractArticleViewModel. loadEntities hands an
 * ArticleSqlBuilder to the view model, and the list is fed from the view model's list-model
 * stream. Swiping a row removes that article from the discount planner and publishes a shortened
 * copy of the current list through the view model as a loaded model. Tapping a row opens the
 * subclass's detail activity with the article's id and title in a bundle.
 */
package pl.norririo.treespot.mallTreespotFramework.defaultScreenImplementation.article.list

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper

import io.reactivex.Observable

import pl.norririo.framework.database.sqlBuilder.mall.ArticleSqlBuilder
import pl.norririo.framework.database.types.PlannerType
import pl.norririo.treespot.core_framework.extensions.startWithBundle
import pl.norririo.treespot.core_framework.list.AbstractBasicListFragment
import pl.norririo.treespot.core_framework.state.ListScreenModel
import pl.norririo.treespot.core_framework.view.SwipeToDelete
import pl.norririo.treespot.mallTreespotFramework.defaultScreenImplementation.article.AbstractArticleViewModel
import pl.norririo.treespot.mallTreespotFramework.entity.Article
import pl.norririo.treespot.treespotframework.R
import pl.norririo.treespot.treespotframework.extensions.putItemId
import pl.norririo.treespot.treespotframework.planner.PlannerManager
import pl.norririo.treespot.core.extensions.putTitle

abstract class AbstractArticleListFragment : AbstractBasicListFragment<Article, ArticleSqlBuilder>() {

    abstract fun getViewModel(): AbstractArticleViewModel
    abstract fun getArticleDetailActivityClass(): Class<out AppCompatActivity>

    /**
     * Being lazy, it calls the abstract getViewModel only on first access rather than while the
     * base class is being constructed.
     */
    override val listEmitter: Observable<out ListScreenModel<Article>> by lazy {
        getViewModel().articleListModelEmitter
    }

    override val swipeHandler: ItemTouchHelper.SimpleCallback by lazy {
        object : SwipeToDelete(context) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // The swiped row's adapterPosition selects the article, which is cast to Article.
                PlannerManager.removeFromPlanner((adapter.objects[viewHolder.adapterPosition] as Article).id, PlannerType.DISCOUNT)
                // The adapter's list is copied, not edited in place. For example, swiping position
                // 1 of [A, B, C] publishes Loaded([A, C]).
                adapter.objects.toMutableList().apply {
                    removeAt(viewHolder.adapterPosition)
                    getViewModel().putCustomArticles(ListScreenModel.Loaded(this))
                }
            }
        }
    }

    override fun loadEntities(sqlBuilder: ArticleSqlBuilder) {
        getViewModel().loadArticles(sqlBuilder)
    }

    override val defaultSqlBuilder: ArticleSqlBuilder = ArticleSqlBuilder().withName().withThumbId()

    override val layoutId: Int = R.layout.base_fragment_list

    /**
     * The bundle carries the article's id and title to the activity class the subclass returns.
     */
    override fun onEntityClicked(entity: Article) {
        context.startWithBundle(
                Bundle().putItemId(entity.id)
                        .putTitle(entity.title),
                getArticleDetailActivityClass()
        )
    }
}
