/*
 * Shows the shared photo in a crop view; confirm stores the cropped bitmap in a static field and
 * finishes with RESULT_OK, while cancel finishes with RESULT_CANCELED and leaves the field
 * unchanged.
 */
package com.beltalin.superherophotoeditor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.belrevik.utils.BELREVIK_Utils;
import com.edmodo.cropper.CropImageView;

public class BELREVIK_CropImageActivity extends Activity {

    /**
     * Read after a RESULT_OK result; being static, it keeps its value until overwritten.
     */
    public static Bitmap cropBitmap;
    CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.belrevik_crop_activity);

        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        // BELREVIK_Utils.photo must be set before this screen opens.
        cropImageView.setImageBitmap(BELREVIK_Utils.photo);

        findViewById(R.id.btnCropYes).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cropBitmap = cropImageView.getCroppedImage();
                setResult(RESULT_OK);
                finish();
            }
        });

        findViewById(R.id.btnCropCancle).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
