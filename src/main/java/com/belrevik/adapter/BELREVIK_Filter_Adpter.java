/*
 * Shows effect images in a grid by prefixing each name with the Effects asset folder and letting
 * the sticker grid adapter load those paths.
 */
package com.belrevik.adapter;

import android.content.Context;

import java.util.ArrayList;

public class BELREVIK_Filter_Adpter extends BELREVIK_StickerGridAdapter {

    public BELREVIK_Filter_Adpter(Context context, String[] names, int type) {
        super(context, effectPaths(names));
    }

    private static ArrayList<String> effectPaths(String[] names) {
        ArrayList<String> paths = new ArrayList<String>();
        // A null name array yields an empty list, so the grid shows no items.
        for (int i = 0; names != null && i < names.length; i++) {
            paths.add("Effects/" + names[i]);
        }
        return paths;
    }
}
