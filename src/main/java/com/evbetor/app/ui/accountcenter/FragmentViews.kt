package com.evbetor.app.ui.accountcenter

import android.support.v4.app.Fragment
import android.view.View

/**
 * The fragment's view, as Fragment.requireView() of later support libraries gives it: throws while
 * the fragment has none (before onCreateView, after onDestroyView).
 */
fun Fragment.requireView(): View =
        view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
