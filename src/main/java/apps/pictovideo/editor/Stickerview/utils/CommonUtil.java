/*
 * Holds two process-wide static Bitmap fields shared across classes.
 */
package apps.pictovideo.editor.Stickerview.utils;

import android.graphics.Bitmap;

public class CommonUtil {
    public static Bitmap bitImage;
    public static Bitmap bitMainImage;
}
