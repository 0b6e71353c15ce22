package apps.pictovideo.editor;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * The application. BITMAP is the photo being edited, uri where it came from, and SHARE_BITMAP the
 * image handed to the share screen.
 */
public class HoardingApplication extends Application {

    /**
     * Null until a photo is picked; MainScreen sets BITMAP and uri together before opening an
     * editor.
     */
    public static Bitmap BITMAP;
    public static Bitmap SHARE_BITMAP;
    public static Uri uri;
}
