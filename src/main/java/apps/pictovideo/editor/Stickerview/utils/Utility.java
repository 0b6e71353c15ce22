/*
 * Holds a mutable static string and a shared static Bitmap.
 */
package apps.pictovideo.editor.Stickerview.utils;

import android.graphics.Bitmap;

public class Utility {
    public static String DEV_ACC_NAME = "Example+Studio+Labs";
    public static Bitmap tempbitmap;
}
