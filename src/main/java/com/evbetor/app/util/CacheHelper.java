package com.evbetor.app.util;

import android.content.Context;
import android.widget.ImageView;

public class CacheHelper {

    /**
     * Shows the app's launcher icon.
     */
    public static void loadLogo(Context context, ImageView view) {
        view.setImageDrawable(context.getApplicationInfo().loadIcon(context.getPackageManager()));
    }
}
