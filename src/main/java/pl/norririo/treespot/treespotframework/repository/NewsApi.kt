/*
 * Declares the Retrofit HTTP endpoints for the news list and for a single news article fetched by
 * id.
 */
package pl.norririo.treespot.treespotframework.repository

import io.reactivex.Single
import pl.norririo.treespot.treespotframework.news.News
import pl.norririo.treespot.treespotframework.news.NewsJson
import retrofit2.http.GET
import retrofit2.http.Path

interface NewsApi {
    @GET("api/news")
    fun getNews() : Single<NewsJson>

    @GET("api/item/{id}")
    fun getNewsArticle(@Path("id") id: Int?) : Single<News>
}
