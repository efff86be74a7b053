/*
 * Retrofit GET endpoints, resolved against the base address passed to Downloader.createForApi.
 */
package pl.norririo.treespot.core_database.updater.download

import io.reactivex.Maybe
import io.reactivex.Single
import retrofit2.http.GET

interface UpdateApi {

    /**
     * The query flags are fixed, so every call asks for the same content.
     */
    @GET("update/json?route=1&store=1&content=1")
    fun fetchData():Maybe<List<UpdateModel>>

    @GET("quest/update")
    fun fetchQuestData():Maybe<List<UpdateModel>>

    @GET("api/settings")
    fun fetchSettings(): Single<List<SettingsModel>>

    @GET("update/colors")
    fun fetchParams(): Single<List<ParamModel>>

    @GET("update/modifiedAt")
    fun fetchLastUpdateTime(): Single<UpdateTimeModel>
}
