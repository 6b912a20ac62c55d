package com.belrevik.stickerview;

import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;

public class BELREVIK_ClipArt extends RelativeLayout {

    public BELREVIK_ClipArt(Context context) {
        super(context);
    }

    public void disableAll() {
        // controls are Buttons, as in TextArt; the artwork itself stays visible
        for (int i = 0; i < getChildCount(); i++)
            if (getChildAt(i) instanceof Button) getChildAt(i).setVisibility(INVISIBLE);
    }
}
