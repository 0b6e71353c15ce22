/*
 * Tests MirrorActivity on a 300 by 200 quadrants photo: mode thumbnails, dragging the source
 * rectangle, saving and sharing renders, frames, crop and background picks, and a failed save.
 * screenPicture cuts the drawn mirrorView down to the current mode's rectTotalArea so it can be
 * compared with a saved file. save() reads that file back from the save folder. pan and
 * assertPanKept check that rendering for save or share leaves the mode's source rectangle and its
 * drag state as they were.
 */
package apps.pictovideo.editor;

import static apps.pictovideo.editor.TestSupport.colour;
import static apps.pictovideo.editor.TestSupport.draw;
import static apps.pictovideo.editor.TestSupport.jpeg;
import static apps.pictovideo.editor.TestSupport.quadrants;
import static apps.pictovideo.editor.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import apps.pictovideo.editor.crop.CropImage;
import apps.pictovideo.picturevideomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MirrorActivityTest {

    private MirrorActivity mirror;

    @Before
    public void open() {
        HoardingApplication.BITMAP = quadrants(300, 200);
        mirror = Robolectric.buildActivity(MirrorActivity.class).setup().get();
    }

    /** The mirror picture as the screen shows it. */
    private Bitmap screenPicture() {
        // rectTotalArea is the part of the view filled by the mirror picture; its float edges are
        // rounded to whole pixels for the cut.
        RectF area = mirror.mirrorView.getCurrentMirrorMode().rectTotalArea;
        return Bitmap.createBitmap(draw(mirror.mirrorView), Math.round(area.left), Math.round(area.top),
                Math.round(area.width()), Math.round(area.height()));
    }

    /** The newest saved file's picture. */
    private Bitmap save() {
        mirror.save(null);
        File[] saved = TestSupport.saveFolder(new File(Util.sdcard)).listFiles();
        // The last path in sorted order is taken as the newest file.
        Arrays.sort(saved);
        return BitmapFactory.decodeFile(saved[saved.length - 1].getPath());
    }

    @Test
    public void eachThumbnailSelectsItsOwnMode() {
        LinearLayout thumbnails = mirror.findViewById(R.id.innerLay);
        // Expects one thumbnail per entry of Util.mirrors and 20 distinct modes, so clicking
        // thumbnail i must set currentModeIndex to i.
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
        // A 10 px drag to the left must move the source rectangle without changing its width.
        touch(view, MotionEvent.ACTION_DOWN, 250, 300);
        touch(view, MotionEvent.ACTION_MOVE, 240, 300);
        assertNotEquals(before, mode.getSrcRect());
        assertEquals(before.width(), mode.getSrcRect().width(), 0.01f);
        // Dragging far in both directions must keep the source inside the 300 px bitmap. The
        // integer draw rectangle must follow the rounded float left edge.
        touch(view, MotionEvent.ACTION_MOVE, -5000, 300);
        touch(view, MotionEvent.ACTION_MOVE, 5000, 300);
        RectF src = mode.getSrcRect();
        assertTrue(src.left >= 0 && src.right <= 300);
        assertEquals(Math.round(src.left), mode.getDrawBitmapSrc().left);
    }

    private void thumbnail(int index) {
        ((LinearLayout) mirror.findViewById(R.id.innerLay)).getChildAt(index).findViewById(R.id.image2).performClick();
    }

    /** Drags 10 px up and to the left and gives the mode's source rectangle after it. */
    private RectF pan() {
        // Moving from (100, 300) to (90, 290) drags by 10 px on each axis.
        touch(mirror.mirrorView, MotionEvent.ACTION_DOWN, 100, 300);
        touch(mirror.mirrorView, MotionEvent.ACTION_MOVE, 90, 290);
        return new RectF(mirror.mirrorView.getCurrentMirrorMode().getSrcRect());
    }

    /** After a render the view keeps the pan: same rectangle, and a drag goes on from it. */
    private void assertPanKept(RectF start, RectF panned) {
        assertEquals(panned, mirror.mirrorView.getCurrentMirrorMode().getSrcRect());
        RectF further = pan();
        // A second pan after a render must move by the same amount as the first, showing the drag
        // continues from the kept position.
        assertEquals(panned.left - start.left, further.left - panned.left, 0.01f);
        assertEquals(panned.top - start.top, further.top - panned.top, 0.01f);
    }

    @Test
    public void saveWritesASquareJpegOfEvenSideThatMatchesTheScreenAndKeepsThePan() {
        // Uses the third mode, then pans so the render has to honour a moved source.
        thumbnail(2);
        RectF start = new RectF(mirror.mirrorView.getCurrentMirrorMode().getSrcRect());
        RectF panned = pan();
        assertNotEquals(start, panned);
        Bitmap screen = screenPicture();
        Bitmap image = save();
        assertEquals(image.getWidth(), image.getHeight());
        // The saved image must be square with an even side no smaller than maxSizeForSave() − 1,
        // allowing one pixel lost when the side is made even.
        assertEquals(0, image.getWidth() % 2);
        assertTrue(image.getWidth() >= Util.maxSizeForSave() - 1);
        // Samples a 5 by 5 grid at about 10, 30, 50, 70 and 90 percent of each side; the colours
        // at each relative point must agree between screen and file.
        for (float x = 0.1f; x < 1; x += 0.2f) {
            for (float y = 0.1f; y < 1; y += 0.2f) {
                assertEquals(colour(screen.getPixel((int) (x * screen.getWidth()), (int) (y * screen.getHeight()))),
                        colour(image.getPixel((int) (x * image.getWidth()), (int) (y * image.getHeight()))));
            }
        }
        // Saving must not change what the view shows.
        assertTrue(screen.sameAs(screenPicture()));
        assertPanKept(start, panned);
    }

    @Test
    public void aChosenFrameIsInTheSavedFile() {
        // blur opens the colour and frame panel, the same panel checked in
        // theFrameTabPutsAFrameOverTheMirror.
        mirror.blur(null);
        ((LinearLayout) mirror.findViewById(R.id.innerLay1)).getChildAt(1).performClick();
        // The second frame is chosen and then confirmed with doneColor.
        mirror.doneColor(null);
        Bitmap frame = BitmapFactory.decodeResource(mirror.getResources(), Util.frames[1]);
        Bitmap image = save();
        // The frame's middle-left pixel must appear at x 1 of the saved file, showing the frame is
        // drawn across the whole saved picture.
        assertEquals(colour(frame.getPixel(0, frame.getHeight() / 2)), colour(image.getPixel(1, image.getHeight() / 2)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theFrameSquareCoversTheMirrorPicture() {
        // With w360dp at xhdpi the screen is 720 px wide. The frame view must be that wide and
        // must lie exactly over rectTotalArea once both are in screen coordinates.
        int[] at = new int[2];
        mirror.image.getLocationOnScreen(at);
        Rect frame = new Rect(at[0], at[1], at[0] + mirror.image.getWidth(), at[1] + mirror.image.getHeight());
        mirror.mirrorView.getLocationOnScreen(at);
        RectF picture = new RectF(mirror.mirrorView.getCurrentMirrorMode().rectTotalArea);
        picture.offset(at[0], at[1]);
        assertEquals(720, frame.width());
        assertEquals(new RectF(frame), picture);
    }

    @Test
    public void aCropOfAnotherSizeIsShownWhole() throws Exception {
        mirror.crop(null);
        Intent toCrop = shadowOf(mirror).getNextStartedActivityForResult().intent;
        // For the 800 by 600 crop, the source is expected to keep the full 600 px height and a 300
        // px width centred at left (800 − 300) / 2 = 250. That span crosses the middle line at
        // 400, so all four quadrant colours should show on screen.
        Uri cropped = Uri.fromFile(jpeg(quadrants(800, 600), "cropped.jpg"));
        shadowOf(mirror).receiveResult(toCrop, MirrorActivity.RESULT_OK, new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT",
                new CropImage.ActivityResult(cropped, null, new float[8], new Rect(0, 0, 800, 600), 0)));
        assertEquals(800, HoardingApplication.BITMAP.getWidth());
        assertEquals(600, HoardingApplication.BITMAP.getHeight());
        assertEquals(new RectF(250, 0, 550, 600), mirror.mirrorView.getCurrentMirrorMode().getSrcRect());
        Bitmap screen = screenPicture();
        HashSet<Integer> colours = new HashSet<>();
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                colours.add(colour(screen.getPixel(x * screen.getWidth() / 8, y * screen.getHeight() / 8)));
            }
        }
        assertEquals(new HashSet<>(Arrays.asList(Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW)), colours);
    }

    @Test
    public void shareHandsTheRenderToTheShareScreenAndTheViewStaysAsItWas() {
        // Cleared so that the later assertNotNull shows share set the bitmap.
        HoardingApplication.SHARE_BITMAP = null;
        thumbnail(0);
        RectF start = new RectF(mirror.mirrorView.getCurrentMirrorMode().getSrcRect());
        RectF panned = pan();
        Bitmap before = draw(mirror.mirrorView);
        mirror.share(null);
        assertNotNull(HoardingApplication.SHARE_BITMAP);
        assertEquals(ShareImage.class.getName(), shadowOf(mirror).getNextStartedActivity().getComponent().getClassName());
        // Rendering for share must leave the view's drawing and pan as they were.
        assertTrue(before.sameAs(draw(mirror.mirrorView)));
        assertPanKept(start, panned);
    }

    @Test
    public void aPhotoPickedWithoutAGalleryPathIsShown() throws Exception {
        mirror.background(null);
        // A plain file URI, not a gallery entry, is still expected to load at a third, 160 / 3 =
        // 53 px wide, and to become the view's sourceBitmap.
        Uri picked = Uri.fromFile(jpeg(quadrants(160, 120), "picked.jpg"));
        shadowOf(mirror).receiveResult(shadowOf(mirror).getNextStartedActivityForResult().intent, MirrorActivity.RESULT_OK,
                new Intent().setData(picked));
        assertEquals(160 / 3, HoardingApplication.BITMAP.getWidth());
        assertEquals(HoardingApplication.BITMAP, mirror.sourceBitmap);
    }

    @Test
    public void aFailedSaveSaysSoAndBackStillAsksToSave() throws Exception {
        TestSupport.blockSaveFolder(new File(Util.sdcard));
        try {
            mirror.save(null);
            assertEquals("Sorry! An error occurred.", ShadowToast.getTextOfLatestToast());
            mirror.onBackPressed();
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            assertFalse(mirror.isFinishing());
        } finally {
            // Deleting the blocked folder afterwards lets later tests save.
            TestSupport.saveFolder(new File(Util.sdcard)).delete();
        }
    }

    @Test
    public void theFrameTabPutsAFrameOverTheMirror() {
        mirror.blur(null);
        // Advances the main looper 500 ms so the panel can finish appearing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, mirror.findViewById(R.id.colorlay).getVisibility());
        LinearLayout frames = mirror.findViewById(R.id.innerLay1);
        assertEquals(Util.frames.length, frames.getChildCount());
        frames.getChildAt(1).performClick();
        assertNotNull(mirror.image.getBackground());
        // Cancelling must hide the panel and reset the frame view's background to a ColorDrawable
        // of 0, which is fully transparent.
        mirror.cancelColor(null);
        assertEquals(View.GONE, mirror.findViewById(R.id.colorlay).getVisibility());
        assertEquals(0, ((android.graphics.drawable.ColorDrawable) mirror.image.getBackground()).getColor());
    }
}
