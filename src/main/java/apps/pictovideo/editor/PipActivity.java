package apps.pictovideo.editor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import apps.pictovideo.editor.extra.ClipArt;
import apps.pictovideo.editor.extra.Surface;

/**
 * Picture in picture: the photo in a Surface that drags, pinches and rotates, under a layer for
 * clip art.
 */
public class PipActivity extends Activity {

    /**
     * Static so that disableall can reach it; it holds the layer of the last screen created, and
     * is null before the first.
     */
    static RelativeLayout layBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.addView(new Surface(this, HoardingApplication.BITMAP));
        layBg = new RelativeLayout(this);
        root.addView(layBg);
        setContentView(root);
    }

    /**
     * Hides the handles of the clip art on this screen, as InstaPic.disableall does on its own.
     */
    public static void disableall() {
        // Children that are not ClipArt are left as they are.
        for (int i = 0; i < layBg.getChildCount(); i++) {
            if (layBg.getChildAt(i) instanceof ClipArt) {
                ((ClipArt) layBg.getChildAt(i)).disableAll();
            }
        }
    }
}
