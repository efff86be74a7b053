/*
 * Open subclass that gives the base navigation view manager this app's navigation layout and
 * passes the context and main view through unchanged.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.trip.detail

import android.content.Context
import android.view.ViewGroup

import pl.norririo.treespot.core_framework.router.navigation.AbstractNavigationViewManager
import pl.norririo.treespot.krzemiennyszlak.R

open class NavigationManager(context: Context, mainView: ViewGroup) : AbstractNavigationViewManager(context, mainView, R.layout.navigation_layout)
