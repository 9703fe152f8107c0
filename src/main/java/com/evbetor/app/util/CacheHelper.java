package com.evbetor.app.util;

import android.content.Context;
import android.view.View;

public class CacheHelper {

    /**
     * Shows the app's launcher icon as the view's background.
     */
    public static void loadLogo(Context context, View view) {
        view.setBackground(context.getApplicationInfo().loadIcon(context.getPackageManager()));
    }
}
