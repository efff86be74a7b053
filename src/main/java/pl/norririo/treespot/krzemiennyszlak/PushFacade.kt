/*
 * Single push facade built from the application, a default Retrofit client, the push data
 * receiver, NotificationCreator and the current locale.
 */
package pl.norririo.treespot.krzemiennyszlak

import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.notification.TreespotPushDataReceiver

import pelrenex.client.FcmPushFacade

object PushFacade : FcmPushFacade(BaseTreespotApplication.application, getRetrofit(), TreespotPushDataReceiver(), NotificationCreator, getLocale())
