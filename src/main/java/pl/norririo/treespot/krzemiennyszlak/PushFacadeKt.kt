/*
 * Helpers that supply the push facade's locale and Retrofit client.
 */
@file:JvmName("PushFacadeKt")

package pl.norririo.treespot.krzemiennyszlak

import java.util.Locale

import pl.norririo.treespot.core_database.language.LanguageManager
import pl.norririo.treespot.core_database.staticFactory.createDefaultRetrofit
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication

import retrofit2.Retrofit

/**
 * Falls back to Polish when no current locale is set.
 */
fun getLocale(): Locale = LanguageManager.currentLocale ?: Locale("pl")

/**
 * Uses the base URL held by the application's manager.
 */
fun getRetrofit(): Retrofit = createDefaultRetrofit(BaseTreespotApplication.manager.baseUrl)
