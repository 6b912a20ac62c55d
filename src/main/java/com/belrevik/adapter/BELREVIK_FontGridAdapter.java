/*
 * Fills a grid with one sample word per font file, each drawn in its own typeface loaded from the
 * Font asset folder. The grid asks for the count, then getView builds a centered white text view
 * for each position.
 */
package com.belrevik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class BELREVIK_FontGridAdapter extends BaseAdapter {

    Context context;
    String[] names;

    public BELREVIK_FontGridAdapter(Context context, String[] names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public int getCount() {
        // A null name array counts as zero items, so the grid stays empty.
        return names == null ? 0 : names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so each call builds a new view.
        TextView textView = new TextView(context);
        textView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(8, 16, 8, 16);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(24);
        textView.setText("Superhero");
        // The font file is loaded from assets on every call, with the name taken as a path under
        // Font.
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "Font/" + names[position]));
        return textView;
    }
}
