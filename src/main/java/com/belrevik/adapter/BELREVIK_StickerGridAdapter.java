/*
 * Shows images from asset paths as fixed-size grid cells. For each position getView opens the
 * asset, decodes it to a bitmap and puts it in a new image view; the effect adapter reuses this by
 * supplying its own path list.
 */
package com.belrevik.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class BELREVIK_StickerGridAdapter extends BaseAdapter {

    Context context;
    ArrayList<String> assetPaths;

    public BELREVIK_StickerGridAdapter(Context context, ArrayList<String> assetPaths) {
        this.context = context;
        this.assetPaths = assetPaths;
    }

    @Override
    public int getCount() {
        // The path list must not be null; its size is the item count.
        return assetPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return assetPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = new ImageView(context);
        // Cells are 80 dp square, so at density 2.0 each is 160 x 160 px.
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        try {
            InputStream inputStream = context.getAssets().open(assetPaths.get(position));
            imageView.setImageBitmap(BitmapFactory.decodeStream(inputStream));
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageView;
    }
}
