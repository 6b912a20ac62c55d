/*
 * Holds static values that screens share, such as the current photo, and reads the screen size in
 * pixels from the system display metrics.
 */
package com.belrevik.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;

public class BELREVIK_Utils {

    public static Uri viewUri;
    public static int position;
    public static int go;
    public static Bitmap photo;

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
