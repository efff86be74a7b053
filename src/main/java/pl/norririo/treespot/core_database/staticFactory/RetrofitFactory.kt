/*
 * Builds a Retrofit instance for a given base URL. It uses an OkHttp client that logs full request
 * and response bodies, an RxJava 2 call adapter and Moshi JSON conversion.
 */
package pl.norririo.treespot.core_database.staticFactory

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

fun createDefaultRetrofit(baseUrl: String): Retrofit {
    val interceptor = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY }
    val client = OkHttpClient.Builder().apply { addInterceptor(interceptor) }.build()
    return Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(MoshiConverterFactory.create())
        .build()
}
