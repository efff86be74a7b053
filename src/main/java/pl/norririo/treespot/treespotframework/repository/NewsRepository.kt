/*
 * Fetches news from the remote API at the application's base URL. Each request runs on the RxJava
 * io scheduler. The article call passes the API result through unchanged.
 */
package pl.norririo.treespot.treespotframework.repository

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import pl.norririo.treespot.core_database.staticFactory.createDefaultRetrofit
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.treespotframework.news.News
import pl.norririo.treespot.treespotframework.news.SimpleNews
import retrofit2.Retrofit

class NewsRepository{
    val retrofit: Retrofit = createDefaultRetrofit(BaseTreespotApplication.manager.baseUrl)
    val api = retrofit.create(NewsApi::class.java)

    fun loadItemsListFromApi() : Single<List<SimpleNews>> = api.getNews()
            .subscribeOn(Schedulers.io())
            .map {
                // Any status other than "OK" becomes an IllegalStateException that carries that
                // status, so the Single fails instead of emitting.
                when(it.status){
                    "OK" -> it.news
                    else -> throw IllegalStateException(it.status)
                }
            }


    fun loadItemFromApi(id: Int) : Single<News> = api.getNewsArticle(id)
            .subscribeOn(Schedulers.io())
            .doOnSuccess {  }
}
