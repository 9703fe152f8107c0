// Stand-in for boxing's file helper (the picker library is not served here): the folder where
// picked and cropped images are kept.
package com.bilibili.boxing.utils;

import android.content.Context;

import java.io.File;

public class BoxingFileHelper {

    /** The app's cache folder "boxing", made when missing; null when it can't be made. */
    public static String getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "boxing");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }
}
