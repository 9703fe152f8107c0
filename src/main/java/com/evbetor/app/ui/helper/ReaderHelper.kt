/*
 * Java-callable static helper in which defaultValue reads -1, isEnabled returns false for any
 * context, and showFragment and init take their arguments without acting on them.
 */
package com.evbetor.app.ui.helper

import android.content.Context
import android.support.v4.app.FragmentManager

object ReaderHelper {

    @JvmStatic
    val defaultValue: Int
        get() = -1

    @JvmStatic
    fun showFragment(fm: FragmentManager) {

    }

    @JvmStatic
    fun isEnabled(context: Context): Boolean {
        return false
    }

    @JvmStatic
    fun init(context: Context) {

    }

}
