/*
 * Robolectric tests of the frame editor screen. Each test starts from a 300 by 200 photo and frame
 * 0, builds and sets up the activity, and runs pending main-thread work. It then checks that the
 * activity did not start another one. The tests cover: changing the frame from the gallery and
 * keeping that choice in a new instance; setting a wallpaper equal to the drawn frame view; adding
 * text and saving one image file; saving while an ad reports ready; and a failed save that shows
 * an error toast, after which back still asks before leaving.
 */
package apps.pictovideo.editor;

import static apps.pictovideo.editor.TestSupport.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import apps.pictovideo.editor.extra.ClipArt;
import apps.pictovideo.editor.extra.SandboxView;
import apps.pictovideo.picturevideomaker.R;

import com.startapp.sdk.adsbase.StartAppAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditingPageTest {

    private CropImageActivity.EditingPage page;

    @Before
    public void open() {
        // Static state is set before the build because setup() runs onCreate, which reads it.
        HoardingApplication.BITMAP = photo(300, 200);
        Util.mSelectedItem = 0;
        page = Robolectric.buildActivity(CropImageActivity.EditingPage.class).setup().get();
        // Runs work posted to the main looper, so anything queued during creation finishes before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("opened without falling back to the start", shadowOf(page).getNextStartedActivity());
    }

    private void assertFrame(int frame) {
        ImageView front = page.findViewById(R.id.imageView2);
        // Compares constant states: each getDrawable call returns a new Drawable, but one
        // resource's drawables share a constant state.
        assertSame(page.getDrawable(frame).getConstantState(), front.getDrawable().getConstantState());
    }

    @Test
    public void showsThePhotoUnderAFrameThatTheGalleryChanges() {
        assertTrue(((FrameLayout) page.findViewById(R.id.layout)).getChildAt(0) instanceof SandboxView);
        assertFrame(Util.frames[0]);
        page.findViewById(R.id.changeframe).performClick();
        Gallery gallery = page.findViewById(R.id.gallery1);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        assertEquals(Util.frames.length, gallery.getAdapter().getCount());
        gallery.performItemClick(null, 3, 3);
        assertFrame(Util.frames[3]);

        // Util.mSelectedItem is static and the @Before reset does not rerun, so the new instance
        // must open on frame 3.
        page.finish();
        page = Robolectric.buildActivity(CropImageActivity.EditingPage.class).setup().get();
        gallery = page.findViewById(R.id.gallery1);
        assertFrame(Util.frames[3]);
        assertEquals(3, gallery.getSelectedItemPosition());
        assertEquals(3, Util.mSelectedItem);
    }

    @Test
    public void setWallpaperGivesTheDeviceThePhotoUnderTheFrame() {
        page.findViewById(R.id.setwallpaper).performClick();
        // Reads the private bitmap field of Robolectric's WallpaperManager shadow by reflection.
        Bitmap wallpaper = ReflectionHelpers.getField(Shadow.extract(WallpaperManager.getInstance(page)), "bitmap");
        View frame = page.findViewById(R.id.main);
        assertEquals(frame.getWidth(), wallpaper.getWidth());
        assertEquals(frame.getHeight(), wallpaper.getHeight());
        // sameAs requires matching size, config and pixels, so this redraw uses RGB_565 like the
        // wallpaper it is compared with.
        Bitmap picture = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.RGB_565);
        frame.draw(new Canvas(picture));
        assertTrue(wallpaper.sameAs(picture));
    }

    @Test
    public void addTextAddsClipArtAndSaveWritesAJpeg() {
        // The View argument of this click handler is unused here, so null is passed.
        page.addtext(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text)).setText("Hi");
        dialog.findViewById(R.id.ok).performClick();
        RelativeLayout layer = page.findViewById(R.id.laybg);
        // The newest child is last, so the added text is on top of the layer.
        assertTrue(layer.getChildAt(layer.getChildCount() - 1) instanceof ClipArt);

        page.findViewById(R.id.savepic).performClick();
        File[] saved = TestSupport.saveFolder(Environment.getExternalStorageDirectory()).listFiles();
        assertEquals(1, saved.length);
        View frame = page.findViewById(R.id.main);
        assertEquals(frame.getWidth(), BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
    }

    @Test
    public void saveWithAnAdReadyStillWritesTheJpeg() {
        // Replaces the private ad field by reflection with one that reports ready, so saving takes
        // the ad-ready branch.
        ReflectionHelpers.setField(page, "startAppAd", new StartAppAd(page) {
            @Override
            public boolean isReady() {
                return true;
            }
        });
        page.findViewById(R.id.savepic).performClick();
        assertEquals(1, TestSupport.saveFolder(Environment.getExternalStorageDirectory()).listFiles().length);
        assertEquals(page.getString(R.string.savedsucc), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedSaveSaysSoAndBackStillAsksToSave() throws Exception {
        // With the folder blocked the write fails, driving the error branch.
        TestSupport.blockSaveFolder(Environment.getExternalStorageDirectory());
        page.findViewById(R.id.savepic).performClick();
        assertEquals("Sorry! An error occurred.", ShadowToast.getTextOfLatestToast());
        page.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(page.getString(R.string.would), shadowOf(dialog).getMessage().toString());
        // The dialog is showing and the activity is not finishing: back waits for an answer.
        assertEquals(false, page.isFinishing());
    }
}
