/*
 * Exercises InstaPic, the square editor. Before each test, open() places a 300 by 200 photo in
 * HoardingApplication.BITMAP and finds the square FrameLayout (R.id.layMaain), which holds the
 * photo view, the backdrop and any added text or stickers. Tests call the screen's handlers
 * directly with a null view. They read the results from the square's background drawable and
 * children, from the statics in HoardingApplication and Util, and from Robolectric shadows for
 * started intents, toasts and dialogs. Those statics live across tests, so tests that depend on
 * them set them first. Wherever a handler posts work, the main looper is idled before anything is
 * checked.
 */
package apps.pictovideo.editor;

import static apps.pictovideo.editor.TestSupport.colour;
import static apps.pictovideo.editor.TestSupport.draw;
import static apps.pictovideo.editor.TestSupport.jpeg;
import static apps.pictovideo.editor.TestSupport.photo;
import static apps.pictovideo.editor.TestSupport.quadrants;
import static apps.pictovideo.editor.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import apps.pictovideo.editor.Stickerview.view.StickerView;
import apps.pictovideo.editor.crop.CropImage;
import apps.pictovideo.editor.device.GalleryProvider;
import apps.pictovideo.editor.extra.ClipArt;
import apps.pictovideo.editor.extra.InstaSandboxView;
import apps.pictovideo.picturevideomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class InstaPicTest {

    /**
     * Filled in by open() before each test; the controller is kept so a test can pause and resume
     * the activity.
     */
    private ActivityController<InstaPic> controller;
    private InstaPic insta;
    private FrameLayout square;

    @Before
    public void open() {
        HoardingApplication.BITMAP = photo(300, 200);
        controller = Robolectric.buildActivity(InstaPic.class).setup();
        insta = controller.get();
        square = insta.findViewById(R.id.layMaain);
        // Runs posted work so the square has its size and backdrop before any test looks at them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheFittedPhotoOnItsBlurredSquare() {
        // The square is expected to match the screen width on both sides, and its backdrop bitmap
        // to have the same side.
        int side = insta.getResources().getDisplayMetrics().widthPixels;
        // The first child is the draggable photo view.
        assertTrue(square.getChildAt(0) instanceof InstaSandboxView);
        Bitmap background = ((BitmapDrawable) square.getBackground()).getBitmap();
        assertEquals(side, background.getWidth());
        assertEquals(side, background.getHeight());
        assertEquals(side, square.getWidth());
        assertEquals(side, square.getHeight());
    }

    @Test
    public void blurReleaseReblursAndAColourTapSetsTheBackground() {
        // Opens the blur panel; the current Util.blurredImage is kept so it can be compared once
        // the slider is released.
        insta.blur(null);
        Bitmap before = Util.blurredImage;
        SeekBar seekBar = insta.findViewById(R.id.seekBar1);
        // The listener is read from SeekBar's private field, so the test can feed progress 3 and
        // then a release, as a user's drag would.
        SeekBar.OnSeekBarChangeListener listener = ReflectionHelpers.getField(seekBar, "mOnSeekBarChangeListener");
        listener.onProgressChanged(seekBar, 3, true);
        listener.onStopTrackingTouch(seekBar);
        // On release, a new blurred bitmap is expected to replace the cached one and become the
        // square's background.
        assertNotSame(before, Util.blurredImage);
        assertEquals(Util.blurredImage, ((BitmapDrawable) square.getBackground()).getBitmap());

        LinearLayout colours = insta.findViewById(R.id.innerLay);
        // Clicks the image2 view of the fourth swatch; the background must become a ColorDrawable
        // of Util.img[3].
        colours.getChildAt(3).findViewById(R.id.image2).performClick();
        assertEquals((int) Util.img[3], ((ColorDrawable) square.getBackground()).getColor());
        // Cancelling the colour is expected to restore the blurred bitmap as the background.
        insta.cancelColor(null);
        assertEquals(Util.blurredImage, ((BitmapDrawable) square.getBackground()).getBitmap());
    }

    @Test
    public void flipMirrorsThePhotoAndItsBackdrop() {
        // The cast selects the flip(View) overload.
        insta.flip((View) null);
        Bitmap flipped = HoardingApplication.BITMAP;
        // After the flip, blue is expected at the left and red at the right, both in the photo and
        // in the backdrop built from it.
        assertEquals(Color.BLUE, flipped.getPixel(10, 100));
        assertEquals(Color.RED, flipped.getPixel(290, 100));
        Bitmap backdrop = ((BitmapDrawable) square.getBackground()).getBitmap();
        assertEquals(Color.BLUE, colour(backdrop.getPixel(5, backdrop.getHeight() / 2)));
        assertEquals(Color.RED, colour(backdrop.getPixel(backdrop.getWidth() - 5, backdrop.getHeight() / 2)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void cascadeNestsFiveFramesWithThePhotoFittedInTheInnermost() {
        // A green rectangle covers all but a 20 px border, so only the border keeps the photo's
        // own colours. Fitted into 280 px, the 600 px width scales by about 0.467, leaving a
        // border of about 9 px. Pixels at x 2 and x 277 therefore fall in the left and right
        // borders.
        Bitmap bordered = photo(600, 400);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        new Canvas(bordered).drawRect(20, 20, 580, 380, green);
        HoardingApplication.BITMAP = bordered;
        // The drag views share their pinch and turn; those of other tests are undone.
        ReflectionHelpers.setStaticField(InstaSandboxView.class, "scale", 1f);
        ReflectionHelpers.setStaticField(InstaSandboxView.class, "angle", 0f);
        // After cascade, the looper is idled and the square drawn so every frame has its final
        // size.
        insta.cascade(null);
        shadowOf(Looper.getMainLooper()).idle();
        draw(square);
        ArrayList<View> frames = new ArrayList<>();
        // The exact class check counts only plain FrameLayout children and skips subclasses such
        // as the photo view. Each frame's background bounds must span the frame's own width.
        for (int i = 0; i < square.getChildCount(); i++) {
            if (square.getChildAt(i).getClass() == FrameLayout.class) {
                frames.add(square.getChildAt(i));
                assertEquals(square.getChildAt(i).getWidth(), square.getChildAt(i).getBackground().getBounds().width());
            }
        }
        // Five frames are expected, the fifth in child order being the innermost; with the 720 px
        // screen given by w360dp at xhdpi, it is expected to be 280 px wide.
        assertEquals(5, frames.size());
        Bitmap innermost = draw(frames.get(4));
        assertEquals(280, innermost.getWidth());
        assertEquals(Color.RED, colour(innermost.getPixel(2, 140)));
        assertEquals(Color.BLUE, colour(innermost.getPixel(277, 140)));
    }

    @Test
    public void aBackgroundPhotoTakenSidewaysIsTurned() throws Exception {
        // Installs the test gallery provider so the file can be handed back as a content URI.
        GalleryProvider.install();
        File file = TestSupport.sideways(photo(300, 210), "sideways.jpg");
        // changebg starts a pick for a result; the test answers it straight away with the provider
        // URI as the data.
        insta.changebg(null);
        shadowOf(insta).receiveResult(shadowOf(insta).getNextStartedActivityForResult().intent, InstaPic.RESULT_OK,
                new Intent().setData(GalleryProvider.add(file)));
        Bitmap background = ((BitmapDrawable) square.getBackground()).getBitmap();
        int side = background.getWidth();
        // The backdrop is expected to be turned a quarter, so the photo's red left half lies along
        // the top and blue along the bottom.
        assertEquals("the red left half is on top", Color.RED, colour(background.getPixel(side * 3 / 4, 5)));
        assertEquals(Color.BLUE, colour(background.getPixel(side / 4, side - 5)));
    }

    @Test
    public void addTextRefusesEmptyTextAndAddsClipArt() {
        // Opens the text dialog; pressing OK with the field empty must only show the toast.
        insta.addtext(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("Please type text first", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.text)).setText("Hello");
        dialog.findViewById(R.id.ok).performClick();
        // The added text is expected as the square's last child: a ViewGroup whose first child is
        // a ClipArt.
        View added = ((FrameLayout) square).getChildAt(square.getChildCount() - 1);
        assertTrue(((android.view.ViewGroup) added).getChildAt(0) instanceof ClipArt);
        // Changing the backdrop colour must leave the text as the last child, drawn on top.
        insta.color(null);
        assertEquals("the text stays over the new backdrop", added, square.getChildAt(square.getChildCount() - 1));
    }

    /** Adds the first sticker through the sticker popup and gives it. */
    private View addSticker() {
        insta.Add_sticker(null);
        // The sticker popup is read from the activity's private field pop.
        PopupWindow popup = ReflectionHelpers.getField(insta, "pop");
        RecyclerView list = popup.getContentView().findViewById(R.id.recyclere_images);
        // The list is laid out at 320 by 400 so it creates item views that can be clicked.
        TestSupport.layout(list, 320, 400);
        // Clicking the first item is expected to add a StickerView for it as the square's top
        // child.
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View last = square.getChildAt(square.getChildCount() - 1);
        assertTrue(last instanceof StickerView);
        return last;
    }

    @Test
    public void aStickerIsAddedKeptThroughABlurAndDeleted() {
        View last = addSticker();
        // Rebuilding the backdrop with blur must keep the sticker as the last, topmost child.
        insta.blur(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(last, square.getChildAt(square.getChildCount() - 1));
        int side = square.getWidth();
        // The sticker is placed centred at its drawable's intrinsic width, so its top-left corner
        // is at (side − width) / 2 on both axes. For example, a side of 480 and a width of 100
        // give 190. A down event there is expected to remove the sticker.
        int sticker = insta.getResources().getDrawable(Util.sticker[0]).getIntrinsicWidth();
        float corner = (side - sticker) / 2f;
        touch(last, MotionEvent.ACTION_DOWN, corner, corner);
        assertTrue(square.indexOfChild(last) < 0);
    }

    @Test
    public void shareCapturesTheSquareWithoutTheStickerHandlesAsSaveDoes() {
        addSticker();
        // Save leaves its capture in SHARE_BITMAP, and share captures again, so the two results
        // can be compared.
        insta.save(null);
        Bitmap saved = HoardingApplication.SHARE_BITMAP;
        insta.share(null);
        // A new bitmap with equal pixels shows that share and save capture the square in the same
        // way, handles included or left out alike.
        assertNotSame(saved, HoardingApplication.SHARE_BITMAP);
        assertTrue(saved.sameAs(HoardingApplication.SHARE_BITMAP));
    }

    @Test
    public void aFailedSaveSaysSoAndBackStillAsksToSave() throws Exception {
        // The save folder is blocked so that writing the JPEG fails.
        TestSupport.blockSaveFolder(Environment.getExternalStorageDirectory());
        insta.save(null);
        assertEquals("Sorry! An error occurred.", ShadowToast.getTextOfLatestToast());
        // After a failed save, back must still open the save prompt and must not finish the
        // activity.
        insta.onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(false, insta.isFinishing());
    }

    @Test
    public void saveWritesAJpegOfTheSquare() {
        insta.save(null);
        // Exactly one file is expected, named image_ then digits then .jpg, with the square's
        // width and height.
        File[] saved = TestSupport.saveFolder(Environment.getExternalStorageDirectory()).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("image_\\d+\\.jpg"));
        Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(square.getWidth(), image.getWidth());
        assertEquals(square.getHeight(), image.getHeight());
    }

    @Test
    public void cropAndFilterRoundTrip() throws Exception {
        // crop must pass HoardingApplication.uri as the crop source extra.
        insta.crop(null);
        Intent toCrop = shadowOf(insta).getNextStartedActivityForResult().intent;
        assertEquals(HoardingApplication.uri, toCrop.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE"));
        // The crop result points at a 160 by 120 JPEG, with a rectangle covering it whole and
        // rotation 0.
        Uri cropped = Uri.fromFile(jpeg(quadrants(160, 120), "cropped.jpg"));
        Intent result = new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT",
                new CropImage.ActivityResult(cropped, null, new float[8], new Rect(0, 0, 160, 120), 0));
        shadowOf(insta).receiveResult(toCrop, InstaPic.RESULT_OK, result);
        assertEquals(160, HoardingApplication.BITMAP.getWidth());
        assertEquals(120, HoardingApplication.BITMAP.getHeight());
        // Red in the top-left quarter and yellow in the bottom-right show that the cropped image
        // is loaded upright and at full size.
        assertEquals(Color.RED, colour(HoardingApplication.BITMAP.getPixel(20, 20)));
        assertEquals(Color.YELLOW, colour(HoardingApplication.BITMAP.getPixel(140, 100)));

        // filter must start FilterActivity and set Util.fromEdit.
        insta.filter(null);
        assertEquals(FilterActivity.class.getName(), shadowOf(insta).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Util.fromEdit);
        // A new bitmap is set as a filter save would leave it; pausing and resuming must then
        // clear fromEdit.
        HoardingApplication.BITMAP = photo(50, 80);
        controller.pause().resume();
        assertEquals(false, Util.fromEdit);
    }
}
