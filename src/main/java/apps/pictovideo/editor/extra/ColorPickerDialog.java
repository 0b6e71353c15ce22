/*
 * Builds a title-less dialog whose content is a dark grey vertical stack of rows, each holding up
 * to six square swatches, one per entry of Util.img in array order. Every swatch's click listener
 * captures its own colour, reports it, then dismisses the dialog.
 */
package apps.pictovideo.editor.extra;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import apps.pictovideo.editor.Util;

/**
 * A dialog of colour swatches, six to a row, from Util.img; the swatch of the initial colour is drawn
 * larger. A tap hands that colour on and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    public ColorPickerDialog(Context context, int initialColor, final OnColorSelectedListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 40 density-independent pixels turned into pixels; at density 2 swatches are 80 pixels
        // square and the normal margin is 8.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setBackgroundColor(Color.DKGRAY);
        LinearLayout row = null;
        for (int i = 0; i < Util.img.length; i++) {
            // Rows start at indices 0, 6, 12 and so on, so row is always set before the first
            // swatch is added.
            if (i % 6 == 0) {
                row = new LinearLayout(context);
                rows.addView(row);
            }
            final int color = Util.img[i];
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setTag(color);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // The initial colour gets a 1-pixel margin instead of size / 10 (8 at size 80); the
            // swatch itself stays size by size. Every entry equal to initialColor is treated this
            // way.
            int margin = color == initialColor ? 1 : size / 10;
            params.setMargins(margin, margin, margin, margin);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss(); a null listener would throw here on the
                    // first tap.
                    listener.onColorSelected(color);
                    dismiss();
                }
            });
            row.addView(swatch, params);
        }
        setContentView(rows);
    }
}
