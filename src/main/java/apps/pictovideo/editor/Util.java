package apps.pictovideo.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import apps.pictovideo.picturevideomaker.R;

import java.util.Arrays;

/**
 * Static state shared by the editor screens. GridUtil's members (sdcard, megabytesFree, isdeleted)
 * are reached through this class too; img and pattern split GridUtil.img into its colours and its
 * pattern drawables.
 */
public class Util extends GridUtil {

    public static int filterPos = -1;
    public static int mSelectedItem = 0;
    public static int galleryPosi = 0;
    public static int textPosition = -1;
    public static int rPosi = 0;
    public static boolean fromEdit;
    public static boolean isCustom;
    /**
     * "filter" after the filter screen saved, "another" otherwise.
     */
    public static String from = "another";
    public static Bitmap BITMAP;
    public static Bitmap blurredImage;
    /**
     * The crop ratios x:y of the five ratio buttons: 1:1, 4:3, 3:4, 16:9 and 9:16.
     */
    public static int[] xArray = {1, 4, 3, 16, 9};
    public static int[] yArray = {1, 3, 4, 9, 16};
    /**
     * Font files under assets/fonts, and their labels at the same index.
     */
    public static String[] tts = {"DejaVuSans.ttf", "DejaVuSerif-Bold.ttf", "DejaVuSansMono.ttf"};
    public static String[] textArray = {"Sans", "Serif", "Mono"};
    /**
     * Fewer than 18 entries in GridUtil.img make copyOfRange below throw when this class loads.
     */
    public static Integer[] img = Arrays.copyOf(GridUtil.img, 18);
    public static Integer[] pattern = Arrays.copyOfRange(GridUtil.img, 18, GridUtil.img.length);
    public static Integer[] sticker = {R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3,
            R.drawable.sticker4};
    /**
     * The same array as sticker, not a copy; IconSpinnerAdapter reads an icon for each position.
     */
    public static Integer[] icons = sticker;
    public static Integer[] frames = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3,
            R.drawable.frame4};
    /**
     * One thumbnail per mirror mode, in the order of MirrorView's mode list.
     */
    public static int[] mirrors = {R.drawable.mirror1, R.drawable.mirror2, R.drawable.mirror3,
            R.drawable.mirror4, R.drawable.mirror5, R.drawable.mirror6, R.drawable.mirror7,
            R.drawable.mirror8, R.drawable.mirror9, R.drawable.mirror10, R.drawable.mirror11,
            R.drawable.mirror12, R.drawable.mirror13, R.drawable.mirror14, R.drawable.mirror15,
            R.drawable.mirror16, R.drawable.mirror17, R.drawable.mirror18, R.drawable.mirror19,
            R.drawable.mirror20};

    public static Typeface getFont3(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + tts[0]);
    }

    public static Typeface getTypeFace(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + tts[1]);
    }

    /**
     * The shorter side, in pixels, of an exported mirror image.
     */
    public static int maxSizeForSave() {
        return 1080;
    }

    /**
     * Box blur over radius pixels on each side, run twice in each direction so it comes close to
     * a gaussian. Returns a new bitmap; the source is left as it is.
     */
    public static Bitmap blur(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        // The copy makes getPixels read ARGB_8888 values whatever the source config is.
        source.copy(Bitmap.Config.ARGB_8888, false).getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[w * h];
        // Rows, then columns; the second call swaps length and lines, with a step of a whole row.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, buffer, w, h, radius, 1, w);
            boxBlur(buffer, pixels, h, w, radius, w, 1);
        }
        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);
        return blurred;
    }

    /**
     * Averages each line of length pixels (step apart, lines lineStep apart) over a window of
     * 2 * radius + 1, repeating the edge pixels beyond the ends.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                // The window starts centred on pixel 0, with the first pixel repeated for the
                // radius pixels before it.
                int p = in[start + Math.max(0, Math.min(length - 1, i)) * step];
                // The unsigned shift keeps alpha from turning negative; the other channels are
                // masked to 8 bits.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Each sum is at most 255 times the window, so the average fits back in 8 bits;
                // division rounds down. A radius of 2 gives a window of 5.
                out[start + i * step] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | b / window;
                // Slides one pixel: adds the pixel entering at i + radius + 1 and drops the one
                // leaving at i - radius, both clamped to the line.
                int add = in[start + Math.min(length - 1, i + radius + 1) * step];
                int drop = in[start + Math.max(0, i - radius) * step];
                a += (add >>> 24) - (drop >>> 24);
                r += ((add >> 16) & 0xff) - ((drop >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((drop >> 8) & 0xff);
                b += (add & 0xff) - (drop & 0xff);
            }
        }
    }
}
