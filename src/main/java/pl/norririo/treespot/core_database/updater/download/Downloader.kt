/*
 * Forwards each download call to an UpdateApi and returns its Maybe or Single unchanged, adding no
 * scheduling or error handling.
 */
package pl.norririo.treespot.core_database.updater.download

import io.reactivex.Maybe
import io.reactivex.Single
import pl.norririo.treespot.core_database.staticFactory.createDefaultRetrofit

open class Downloader(protected open val updateApi: UpdateApi) {

    fun download(): Maybe<List<UpdateModel>> = updateApi.fetchData()

    fun downloadQuests(): Maybe<List<UpdateModel>> = updateApi.fetchQuestData()

    fun downloadParams(): Single<List<ParamModel>> = updateApi.fetchParams()

    fun downloadLastUpdateTime(): Single<UpdateTimeModel> = updateApi.fetchLastUpdateTime()

    companion object {

        // Every relative UpdateApi path resolves against this base address through
        // createDefaultRetrofit.
        fun createForApi(apiBaseAddress: String) =
            Downloader(
                createDefaultRetrofit(apiBaseAddress)
                    .create(UpdateApi::class.java)
            )
    }
}
