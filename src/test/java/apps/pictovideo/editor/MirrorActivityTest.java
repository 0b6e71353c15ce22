package apps.pictovideo.editor;

import static apps.pictovideo.editor.TestSupport.photo;
import static apps.pictovideo.editor.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import apps.pictovideo.picturevideomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MirrorActivityTest {

    private MirrorActivity mirror;

    @Before
    public void open() {
        HoardingApplication.BITMAP = photo(300, 200);
        mirror = Robolectric.buildActivity(MirrorActivity.class).setup().get();
    }

    @Test
    public void eachThumbnailSelectsItsOwnMode() {
        LinearLayout thumbnails = mirror.findViewById(R.id.innerLay);
        assertEquals(Util.mirrors.length, thumbnails.getChildCount());
        HashSet<MirrorMode> modes = new HashSet<>(Arrays.asList(mirror.mirrorView.mirrorModeList));
        assertEquals("20 different modes", 20, modes.size());
        for (int i = 0; i < thumbnails.getChildCount(); i++) {
            thumbnails.getChildAt(i).findViewById(R.id.image2).performClick();
            assertEquals(i, MirrorActivity.currentModeIndex);
        }
    }

    @Test
    public void aDragPansTheSourceWithinTheBitmap() {
        thumbnail(0);
        MirrorMode mode = mirror.mirrorView.getCurrentMirrorMode();
        RectF before = new RectF(mode.getSrcRect());
        View view = mirror.mirrorView;
        touch(view, MotionEvent.ACTION_DOWN, 250, 300);
        touch(view, MotionEvent.ACTION_MOVE, 240, 300);
        assertNotEquals(before, mode.getSrcRect());
        assertEquals(before.width(), mode.getSrcRect().width(), 0.01f);
        touch(view, MotionEvent.ACTION_MOVE, -5000, 300);
        touch(view, MotionEvent.ACTION_MOVE, 5000, 300);
        RectF src = mode.getSrcRect();
        assertTrue(src.left >= 0 && src.right <= 300);
        assertEquals(Math.round(src.left), mode.getDrawBitmapSrc().left);
    }

    private void thumbnail(int index) {
        ((LinearLayout) mirror.findViewById(R.id.innerLay)).getChildAt(index).findViewById(R.id.image2).performClick();
    }

    @Test
    public void saveWritesASquareJpegOfEvenSide() {
        thumbnail(12);
        mirror.save(null);
        File folder = new File(Environment.getExternalStorageDirectory(),
                mirror.getString(R.string.app_name) + "/" + mirror.getString(R.string.savepath));
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(image.getWidth(), image.getHeight());
        assertEquals(0, image.getWidth() % 2);
        assertTrue(image.getWidth() >= Util.maxSizeForSave() - 1);
    }

    @Test
    public void shareHandsTheRenderToTheShareScreen() {
        HoardingApplication.SHARE_BITMAP = null;
        mirror.share(null);
        assertNotNull(HoardingApplication.SHARE_BITMAP);
        assertEquals(ShareImage.class.getName(), shadowOf(mirror).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFrameTabPutsAFrameOverTheMirror() {
        mirror.blur(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, mirror.findViewById(R.id.colorlay).getVisibility());
        LinearLayout frames = mirror.findViewById(R.id.innerLay1);
        assertEquals(Util.frames.length, frames.getChildCount());
        frames.getChildAt(1).performClick();
        assertNotNull(mirror.image.getBackground());
        mirror.cancelColor(null);
        assertEquals(View.GONE, mirror.findViewById(R.id.colorlay).getVisibility());
        assertEquals(0, ((android.graphics.drawable.ColorDrawable) mirror.image.getBackground()).getColor());
    }
}
