package com.evbetor.app.ui.helper

import android.content.Context
import android.support.v4.app.FragmentManager

object ReaderHelper {

    val defaultValue: Int
        get() = -1

    fun showFragment(fm: FragmentManager) {

    }

    /**
     * Always reports false, so callers see the reader as disabled.
     */
    fun isEnabled(context: Context): Boolean {
        return false
    }

    fun init(context: Context) {

    }

}
