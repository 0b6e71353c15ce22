package apps.pictovideo.editor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import apps.pictovideo.picturevideomaker.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/** Touches, photos and waiting for background work, shared by the tests. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * FileProvider keeps its roots in a static cache, while Robolectric gives each test another
     * storage folder: forget the roots of earlier tests.
     */
    public static void forgetFileProviderRoots() {
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Sends one touch event with a pointer at each x, y pair. */
    public static boolean touch(View view, int action, float... xy) {
        // A lone trailing coordinate is dropped; 5 values make 2 pointers.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their indexes, so POINTER_1_DOWN and POINTER_1_UP refer to the
            // pointer with id 1.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        return view.dispatchTouchEvent(event);
    }

    /** The second finger going down or up: pointer index 1. */
    public static final int POINTER_1_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    /**
     * The index sits above ACTION_POINTER_INDEX_SHIFT (8): 1 << 8 is 0x100, so down is 0x105 and
     * up is 0x106.
     */
    public static final int POINTER_1_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    /** A bitmap whose left half is red and right half blue, so that a turn or a mirror shows. */
    public static Bitmap photo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // For an odd width the blue half gets the extra column; at width 41 red covers x 0
                // to 19.
                bitmap.setPixel(x, y, x < width / 2 ? Color.RED : Color.BLUE);
            }
        }
        return bitmap;
    }

    /** Red top left, blue top right, green bottom left, yellow bottom right. */
    public static Bitmap quadrants(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                boolean left = x < width / 2;
                bitmap.setPixel(x, y, y < height / 2 ? (left ? Color.RED : Color.BLUE) : (left ? Color.GREEN : Color.YELLOW));
            }
        }
        return bitmap;
    }

    /** A pixel's colour with each channel taken to 0 or 255, so that JPEG and scaling noise does not count. */
    public static int colour(int pixel) {
        // A channel of 128 or more becomes 255; 127 and below become 0.
        return Color.rgb(Color.red(pixel) > 127 ? 255 : 0, Color.green(pixel) > 127 ? 255 : 0, Color.blue(pixel) > 127 ? 255 : 0);
    }

    public static File jpeg(Bitmap bitmap, String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** A JPEG of the bitmap whose EXIF says it was taken turned a quarter. */
    public static File sideways(Bitmap bitmap, String name) throws IOException {
        File file = jpeg(bitmap, name);
        ExifInterface exif = new ExifInterface(file.getPath());
        // Only the EXIF tag changes while the stored pixels stay as drawn, so a reader has to
        // apply the turn itself.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        return file;
    }

    /** The folder under storage where the editors save their images. */
    public static File saveFolder(File storage) {
        Context app = RuntimeEnvironment.getApplication();
        return new File(storage, app.getString(R.string.app_name) + "/" + app.getString(R.string.savepath));
    }

    /** Puts a file where the editors make their save folder under storage, so that saving there fails. */
    public static void blockSaveFolder(File storage) throws IOException {
        File folder = saveFolder(storage);
        // The parent folders exist, but the save folder's own name is taken by a plain file, so
        // creating the folder there fails.
        folder.getParentFile().mkdirs();
        folder.createNewFile();
    }

    /** Draws a laid out view into a bitmap of its size. */
    public static Bitmap draw(View view) {
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** Runs the main looper until the condition holds, giving background threads time. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds of 10 ms sleep allow roughly five seconds before the test fails.
        for (int i = 0; i < 500; i++) {
            // Idling runs tasks that background threads posted to the main thread, so the
            // condition sees their results.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
