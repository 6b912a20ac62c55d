/*
 * Runs a photo editing screen. The photo sits in ivPhoto with a half-transparent tiled pattern in
 * ivEffects above it, both inside frameLayout, where text art and stickers are also added. Bitmaps
 * move between screens through static fields: the starting image comes from
 * BELREVIK_ImageWithStikerActivity.saveBitmap, BELREVIK_Utils.photo holds the base used for
 * effects and cropping, and the crop result is read from BELREVIK_CropImageActivity.cropBitmap.
 * Each tool button shows one bottom panel and hides the others. Saving snapshots frameLayout with
 * all overlays into a PNG on external storage, then opens the share screen.
 */
package com.beltalin.superherophotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.belrevik.adapter.BELREVIK_Filter_Adpter;
import com.belrevik.adapter.BELREVIK_FontGridAdapter;
import com.belrevik.adapter.BELREVIK_StickerGridAdapter;
import com.belrevik.colorpicker.BELREVIK_ColorPickerDialog;
import com.belrevik.colorpicker.BELREVIK_ColorPickerDialog.OnColorSelectedListener;
import com.belrevik.stickerview.BELREVIK_ClipArt;
import com.belrevik.stickerview.BELREVIK_HorizontalListView;
import com.belrevik.stickerview.BELREVIK_StickerView;
import com.belrevik.stickerview.BELREVIK_TextArt;
import com.belrevik.utils.BELREVIK_Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements OnSeekBarChangeListener itself, so the four adjustment seek bars share one
 * onProgressChanged callback that tells them apart by view id.
 */
public class BELREVIK_MakeupActivity extends Activity implements
        OnSeekBarChangeListener {
    ImageView btnBack, btnSave, btnText, btnTxtFont, btnTxtColor, btnSticker,
            btnEffects, btnCrop, btnRotate, btnAdjust;
    /**
     * ivEffects lies over ivPhoto with the same layout params. Resizing, rotating and flipping are
     * applied to both so the effect layer stays aligned with the photo.
     */
    ImageView ivPhoto, ivEffects;
    SeekBar brightnessSeekBar, contrastSeekBar, saturationSeekBar,
            sharpnessSeekBar;
    RelativeLayout frameLayout;
    /**
     * r_effects, lSticker, lAdjust and lRotate are the bottom tool panels. Each tool button makes
     * its own panel visible and sets the other three to GONE.
     */
    LinearLayout linearLayout, r_effects, lSticker, lAdjust, lCrop, lRotate;
    String[] imgPath;
    /**
     * Set by the save handler to the output folder and to the written PNG. They are public static
     * so other classes can reach the last saved image.
     */
    public static File file_path, fileName;
    /**
     * Filled by onBackPressed with the bitmap this screen started from, just before it returns to
     * BELREVIK_ImageWithStikerActivity.
     */
    public static Bitmap backBitmap;
    Bitmap saveBitmap;
    /**
     * Effect layer built by a click in the effects list, sized to BELREVIK_Utils.photo. It stays
     * null until an effect is picked.
     */
    Bitmap bgBitmap;
    BELREVIK_HorizontalListView effectsHorizontalListView;
    BELREVIK_Filter_Adpter filterAdpter;
    boolean check;
    TextView title, tex;
    ImageView btnGoggles, btnParts, btnLove, btnBirthDay, btnSmily, btnLike,
            btnRLeft, btnRRight, btnBrightness, btnContrast, btnSaturation;
    Button btnSharpness, btnCropYes, btnCropCancle, btnRVertical, btnRHorizontal;
    /**
     * First set to the title font in onCreate, then replaced by each typeface chosen in the font
     * picker.
     */
    Typeface typeface;
    /**
     * The most recently added text art. The color and font pickers apply to this one, even when a
     * different text art was tapped last.
     */
    public static BELREVIK_TextArt quotetext;
    /**
     * Text art that was last added or tapped.
     */
    static BELREVIK_TextArt quoteselectview = null;
    /**
     * Asset folder name for the next popup call. Each sticker category button sets it, and the
     * font button sets it to Font before calling font_popup.
     */
    String sticker;
    Bitmap stickerBitmap;
    /**
     * The sticker currently in edit mode. setCurrentEdit and onEdit turn the previous one off
     * before switching, so at most one sticker is in edit mode.
     */
    BELREVIK_StickerView mCurrentView;
    /**
     * Stickers in the order they were added. onTop moves a sticker to the end and onDeleteClick
     * removes it.
     */
    private ArrayList<View> mViews;
    /**
     * Id of the text art that was last added or tapped.
     */
    private int selectedView;
    /**
     * Incremented before each new text art and used as its view id, so the first text art gets id
     * 1.
     */
    private int counter;
    /**
     * Angle read by rotate(). The initial 0, or any multiple of 360, leaves the bitmap unchanged.
     */
    private int rotateAngle;
    /**
     * Shared by the sticker popup and the font popup. An item click dismisses whichever popup this
     * field holds at that moment.
     */
    PopupWindow pwindo;
    BELREVIK_ColorPickerDialog colorPickerDialog;
    int colorCode;
    AssetManager assetManager;
    /**
     * Asset paths written as folder/name. popup and effects_Image rebuild this list on every call.
     */
    ArrayList<String> mylist;
    ImageView btnFreeCrop;
    CropImageView cropImageView;
    /**
     * frmBitmap is the capture of ivPhoto taken when contrast, saturation or sharpness is chosen.
     * Every slider step rebuilds the image from it, so adjustments replace each other instead of
     * stacking.
     */
    Bitmap cropBitmap, frmBitmap;
    /**
     * Main-thread handler used to delay the first sizing of the photo in onCreate.
     */
    Handler handler = new Handler();
    ArrayList<Bitmap> bitmapsList = new ArrayList<Bitmap>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.belrevik_makeup_activity);

        // Keeps the screen on while this activity is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must run before anything below, because it assigns the view fields used here.
        FindId();

        typeface = Typeface.createFromAsset(getAssets(),
                "GOTHAM-BOOK.OTF");
        title.setTypeface(typeface);
        mViews = new ArrayList<View>();
        // The photo is shown only when the previous screen left a bitmap. Otherwise the views keep
        // their layout sizes.
        if (BELREVIK_ImageWithStikerActivity.saveBitmap != null) {
            // Runs the sizing 500 ms later on the main thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // BELREVIK_Utils.photo becomes the base that the effects list and the crop
                    // step read later.
                    BELREVIK_Utils.photo = BELREVIK_ImageWithStikerActivity.saveBitmap;
                    // frameLayout takes the photo's exact pixel size and is centered. For example,
                    // a 1080x720 bitmap gives a 1080x720 frame, so the later save captures just
                    // that area.
                    LayoutParams layoutParams = new LayoutParams(
                            BELREVIK_Utils.photo.getWidth(), BELREVIK_Utils.photo.getHeight());
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    frameLayout.setLayoutParams(layoutParams);
                    // Both ImageViews share one params object so the effect layer covers the photo
                    // exactly. FIT_XY then stretches each image to fill that box.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            BELREVIK_Utils.photo.getWidth(), BELREVIK_Utils.photo.getHeight());
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    ivPhoto.setLayoutParams(params);
                    ivEffects.setLayoutParams(params);

                    ivPhoto.setImageBitmap(BELREVIK_Utils.photo);
                    ivPhoto.setScaleType(ScaleType.FIT_XY);
                    ivEffects.setScaleType(ScaleType.FIT_XY);
                }
            }, 500);
        }

        // Touching the photo takes the current sticker out of edit mode and deselects all text
        // art. Returning false lets the touch continue to other handlers.
        ivPhoto.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                DisableAll();
                return false;
            }
        });
    }

    /**
     * Binds every view from the layout and wires the click and seek bar listeners. onCreate calls
     * it right after setContentView, before any of these fields is read.
     */
    public void FindId() {

        btnBack = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        btnSave = (ImageView) findViewById(R.id.save);

        ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
        ivEffects = (ImageView) findViewById(R.id.ivEffects);

        btnText = (ImageView) findViewById(R.id.btnText);
        btnTxtFont = (ImageView) findViewById(R.id.btnTextFont);
        btnTxtColor = (ImageView) findViewById(R.id.btnTextColor);
        btnSticker = (ImageView) findViewById(R.id.btnSticker);
        btnEffects = (ImageView) findViewById(R.id.btnEffects);
        btnRotate = (ImageView) findViewById(R.id.btnRotate);
        btnAdjust = (ImageView) findViewById(R.id.btnAdjust);
        btnCrop = (ImageView) findViewById(R.id.btnCrop);

        linearLayout = (LinearLayout) findViewById(R.id.layout);
        frameLayout = (RelativeLayout) findViewById(R.id.r_layout);

        r_effects = (LinearLayout) findViewById(R.id.r_effects);
        lSticker = (LinearLayout) findViewById(R.id.l_sticker);
        effectsHorizontalListView = (BELREVIK_HorizontalListView) findViewById(R.id.horizonatl_effects);
        lRotate = (LinearLayout) findViewById(R.id.l_Rotate);
        lAdjust = (LinearLayout) findViewById(R.id.l_adjust);

        btnGoggles = (ImageView) findViewById(R.id.btnGoggles);
        btnParts = (ImageView) findViewById(R.id.btnParts);
        btnLove = (ImageView) findViewById(R.id.btnLove);
        btnBirthDay = (ImageView) findViewById(R.id.btnBirthDay);
        btnSmily = (ImageView) findViewById(R.id.btnSmily);
        btnLike = (ImageView) findViewById(R.id.btnLike);

        btnRLeft = (ImageView) findViewById(R.id.btnRLeft);
        btnRRight = (ImageView) findViewById(R.id.btnRRight);
        btnRVertical = (Button) findViewById(R.id.btnRVertical);
        btnRHorizontal = (Button) findViewById(R.id.btnRHorizontal);

        btnBrightness = (ImageView) findViewById(R.id.btnBrightness);
        btnContrast = (ImageView) findViewById(R.id.btnContrast);
        btnSaturation = (ImageView) findViewById(R.id.btnSaturation);
        btnSharpness = (Button) findViewById(R.id.btnSharpness);

        brightnessSeekBar = (SeekBar) findViewById(R.id.brightnessSeekBar);
        contrastSeekBar = (SeekBar) findViewById(R.id.contrastSeekBar);
        saturationSeekBar = (SeekBar) findViewById(R.id.saturationSeekBar);
        sharpnessSeekBar = (SeekBar) findViewById(R.id.sharpnessSeekBar);

        btnBack.setOnClickListener(onClickBtnBack);
        btnSave.setOnClickListener(onClickBtnSave);
        btnText.setOnClickListener(onClickBtnText);
        btnTxtColor.setOnClickListener(onClickBtnTxtColor);
        btnTxtFont.setOnClickListener(onClickBtnTxtFont);
        btnSticker.setOnClickListener(onClickBtnSticker);
        btnEffects.setOnClickListener(onClickBtnEffects);
        btnRotate.setOnClickListener(onClickBtnRotate);
        btnAdjust.setOnClickListener(onClickBtnAdjust);
        btnCrop.setOnClickListener(onClickBtnCrop);
        btnGoggles.setOnClickListener(onClickBtnGoggles);
        btnParts.setOnClickListener(onClickBtnParts);
        btnLove.setOnClickListener(onClickBtnLove);
        btnBirthDay.setOnClickListener(onClickBtnBirthday);
        btnSmily.setOnClickListener(onClickBtnSmily);
        btnLike.setOnClickListener(onClickBtnLike);
        btnRLeft.setOnClickListener(onClickBtnRLeft);
        btnRRight.setOnClickListener(onClickBtnRRight);
        btnRVertical.setOnClickListener(onClickBtnRVertical);
        btnRHorizontal.setOnClickListener(onClickBtnRHorizontal);

        btnBrightness.setOnClickListener(onClickBtnBrightness);
        btnContrast.setOnClickListener(onClickBtnContrast);
        btnSaturation.setOnClickListener(onClickBtnSaturation);
        btnSharpness.setOnClickListener(onClickBtnSharpness);

        brightnessSeekBar.setOnSeekBarChangeListener(this);
        contrastSeekBar.setOnSeekBarChangeListener(this);
        saturationSeekBar.setOnSeekBarChangeListener(this);
        sharpnessSeekBar.setOnSeekBarChangeListener(this);

    }

    /**
     * Hides the tool panels, then goes through onBackPressed, which returns to the previous
     * editing screen.
     */
    OnClickListener onClickBtnBack = new OnClickListener() {

        @Override
        public void onClick(View v) {
            r_effects.setVisibility(View.GONE);
            lRotate.setVisibility(View.GONE);
            lAdjust.setVisibility(View.GONE);

            lSticker.setVisibility(View.GONE);
            onBackPressed();
        }
    };

    OnClickListener onClickBtnSave = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Edit mode is turned off and empty text art is removed before the capture, so no item
            // is in edit mode when the saved image is taken.
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
            DisableAll();
            r_effects.setVisibility(View.GONE);
            lRotate.setVisibility(View.GONE);
            lAdjust.setVisibility(View.GONE);
            lSticker.setVisibility(View.GONE);
            // The drawing cache of frameLayout renders the photo, the effect layer, the text and
            // the stickers together into one bitmap.
            frameLayout.setBackgroundResource(0);
            frameLayout.setDrawingCacheEnabled(true);
            frameLayout.buildDrawingCache();
            saveBitmap = Bitmap.createBitmap(frameLayout.getDrawingCache());
            frameLayout.destroyDrawingCache();
            Log.e("SH", "" + saveBitmap.getHeight());
            Log.e("SW", "" + saveBitmap.getWidth());
            String sdCardPath = Environment.getExternalStorageDirectory().toString();
            String save_fileName = getResources().getString(R.string.app_name);
            // The output folder is named after the app name string, under external storage. mkdirs
            // does nothing when the folder already exists.
            file_path = new File(sdCardPath + "/" + save_fileName);
            file_path.mkdirs();
            Calendar c = Calendar.getInstance();
            // The file name is a timestamp with hyphens. Two saves within the same second get the
            // same name, and FileOutputStream then overwrites the earlier file.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
            String formattedDate = df.format(c.getTime());
            String file_name = formattedDate + ".png";
            fileName = new File(file_path, file_name);
            try {
                FileOutputStream fos = new FileOutputStream(fileName);
                saveBitmap
                        .compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }

            // Stored in BELREVIK_Utils so other screens can read it.
            BELREVIK_Utils.viewUri = Uri.parse(fileName.toString());
            // The new file is passed to the media scanner and also announced with a scan
            // broadcast.
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{fileName.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(fileName
                    .toString())));
            // go and position are reset to 0 before the share screen opens. onBackPressed sets go
            // to 2 instead.
            BELREVIK_Utils.go = 0;
            BELREVIK_Utils.position = 0;
            Intent next = new Intent(BELREVIK_MakeupActivity.this,
                    BELREVIK_ShareDeleteActivity.class);
            startActivity(next);
        }
    };

    OnClickListener onClickBtnText = new OnClickListener() {

        @Override
        public void onClick(View v) {

            r_effects.setVisibility(View.GONE);
            lRotate.setVisibility(View.GONE);
            lAdjust.setVisibility(View.GONE);
            lSticker.setVisibility(View.GONE);
            // Adds a new text art after the panels are hidden.
            AddTextArtView();
        }
    };

    OnClickListener onClickBtnSticker = new OnClickListener() {

        @Override
        public void onClick(View v) {
            r_effects.setVisibility(View.GONE);
            lRotate.setVisibility(View.GONE);
            lAdjust.setVisibility(View.GONE);
            // Only shows the category buttons. A sticker is picked from the popup that a category
            // button opens.
            lSticker.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Each category button only sets the asset folder name and opens the shared picker. popup then
     * lists the images in that folder.
     */
    OnClickListener onClickBtnGoggles = new OnClickListener() {

        @Override
        public void onClick(View v) {
            sticker = "Goggles";
            popup();
        }
    };

    OnClickListener onClickBtnParts = new OnClickListener() {

        @Override
        public void onClick(View v) {
            sticker = "Face";
            popup();
        }
    };

    OnClickListener onClickBtnLove = new OnClickListener() {

        @Override
        public void onClick(View v) {
            sticker = "Love";
            popup();
        }
    };

    OnClickListener onClickBtnBirthday = new OnClickListener() {

        @Override
        public void onClick(View v) {
            sticker = "BirthDay";
            popup();
        }
    };

    OnClickListener onClickBtnSmily = new OnClickListener() {

        @Override
        public void onClick(View v) {
            sticker = "Smily";
            popup();
        }
    };

    OnClickListener onClickBtnLike = new OnClickListener() {

        @Override
        public void onClick(View v) {
            sticker = "Like";
            popup();
        }
    };

    OnClickListener onClickBtnTxtFont = new OnClickListener() {

        @Override
        public void onClick(View v) {
            r_effects.setVisibility(View.GONE);
            lRotate.setVisibility(View.GONE);
            lAdjust.setVisibility(View.GONE);
            lSticker.setVisibility(View.GONE);
            // The font picker reads the Font asset folder through the same sticker field used by
            // the sticker categories.
            sticker = "Font";
            font_popup();
        }
    };

    OnClickListener onClickBtnTxtColor = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
            r_effects.setVisibility(View.GONE);
            lRotate.setVisibility(View.GONE);
            lAdjust.setVisibility(View.GONE);
            lSticker.setVisibility(View.GONE);
            // The dialog starts on blue. The chosen color goes only to quotetext, the most
            // recently added text art, and the dialog closes on selection.
            colorPickerDialog = new BELREVIK_ColorPickerDialog(BELREVIK_MakeupActivity.this, Color.BLUE,
                    new OnColorSelectedListener() {

                        @Override
                        public void onColorSelected(int color) {
                            colorCode = color;
                            // Errors from setColorText are logged and ignored, so the dialog still
                            // closes.
                            try {
                                if (quotetext != null) {
                                    quotetext.setColorText(colorCode);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Drawable db = getResources().getDrawable(
                                    R.drawable.btn_font_color_shape);
                            db.setColorFilter(color, Mode.SRC_ATOP);
                            colorPickerDialog.dismiss();
                        }

                        @Override
                        public void onColorNotSelected() {
                        }
                    }, 5);
            colorPickerDialog.show();

        }
    };

    OnClickListener onClickBtnEffects = new OnClickListener() {

        @Override
        public void onClick(View v) {
            r_effects.setVisibility(View.VISIBLE);
            lRotate.setVisibility(View.GONE);
            lAdjust.setVisibility(View.GONE);
            lSticker.setVisibility(View.GONE);
            // Rebuilds the effects list from the assets each time the panel opens.
            effects_Image();
        }
    };

    OnClickListener onClickBtnRotate = new OnClickListener() {

        @Override
        public void onClick(View v) {
            r_effects.setVisibility(View.GONE);
            lRotate.setVisibility(View.VISIBLE);
            lAdjust.setVisibility(View.GONE);
            lSticker.setVisibility(View.GONE);
        }
    };

    OnClickListener onClickBtnRLeft = new OnClickListener() {

        @SuppressWarnings("deprecation")
        @Override
        public void onClick(View v) {

            // The matrix uses frameLayout's own rotation. With a frame rotation of 0 it is the
            // identity, and the rebuilt bitmaps keep the captured pixels.
            Matrix matrix = new Matrix();
            matrix.postRotate(frameLayout.getRotation());
            // Each view is captured from its drawing cache. The capture holds what the view
            // currently draws, including any color filter set by the brightness tool.
            ivPhoto.setBackgroundResource(0);
            ivPhoto.setDrawingCacheEnabled(true);
            ivPhoto.buildDrawingCache();
            Bitmap bitmap = Bitmap.createBitmap(ivPhoto.getDrawingCache());
            ivPhoto.destroyDrawingCache();

            ivEffects.setBackgroundResource(0);
            ivEffects.setDrawingCacheEnabled(true);
            ivEffects.buildDrawingCache();
            Bitmap bitmap2 = Bitmap.createBitmap(ivEffects.getDrawingCache());
            ivEffects.destroyDrawingCache();
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            Bitmap rotatedBitmap2 = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(),
                    bitmap2.getHeight(), matrix, true);

            // The quarter turn is applied through the views' rotation property, which accumulates.
            // For example, two clicks give -180 degrees.
            ivPhoto.setRotation(ivPhoto.getRotation() - 90);
            ivEffects.setRotation(ivEffects.getRotation() - 90);
            // ivPhoto is captured again after turning. The width and height of this capture become
            // the size of the frame and of both views.
            ivPhoto.setBackgroundResource(0);
            ivPhoto.setDrawingCacheEnabled(true);
            ivPhoto.buildDrawingCache();
            Bitmap bitmap1 = Bitmap.createBitmap(ivPhoto.getDrawingCache());
            ivPhoto.destroyDrawingCache();
            LayoutParams layoutParams = new LayoutParams(
                    bitmap1.getWidth(), bitmap1.getHeight());
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            frameLayout.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    bitmap1.getWidth(), bitmap1.getHeight());
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            ivPhoto.setLayoutParams(params);
            ivEffects.setLayoutParams(params);
            // Both layers get their rebuilt bitmaps and FIT_XY, so they keep matching each other.
            ivPhoto.setImageBitmap(rotatedBitmap);
            ivEffects.setImageBitmap(rotatedBitmap2);
            ivPhoto.setScaleType(ScaleType.FIT_XY);
            ivEffects.setScaleType(ScaleType.FIT_XY);

        }
    };

    /**
     * Same steps as rotate left, but each click turns the views by +90 degrees.
     */
    OnClickListener onClickBtnRRight = new OnClickListener() {

        @SuppressWarnings("deprecation")
        @Override
        public void onClick(View v) {

            Matrix matrix = new Matrix();
            matrix.postRotate(frameLayout.getRotation());
            ivPhoto.setBackgroundResource(0);
            ivPhoto.setDrawingCacheEnabled(true);
            ivPhoto.buildDrawingCache();
            Bitmap bitmap = Bitmap.createBitmap(ivPhoto.getDrawingCache());
            ivPhoto.destroyDrawingCache();

            ivEffects.setBackgroundResource(0);
            ivEffects.setDrawingCacheEnabled(true);
            ivEffects.buildDrawingCache();
            Bitmap bitmap2 = Bitmap.createBitmap(ivEffects.getDrawingCache());
            ivEffects.destroyDrawingCache();
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            Bitmap rotatedBitmap2 = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(),
                    bitmap2.getHeight(), matrix, true);

            ivPhoto.setRotation(ivPhoto.getRotation() + 90);
            ivEffects.setRotation(ivEffects.getRotation() + 90);
            ivPhoto.setBackgroundResource(0);
            ivPhoto.setDrawingCacheEnabled(true);
            ivPhoto.buildDrawingCache();
            Bitmap bitmap1 = Bitmap.createBitmap(ivPhoto.getDrawingCache());
            ivPhoto.destroyDrawingCache();
            LayoutParams layoutParams = new LayoutParams(
                    bitmap1.getWidth(), bitmap1.getHeight());
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            frameLayout.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    bitmap1.getWidth(), bitmap1.getHeight());
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            ivPhoto.setLayoutParams(params);
            ivEffects.setLayoutParams(params);
            ivPhoto.setImageBitmap(rotatedBitmap);
            ivEffects.setImageBitmap(rotatedBitmap2);
            ivPhoto.setScaleType(ScaleType.FIT_XY);
            ivEffects.setScaleType(ScaleType.FIT_XY);

        }
    };

    /**
     * Mirrors both layers top to bottom with a (1, -1) scale. The same matrix keeps the effect
     * layer aligned with the photo, and a second click restores the original orientation.
     */
    OnClickListener onClickBtnRVertical = new OnClickListener() {

        @Override
        public void onClick(View v) {

            ivPhoto.setBackgroundResource(0);
            ivPhoto.setDrawingCacheEnabled(true);
            ivPhoto.buildDrawingCache();
            Bitmap bitmap = ivPhoto.getDrawingCache();
            ivEffects.setDrawingCacheEnabled(true);
            ivEffects.buildDrawingCache();
            Bitmap bitmap2 = ivEffects.getDrawingCache();
            Matrix matrix = new Matrix();
            matrix.preScale(1.0f, -1.0f);
            ivPhoto.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true));
            ivEffects.setImageBitmap(Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(),
                    bitmap2.getHeight(), matrix, true));

        }
    };

    /**
     * Mirrors both layers left to right with a (-1, 1) scale. Two clicks return the image to how
     * it was.
     */
    OnClickListener onClickBtnRHorizontal = new OnClickListener() {

        @Override
        public void onClick(View v) {
            ivPhoto.setBackgroundResource(0);
            ivPhoto.setDrawingCacheEnabled(true);
            ivPhoto.buildDrawingCache();
            Bitmap bitmap = ivPhoto.getDrawingCache();
            ivEffects.setDrawingCacheEnabled(true);
            ivEffects.buildDrawingCache();
            Bitmap bitmap2 = ivEffects.getDrawingCache();
            Matrix matrix = new Matrix();
            matrix.preScale(-1.0f, 1.0f);
            ivPhoto.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true));
            ivEffects.setImageBitmap(Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(),
                    bitmap2.getHeight(), matrix, true));

        }
    };

    OnClickListener onClickBtnAdjust = new OnClickListener() {

        @Override
        public void onClick(View v) {
            r_effects.setVisibility(View.GONE);
            lRotate.setVisibility(View.GONE);
            lAdjust.setVisibility(View.VISIBLE);
            lSticker.setVisibility(View.GONE);
        }
    };

    /**
     * Shows only the brightness bar and resets it to the neutral midpoint. setBrightness(125)
     * gives a fully transparent filter, so both layers look unfiltered.
     */
    OnClickListener onClickBtnBrightness = new OnClickListener() {

        @Override
        public void onClick(View v) {
            brightnessSeekBar.setVisibility(View.VISIBLE);
            contrastSeekBar.setVisibility(View.GONE);
            saturationSeekBar.setVisibility(View.GONE);
            sharpnessSeekBar.setVisibility(View.GONE);

            brightnessSeekBar.setMax(250);
            brightnessSeekBar.setProgress(125);
            ivPhoto.setColorFilter(setBrightness(125));
            ivEffects.setColorFilter(setBrightness(125));
        }
    };

    /**
     * Captures ivPhoto into frmBitmap, the fixed base that each contrast step in onProgressChanged
     * is rebuilt from. This bar keeps whatever max and progress it already had.
     */
    OnClickListener onClickBtnContrast = new OnClickListener() {

        @Override
        public void onClick(View v) {
            brightnessSeekBar.setVisibility(View.GONE);
            contrastSeekBar.setVisibility(View.VISIBLE);
            saturationSeekBar.setVisibility(View.GONE);
            sharpnessSeekBar.setVisibility(View.GONE);

            ivPhoto.setBackgroundResource(0);
            ivPhoto.setDrawingCacheEnabled(true);
            ivPhoto.buildDrawingCache();
            frmBitmap = ivPhoto.getDrawingCache();
        }
    };

    /**
     * frmBitmap is captured before setProgress because setProgress reports to onProgressChanged
     * when the value changes, and that callback reads the base. 256 of 512 divides to a saturation
     * of 1.0, which is the unchanged image.
     */
    OnClickListener onClickBtnSaturation = new OnClickListener() {

        @Override
        public void onClick(View v) {
            brightnessSeekBar.setVisibility(View.GONE);
            contrastSeekBar.setVisibility(View.GONE);
            saturationSeekBar.setVisibility(View.VISIBLE);
            sharpnessSeekBar.setVisibility(View.GONE);

            ivPhoto.setBackgroundResource(0);
            ivPhoto.setDrawingCacheEnabled(true);
            ivPhoto.buildDrawingCache();
            frmBitmap = ivPhoto.getDrawingCache();
            saturationSeekBar.setMax(512);
            saturationSeekBar.setProgress(256);
        }
    };

    /**
     * The base is captured first, then the bar is reset to 50 of 100. sharpenImage(50) uses a
     * kernel whose entries sum to 42.
     */
    OnClickListener onClickBtnSharpness = new OnClickListener() {

        @Override
        public void onClick(View v) {
            brightnessSeekBar.setVisibility(View.GONE);
            contrastSeekBar.setVisibility(View.GONE);
            saturationSeekBar.setVisibility(View.GONE);
            sharpnessSeekBar.setVisibility(View.VISIBLE);

            ivPhoto.setBackgroundResource(0);
            ivPhoto.setDrawingCacheEnabled(true);
            ivPhoto.buildDrawingCache();
            frmBitmap = ivPhoto.getDrawingCache();
            sharpnessSeekBar.setMax(100);
            sharpnessSeekBar.setProgress(50);
        }
    };

    /**
     * Sends the photo as currently drawn, including flips, to the crop screen through
     * BELREVIK_Utils.photo. The request code 22 is the one onActivityResult matches.
     */
    OnClickListener onClickBtnCrop = new OnClickListener() {

        @Override
        public void onClick(View v) {

            ivPhoto.setBackgroundResource(0);
            ivPhoto.setDrawingCacheEnabled(true);
            ivPhoto.buildDrawingCache();
            Bitmap bitmap = Bitmap.createBitmap(ivPhoto.getDrawingCache());
            ivPhoto.destroyDrawingCache();
            BELREVIK_Utils.photo = bitmap;

            Intent intent = new Intent(BELREVIK_MakeupActivity.this,
                    BELREVIK_CropImageActivity.class);
            startActivityForResult(intent, 22);

        }
    };

    /**
     * Fits BELREVIK_ImageWithStikerActivity.saveBitmap into frameLayout's current size, keeping
     * the aspect ratio, using integer math. The frame must already be laid out, because its width
     * and height read 0 before layout.
     */
    public Bitmap bitmapResize() {
        int layoutwidth = frameLayout.getWidth();
        int layoutheight = frameLayout.getHeight();
        int imagewidth = BELREVIK_ImageWithStikerActivity.saveBitmap.getWidth();
        int imageheight = BELREVIK_ImageWithStikerActivity.saveBitmap.getHeight();
        int newwidth = 0, newheight = 0;
        // Landscape or square images start from the full frame width and shrink to the height if
        // too tall. For example, a 2000x1000 image in a 1080x1440 frame gives 1080x540.
        if (imagewidth >= imageheight) {
            newwidth = layoutwidth;
            newheight = (newwidth * imageheight) / imagewidth;

            if (newheight > layoutheight) {
                newwidth = (layoutheight * newwidth) / newheight;
                newheight = layoutheight;
            }
        } else {
            // Portrait images start from the full frame height. For example, 1000x3000 in a
            // 1080x1440 frame gives 480x1440.
            newheight = layoutheight;
            newwidth = (newheight * imagewidth) / imageheight;

            if (newwidth > layoutwidth) {
                newheight = (newheight * layoutwidth) / newwidth;
                newwidth = layoutwidth;
            }
        }
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                BELREVIK_ImageWithStikerActivity.saveBitmap, newwidth, newheight,
                true);
        return scaledBitmap;
    }

    // For Add Text To Image.............................................
    private void AddTextArtView() {
        // Deselects existing text art first, which also removes any with empty text. The new text
        // art is then added to frameLayout and becomes both quotetext and the selected view.
        DisableAll();
        counter++;
        quotetext = new BELREVIK_TextArt(BELREVIK_MakeupActivity.this);
        quotetext.setId(counter);
        quotetext.setText("tap to textview");
        frameLayout.addView(quotetext);
        selectedView = counter;
        quoteselectview = quotetext;
        // The listener keeps its own final reference because quotetext is replaced by the next
        // text art. A tap brings this one to the front and makes it the selected view.
        quotetext.setOnClickListener(new OnClickListener() {
            final BELREVIK_TextArt textArt = quotetext;

            @Override
            public void onClick(View v) {
                textArt.bringToFront();
                check = true;
                DisableAll();
                selectedView = textArt.getId();
                quoteselectview = textArt;
            }
        });

        quotetext.setOnCloseListner(new BELREVIK_TextArt.OnCloseListener() {

            @Override
            public void close() {

            }
        });

    }

    // Disable Text Art
    public void DisableAll() {
        // Takes every clip art and text art child out of edit mode and removes text art whose text
        // is empty. The i-- keeps the loop on the child that shifts into the removed index.
        for (int i = 0; i < frameLayout.getChildCount(); i++) {
            // Children are looked up again by their id through findViewById. The instance acted on
            // is therefore the first view in the window with that id.
            if (frameLayout.getChildAt(i) instanceof BELREVIK_ClipArt) {
                ((BELREVIK_ClipArt) findViewById(frameLayout.getChildAt(i).getId()))
                        .disableAll();
            } else if (frameLayout.getChildAt(i) instanceof BELREVIK_TextArt) {
                BELREVIK_TextArt lay = (BELREVIK_TextArt) findViewById(frameLayout
                        .getChildAt(i).getId());
                lay.disableAll();
                if (lay.textViewArt.getText().toString().isEmpty()) {
                    frameLayout.removeView(lay);
                    i--;
                }
                // The keyboard is hidden once for each text art child.
                hideKeyboard(BELREVIK_MakeupActivity.this);
            }
        }
    }

    // keyboard Hide
    public static void hideKeyboard(Activity activity) {
        // getCurrentFocus() returns null when nothing has focus. The resulting exception, like any
        // other here, is swallowed, so the call then does nothing.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity
                    .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * Lists the Effects asset folder each time the panel opens. The adapter receives the bare file
     * names in imgPath, and the click handler turns a position back into an asset path.
     */
    public void effects_Image() {
        assetManager = getAssets();
        mylist = new ArrayList<String>();

        // looping folder and get list of file s
        // put to to list
        try {
            // If listing fails, imgPath keeps its previous value.
            imgPath = assetManager.list("Effects");
            for (int j = 0; j < imgPath.length; j++) {
                mylist.add("Effects/" + imgPath[j]);
            }
        } catch (IOException exception) {
        }

        filterAdpter = new BELREVIK_Filter_Adpter(
                BELREVIK_MakeupActivity.this, imgPath, 1);

        effectsHorizontalListView.setAdapter(filterAdpter);
        effectsHorizontalListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                try {

                    InputStream inputStream = getAssets().open(
                            "Effects/" + imgPath[position]);
                    Bitmap bm = BitmapFactory
                            .decodeStream(inputStream);
                    inputStream.close();

                    // The layer has the size of BELREVIK_Utils.photo, so it covers the photo box
                    // pixel for pixel.
                    bgBitmap = Bitmap.createBitmap(BELREVIK_Utils.photo.getWidth(),
                            BELREVIK_Utils.photo.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bgBitmap);
                    Matrix matrix = new Matrix();
                    // Shifts the tiling down by the screen width modulo the tile width. For
                    // example, a 1080 px screen and a 500 px tile give an 80 px offset.
                    matrix.setTranslate(0, BELREVIK_Utils.getScreenWidth() % bm.getWidth());

                    canvas.setMatrix(matrix);
                    Paint paint = new Paint();
                    // REPEAT on both axes tiles the pattern across the whole canvas when drawPaint
                    // fills it.
                    paint.setShader(new BitmapShader(bm, TileMode.REPEAT,
                            TileMode.REPEAT));
                    canvas.drawPaint(paint);

                    // Half opacity lets the photo show through the pattern. The panel closes once
                    // an effect is picked.
                    ivEffects.setAlpha(0.5f);
                    ivEffects.setImageBitmap(bgBitmap);
                    r_effects.setVisibility(View.GONE);

                } catch (Exception e) {
                    // Any failure here, such as a missing asset or no base photo yet, is only
                    // logged.
                    e.printStackTrace();
                }

            }
        });

    }

    // For Set Pop Up......................................
    protected void popup() {

        // Opens a focusable picker over linearLayout that lists the asset folder named by sticker.
        // Choosing an image decodes it into stickerBitmap, adds a sticker view, and closes both
        // the popup and the sticker panel.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View v = layoutInflater.inflate(R.layout.belrevik_picksticker_option, null);

        // The popup size is fixed in pixels: 1000x1200 when the screen is wider than 720,
        // otherwise 650x850.
        if (BELREVIK_Utils.getScreenWidth() > 720) {
            pwindo = new PopupWindow(v, 1000, 1200, true);
        } else {
            pwindo = new PopupWindow(v, 650, 850, true);
        }

        pwindo.setContentView(v);
        // A transparent background drawable, together with outside touch, lets a touch outside the
        // popup dismiss it.
        pwindo.setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        pwindo.setOutsideTouchable(true);
        pwindo.showAtLocation(linearLayout, Gravity.CENTER, 0, 0);

        GridView gridView = (GridView) v.findViewById(R.id.stickerGrid);

        mylist = new ArrayList<String>();

        assetManager = getAssets();

        // looping folder and get list of file s
        // put to to list
        try {
            // This local array shadows the imgPath field, so the file names used by the effects
            // list are left as they are.
            String[] imgPath = assetManager.list(sticker);
            for (int j = 0; j < imgPath.length; j++) {
                mylist.add(sticker + "/" + imgPath[j]);

            }
        } catch (IOException exception) {
        }
        BELREVIK_StickerGridAdapter adapter = new BELREVIK_StickerGridAdapter(
                getApplicationContext(), mylist);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                try {
                    // mylist holds full paths of the form folder/name, so they open directly.
                    InputStream inputStream = assetManager.open(mylist
                            .get(position));
                    stickerBitmap = BitmapFactory
                            .decodeStream(inputStream);
                    inputStream.close();
                    addStickerView();
                    pwindo.dismiss();
                    lSticker.setVisibility(View.GONE);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Same popup as the sticker picker, but it lists the font files from the folder in sticker and
     * applies the chosen typeface to quotetext.
     */
    protected void font_popup() {

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View v = layoutInflater.inflate(R.layout.belrevik_font_picksticker_option, null);

        if (BELREVIK_Utils.getScreenWidth() > 720) {
            pwindo = new PopupWindow(v, 1000, 1200, true);
        } else {
            pwindo = new PopupWindow(v, 650, 850, true);
        }

        pwindo.setContentView(v);
        pwindo.setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        pwindo.setOutsideTouchable(true);
        pwindo.showAtLocation(linearLayout, Gravity.CENTER, 0, 0);

        GridView gridView = (GridView) v.findViewById(R.id.stickerGrid);

        mylist = new ArrayList<String>();

        assetManager = getAssets();

        // looping folder and get list of file s
        // put to to list
        try {
            // Writes the shared imgPath field, which effects_Image also fills. The click handler
            // below reads it when the click happens.
            imgPath = assetManager.list(sticker);
            for (int j = 0; j < imgPath.length; j++) {
                mylist.add(sticker + "/" + imgPath[j]);
            }
        } catch (IOException exception) {
        }
        BELREVIK_FontGridAdapter adapter = new BELREVIK_FontGridAdapter(
                getApplicationContext(), imgPath);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The path is built from the fixed Font folder, which matches the value
                // onClickBtnTxtFont puts in sticker.
                typeface = Typeface.createFromAsset(getAssets(),
                        "Font/" + imgPath[position]);
                try {
                    if (quotetext != null) {
                        quotetext.setFont(typeface);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                pwindo.dismiss();

            }
        });

    }

    private void addStickerView() {

        // Wraps stickerBitmap in a new sticker view that fills frameLayout, records it in mViews,
        // and makes it the view in edit mode.
        final BELREVIK_StickerView stickerView = new BELREVIK_StickerView(this);
        stickerView.setImageBitmap(stickerBitmap);
        stickerView.setOperationListener(new BELREVIK_StickerView.OperationListener() {

            @Override
            public void onDeleteClick() {
                // Removes the sticker from both the list and the frame.
                mViews.remove(stickerView);
                frameLayout.removeView(stickerView);
            }

            @Override
            public void onEdit(BELREVIK_StickerView stickerView) {
                // setCurrentEdit sets mCurrentView whenever a sticker is added, and this class
                // never clears it. It is therefore non-null once any sticker exists.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(BELREVIK_StickerView stickerView) {
                // Moves the sticker to the end of mViews; for example, [A, B, C] with onTop(A)
                // gives [B, C, A]. A sticker already last returns early, and only the list order
                // changes here.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                mViews.add(mViews.remove(position));
            }
        });

        // MATCH_PARENT makes the sticker view span the whole frame, and the view handles where it
        // draws its bitmap.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        frameLayout.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Takes the previous sticker out of edit mode before putting the new one in.
     */
    private void setCurrentEdit(BELREVIK_StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Rotates a bitmap by rotateAngle about its center: it moves the center to the origin,
     * rotates, then moves it back. createBitmap sizes the result to the rotated bounds, so a
     * 400x200 bitmap turned 90 degrees comes out 200x400.
     */
    public Bitmap rotate(Bitmap bitmap) {
        // Any multiple of 360, positive or negative, returns the input bitmap unchanged.
        if (rotateAngle % 360 != 0) {
            Matrix matrix = new Matrix();
            float x = bitmap.getWidth() / 2;
            float y = bitmap.getHeight() / 2;
            matrix.postTranslate(-bitmap.getWidth() / 2, -bitmap.getHeight() / 2);
            matrix.postRotate(rotateAngle);
            matrix.postTranslate(x, y);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        // Returns to BELREVIK_ImageWithStikerActivity in a new task that clears the old one. The
        // starting bitmap is handed back through backBitmap, and BELREVIK_Utils.go is set to 2;
        // the super call then finishes this activity.
        Intent intent = new Intent(BELREVIK_MakeupActivity.this, BELREVIK_ImageWithStikerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        backBitmap = BELREVIK_ImageWithStikerActivity.saveBitmap;
        BELREVIK_Utils.go = 2;
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Runs for user drags and for setProgress calls. Brightness filters both layers, while
        // contrast, saturation and sharpness replace only ivPhoto's bitmap with one rebuilt from
        // frmBitmap.
        switch (seekBar.getId()) {
            case R.id.brightnessSeekBar:
                ivPhoto.setColorFilter(setBrightness(progress));
                ivEffects.setColorFilter(setBrightness(progress));
                break;
            case R.id.contrastSeekBar:
                // Progress is divided by 10, so progress 10 gives a contrast of 1.0.
                ivPhoto.setImageBitmap(setContrast(frmBitmap, progress / 10f));
                break;
            case R.id.saturationSeekBar:
                // Divided by 256, so the 0 to 512 range maps to saturation 0.0 to 2.0.
                ivPhoto.setImageBitmap(setSaturation(progress / 256f));
                break;
            case R.id.sharpnessSeekBar:
                ivPhoto.setImageBitmap(sharpenImage(progress));
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Maps a range of 0 to 250 around a neutral 125. Above it, white is drawn over the image with
     * alpha rising to 255; below it, gray (150,150,150) is drawn with SRC_ATOP, which keeps the
     * image's own alpha.
     */
    public static PorterDuffColorFilter setBrightness(int progress) {
        PorterDuffColorFilter filter = null;
        if (progress >= 125) {
            // Progress 200 gives (75*255)/125 = 153, 250 gives 255 (fully white), and 125 gives 0
            // (no change).
            int value = (progress - 125) * 255 / 125;
            filter = new PorterDuffColorFilter(Color.argb(value, 255, 255,
                    255), PorterDuff.Mode.SRC_OVER);
        } else {
            // Progress 50 gives (75*255)/125 = 153, and 0 gives 255, which turns every opaque
            // pixel fully gray.
            int value = (125 - progress) * 255 / 125;
            filter = new PorterDuffColorFilter(Color.argb(value, 150, 150,
                    150), PorterDuff.Mode.SRC_ATOP);
        }
        return filter;
    }

    /**
     * Scales R, G and B by contrast + 0.1 and adds an offset, leaving alpha alone. A channel value
     * of 75 maps to 75 for any scale, so the stretch pivots there; the result has bmp's size and
     * config.
     */
    private static Bitmap setContrast(Bitmap bmp, float contrast) {
        float scale = contrast + 0.1f;
        // Contrast 1.0 gives scale 1.1 and translate (-0.55 + 0.5) * 150 = -7.5. Contrast 0 gives
        // scale 0.1 and translate 67.5, a nearly flat image.
        float translate = (-.5f * scale + .5f) * 150;
        // Row-major 4x5 ColorMatrix: each row builds one output channel from R, G, B, A and a
        // constant. The last row passes alpha through unchanged.
        float[] array = new float[] { scale, 0, 0, 0, translate, 0, scale, 0, 0,
                translate, 0, 0, scale, 0, translate, 0, 0, 0, 1, 0 };
        ColorMatrix cm = new ColorMatrix(array);

        Bitmap ret = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
                bmp.getConfig());

        Canvas canvas = new Canvas(ret);

        Paint paint = new Paint();

        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bmp, 0, 0, paint);

        return ret;
    }

    /**
     * Draws frmBitmap through a saturation ColorMatrix into a new ARGB_8888 bitmap of the same
     * size. A value of 0 gives gray, 1 gives the original colors, and values above 1 give stronger
     * colors.
     */
    public Bitmap setSaturation(float settingSat) {
        Bitmap bitmapResult = Bitmap.createBitmap(frmBitmap.getWidth(),
                frmBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvasResult = new Canvas(bitmapResult);
        Paint paint = new Paint();

        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(settingSat);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(
                colorMatrix);
        paint.setColorFilter(colorFilter);
        canvasResult.drawBitmap(frmBitmap, 0, 0, paint);
        return bitmapResult;
    }

    /**
     * Kernel buffer that sharpenImage rebuilds on every call.
     */
    double[][] array;

    public Bitmap sharpenImage(double amount) {

        // Builds a 3x3 kernel with amount at the center and -2 at the four edge neighbours. It is
        // handed to BELREVIK_ImageHelper together with Factor to convolve frmBitmap.
        array = new double[3][];
        array[0] = new double[] { 0, -2, 0 };
        array[1] = new double[] { -2, amount, -2 }; // change the center number
        // to alter sharpening effect
        array[2] = new double[] { 0, -2, 0 };

        BELREVIK_ImageHelper imageHelper = new BELREVIK_ImageHelper(3);
        imageHelper.applyConfig(array);

        // Factor equals the sum of the kernel, amount - 8. For example, it is 42 at the starting
        // progress of 50.
        amount -= 8;
        imageHelper.Factor = amount;
        return BELREVIK_ImageHelper.computeConvolution3x3(frmBitmap, imageHelper);

    }

    /**
     * Same aspect-fit arithmetic as bitmapResize, applied to the crop view's cropped image.
     */
    public Bitmap cropBitmapResize() {
        int layoutwidth = frameLayout.getWidth();
        int layoutheight = frameLayout.getHeight();
        int imagewidth = cropImageView.getCroppedImage().getWidth();
        int imageheight = cropImageView.getCroppedImage().getHeight();
        int newwidth = 0, newheight = 0;
        if (imagewidth >= imageheight) {
            newwidth = layoutwidth;
            newheight = (newwidth * imageheight) / imagewidth;

            if (newheight > layoutheight) {
                newwidth = (layoutheight * newwidth) / newheight;
                newheight = layoutheight;
            }
        } else {
            newheight = layoutheight;
            newwidth = (newheight * imagewidth) / imageheight;

            if (newwidth > layoutwidth) {
                newheight = (newheight * layoutwidth) / newwidth;
                newwidth = layoutwidth;
            }
        }
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                cropImageView.getCroppedImage(), newwidth, newheight, true);
        return scaledBitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {

        // Only the crop request (22) with RESULT_OK is handled. The cropped bitmap arrives through
        // the static BELREVIK_CropImageActivity.cropBitmap and becomes the new
        // BELREVIK_Utils.photo.
        if (requestCode == 22 && resultCode == RESULT_OK) {
            BELREVIK_Utils.photo = BELREVIK_CropImageActivity.cropBitmap;
            int w = BELREVIK_Utils.photo.getWidth();
            int h = BELREVIK_Utils.photo.getHeight();

            // The frame and both views take the cropped size, the same way onCreate sizes them.
            LayoutParams layoutParams = new LayoutParams(
                    BELREVIK_Utils.photo.getWidth(), BELREVIK_Utils.photo.getHeight());
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            frameLayout.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    BELREVIK_Utils.photo.getWidth(), BELREVIK_Utils.photo.getHeight());
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            ivPhoto.setLayoutParams(params);
            ivEffects.setLayoutParams(params);
            // The effect layer is stretched to the new size without filtering. When no effect was
            // picked, bgBitmap is null, the exception is logged, and ivEffects is then given null.
            try {
                bgBitmap = Bitmap.createScaledBitmap(bgBitmap, w, h, false);

            } catch (Exception e) {
                e.printStackTrace();
            }
            ivPhoto.setImageBitmap(BELREVIK_Utils.photo);
            ivEffects.setImageBitmap(bgBitmap);
            ivPhoto.setScaleType(ScaleType.FIT_XY);
            ivEffects.setScaleType(ScaleType.FIT_XY);
        }

        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

    }

    /**
     * Draws bm2 over bm1, both anchored at the top-left, onto a bitmap as wide and as tall as the
     * larger of the two. For example, 300x200 and 100x400 give 300x400; the method returns null if
     * anything throws.
     */
    private Bitmap ProcessingBitmap(Bitmap bm1, Bitmap bm2) {
        Bitmap newBitmap = null;
        try {
            int w;
            if (bm1.getWidth() >= bm2.getWidth()) {
                w = bm1.getWidth();
            } else {
                w = bm2.getWidth();
            }

            int h;
            if (bm1.getHeight() >= bm2.getHeight()) {
                h = bm1.getHeight();
            } else {
                h = bm2.getHeight();
            }

            // getConfig can return null, in which case ARGB_8888 is used.
            Bitmap.Config config = bm1.getConfig();
            if (config == null) {
                config = Bitmap.Config.ARGB_8888;
            }
            newBitmap = Bitmap.createBitmap(w, h, config);
            Canvas newCanvas = new Canvas(newBitmap);
            newCanvas.drawBitmap(bm1, 0, 0, null);
            Paint paint = new Paint();
            newCanvas.drawBitmap(bm2, 0, 0, paint);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newBitmap;
    }
}
