/*
 * Two view tweaks. One turns off a RecyclerView's change animations; it casts the item animator,
 * so that animator must be a SimpleItemAnimator. The other keeps every bottom-navigation label
 * shown and stops the items shifting sideways.
 */
package com.melrevo.qingquvideo.util

import android.annotation.SuppressLint
import android.support.design.bottomnavigation.LabelVisibilityMode
import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator

fun RecyclerView.disableRecyclerViewChangeAnimations() {
    (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
}

@SuppressLint("RestrictedApi")
fun disableShiftMode(view: BottomNavigationView) {
    view.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
    view.isItemHorizontalTranslationEnabled = false
}
