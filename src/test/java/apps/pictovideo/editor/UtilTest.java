/*
 * Checks Util.blur by blurring a hard black to white edge and measuring how far grey reaches into
 * the white side, at radius 2 and radius 10.
 */
package apps.pictovideo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /** Left half black, right half white: how far from the edge does grey reach? */
    private static int spread(int radius) {
        Bitmap b = Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 10; y++) {
                b.setPixel(x, y, x < 50 ? Color.BLACK : Color.WHITE);
            }
        }
        Bitmap blurred = Util.blur(b, radius);
        assertEquals(b.getWidth(), blurred.getWidth());
        // Walks right from the first white column until red reaches 250, stopping at 99, so the
        // result is the width of the grey band and at most 49.
        int x = 50;
        while (x < 99 && Color.red(blurred.getPixel(x, 5)) < 250) {
            x++;
        }
        return x - 50;
    }

    @Test
    public void largerBlurRadiusSpreadsAnEdgeFurther() {
        int small = spread(2);
        int large = spread(10);
        // Radius 2 must blur the edge at all, or comparing it with radius 10 proves nothing.
        assertTrue(small > 0);
        assertTrue("radius 2 spreads " + small + ", radius 10 spreads " + large, large > small);
    }
}
