/*
 * Shows either the makeup screen's bitmap or the picked photo, chosen by the shared go flag; next
 * snapshots the image view into a static bitmap and opens the makeup screen. Back, from the button
 * or the system key, clears the task and returns to the main screen.
 */
package com.beltalin.superherophotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.belrevik.utils.BELREVIK_Utils;

public class BELREVIK_ImageWithStikerActivity extends Activity {

    /**
     * Set on each next tap; being static, it outlives this activity instance.
     */
    public static Bitmap saveBitmap;
    ImageView ivImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.belrevik_imagewithstiker_activity);

        ivImage = (ImageView) findViewById(R.id.ivImage);
        // go equal to 2 shows the makeup screen's bitmap; the main screen sets go to 0, which
        // shows the picked photo.
        if (BELREVIK_Utils.go == 2) {
            ivImage.setImageBitmap(BELREVIK_MakeupActivity.backBitmap);
        } else {
            ivImage.setImageBitmap(BELREVIK_Utils.photo);
        }

        findViewById(R.id.back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.next).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ivImage.setDrawingCacheEnabled(true);
                ivImage.buildDrawingCache();
                // The drawing cache holds the view as displayed, at view size with its scaling,
                // not the source bitmap; it is copied before the cache is destroyed.
                saveBitmap = Bitmap.createBitmap(ivImage.getDrawingCache());
                ivImage.destroyDrawingCache();
                startActivity(new Intent(BELREVIK_ImageWithStikerActivity.this,
                        BELREVIK_MakeupActivity.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, BELREVIK_MainActivity.class);
        // CLEAR_TASK with NEW_TASK empties the task, so the main screen starts fresh with nothing
        // behind it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
