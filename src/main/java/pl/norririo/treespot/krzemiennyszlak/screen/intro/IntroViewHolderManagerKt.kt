/*
 * Inflates a row layout into an unattached view, for use when creating view holders.
 */
@file:JvmName("IntroViewHolderManagerKt")

package pl.norririo.treespot.krzemiennyszlak.screen.intro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * With attachToRoot false, the parent only supplies layout params and the inflated row itself is
 * returned.
 */
fun LayoutInflater.createViewHolderView(
    layoutId: Int,
    parent: ViewGroup?
): View = inflate(layoutId, parent, false)
