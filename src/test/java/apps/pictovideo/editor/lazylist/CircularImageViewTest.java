/*
 * Checks on Robolectric that CircularImageView, given a 50x50 red bitmap and an exact 100x100
 * measure, reports a height two pixels taller than asked, and that, drawn into a bitmap of the
 * same 100x102 size, it leaves its corners transparent and paints its centre opaque red.
 */
package apps.pictovideo.editor.lazylist;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircularImageViewTest {

    @Test
    public void drawsTheImageInACircleAndLeavesTheCornersClear() {
        CircularImageView view = new CircularImageView(RuntimeEnvironment.getApplication());
        Bitmap red = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        view.setImageBitmap(red);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        assertEquals("two pixels are added to the height", 102, view.getMeasuredHeight());
        view.layout(0, 0, 100, 102);
        Bitmap out = Bitmap.createBitmap(100, 102, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        // (1,1) and (98,100) lie near the top-left and bottom-right corners of the 100x102 output,
        // outside a circle centred in the view, so alpha 0 there means nothing was painted; the
        // exact RED match at (50,50) also requires full alpha.
        assertEquals(0, Color.alpha(out.getPixel(1, 1)));
        assertEquals(0, Color.alpha(out.getPixel(98, 100)));
        assertEquals(Color.RED, out.getPixel(50, 50));
    }
}
