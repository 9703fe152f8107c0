/*
 * Binds the progress bar, refresh layout and web view of a WebLoginFragment from its root view.
 * Unbind clears them so the fragment drops its view references.
 */
package com.evbetor.thirdparty.qq;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import com.evbetor.app.widget.ScrollChildSwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

public class WebLoginFragment_ViewBinding implements Unbinder {
    private WebLoginFragment target;

    public WebLoginFragment_ViewBinding(WebLoginFragment target, View source) {
        this.target = target;

        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        // The refresh layout is checked to be a ScrollChildSwipeRefreshLayout, so another type
        // under that id fails the binding.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", ScrollChildSwipeRefreshLayout.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web, "field 'mWebView'", WebView.class);
    }

    @Override
    public void unbind() {
        WebLoginFragment target = this.target;
        // A second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgressBar = null;
        target.mRefreshLayout = null;
        target.mWebView = null;
    }
}
