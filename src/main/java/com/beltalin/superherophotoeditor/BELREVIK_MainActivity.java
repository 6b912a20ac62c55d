/*
 * Entry screen: one button opens the system image picker, the other opens the saved-creations
 * screen. A picked image is decoded into the shared photo field, go is set to 0 and the sticker
 * screen starts to show it.
 */
package com.beltalin.superherophotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.belrevik.utils.BELREVIK_Utils;

import java.io.InputStream;

public class BELREVIK_MainActivity extends Activity {

    static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.belrevik_activity_main);

        findViewById(R.id.btnGallery).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });

        findViewById(R.id.btnMyCreation).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(BELREVIK_MainActivity.this, BELREVIK_MyCreation.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and null data are ignored.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            try {
                InputStream inputStream = getContentResolver().openInputStream(data.getData());
                // Decoded at full size; a stream that is not an image decodes to null.
                BELREVIK_Utils.photo = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                // If opening or reading the stream fails, the error is printed and no screen
                // starts.
                return;
            }
            // 0 makes the sticker screen show this photo rather than the makeup bitmap.
            BELREVIK_Utils.go = 0;
            startActivity(new Intent(this, BELREVIK_ImageWithStikerActivity.class));
        }
    }
}
