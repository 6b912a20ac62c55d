/*
 * Shows a fixed palette of colors as a grid of swatches inside an alert dialog and reports the
 * choice through a listener. Tapping a swatch passes its color to onColorSelected; the Cancel
 * button and the back key both cancel the dialog, which ends in onColorNotSelected. The swatch
 * whose color equals the initial color carries a check mark.
 */
package com.belrevik.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

public class BELREVIK_ColorPickerDialog extends AlertDialog {

    /**
     * Twenty colors; each hex literal starts with FF so all are opaque, and the array order sets
     * the swatch order in the grid.
     */
    static final int[] COLORS = { Color.BLACK, Color.DKGRAY, Color.GRAY, Color.LTGRAY, Color.WHITE,
            Color.RED, 0xFFFF8800, Color.YELLOW, 0xFF88FF00, Color.GREEN,
            0xFF00FF88, Color.CYAN, 0xFF0088FF, Color.BLUE, 0xFF8800FF,
            Color.MAGENTA, 0xFFFF0088, 0xFF880000, 0xFF008800, 0xFF000088 };

    public interface OnColorSelectedListener {
        void onColorSelected(int color);

        void onColorNotSelected();
    }

    /**
     * columns sets how many swatches share a row: with 5 columns the 20 colors fill 4 rows.
     */
    public BELREVIK_ColorPickerDialog(Context context, final int initialColor,
                                      final OnColorSelectedListener listener, int columns) {
        super(context);
        final GridView gridView = new GridView(context);
        gridView.setNumColumns(columns);
        gridView.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return COLORS.length;
            }

            @Override
            public Object getItem(int position) {
                return COLORS[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each swatch fills its column and is 48 dp tall; views are not reused.
                TextView swatch = new TextView(getContext());
                swatch.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (48 * getContext().getResources().getDisplayMetrics().density)));
                swatch.setGravity(Gravity.CENTER);
                swatch.setBackgroundColor(COLORS[position]);
                // White swatches get black text so the check mark stays visible; every other color
                // gets white text.
                swatch.setTextColor(COLORS[position] == Color.WHITE ? Color.BLACK : Color.WHITE);
                // An exact int match is needed, so an initial color outside the palette, or with a
                // different alpha, marks no swatch.
                swatch.setText(COLORS[position] == initialColor ? "\u2713" : "");
                return swatch;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This only calls the listener; it does not dismiss the dialog.
                listener.onColorSelected(COLORS[position]);
            }
        });
        setView(gridView);
        setButton(BUTTON_NEGATIVE, "Cancel", new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling rather than dismissing makes the cancel listener below run.
                cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Back press and the Cancel button both end here, so a dismissal without a pick is
                // reported this way.
                listener.onColorNotSelected();
            }
        });
    }
}
