/*
 * Shows saved image files as square thumbnails in a grid, loading each through the given image
 * loader from a file URI built from its path. Views handed back by the grid are reused, and only
 * new ones get sized and cropped.
 */
package com.belrevik.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BELREVIK_MyCreationAdapter extends BaseAdapter {

    Activity activity;
    ArrayList<String> paths;
    ImageLoader imageLoader;

    public BELREVIK_MyCreationAdapter(Activity activity, ArrayList<String> paths, ImageLoader imageLoader) {
        this.activity = activity;
        this.paths = paths;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(activity);
            // Each cell is a square a third of the screen width: a 1080 px wide screen gives 360 x
            // 360 cells.
            int size = activity.getResources().getDisplayMetrics().widthPixels / 3;
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ScaleType.CENTER_CROP);
        }
        // Runs for reused views too, so a recycled cell shows the image for its new position.
        imageLoader.displayImage("file://" + paths.get(position), imageView);
        return imageView;
    }
}
