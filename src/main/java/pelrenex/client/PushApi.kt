/*
 * Retrofit declarations of the push server's form-encoded POST calls, each sending the device
 * token.
 */
package pelrenex.client

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The push server's HTTP API; any 2xx answer counts as done.
 */
interface PushApi {
    @FormUrlEncoded
    @POST("push/register")
    fun register(@Field("token") token: String): Single<ResponseBody>

    /**
     * Subscribe and unsubscribe also send the event name in the event field.
     */
    @FormUrlEncoded
    @POST("push/subscribe")
    fun subscribe(@Field("token") token: String, @Field("event") event: String): Single<ResponseBody>

    @FormUrlEncoded
    @POST("push/unsubscribe")
    fun unsubscribe(@Field("token") token: String, @Field("event") event: String): Single<ResponseBody>
}
