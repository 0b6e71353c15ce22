/*
 * Checks views that move and scale their content under touch, plus the colour picker dialog.
 * Synthetic touches from TestSupport.touch go to a laid-out view, and results are read by drawing
 * the view into a bitmap and sampling pixels, or from the image matrix. Several views read static
 * fields on InstaPic, InstaSandboxView and CropImageActivity.EditingPage, so reflection sets those
 * fields before each view is built. dragThenSpread is shared by the three sandbox views; the PiP
 * surface starts smaller and gets only the drag part.
 */
package apps.pictovideo.editor.extra;

import static apps.pictovideo.editor.TestSupport.POINTER_1_DOWN;
import static apps.pictovideo.editor.TestSupport.draw;
import static apps.pictovideo.editor.TestSupport.layout;
import static apps.pictovideo.editor.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import apps.pictovideo.editor.CropImageActivity;
import apps.pictovideo.editor.GridUtil;
import apps.pictovideo.editor.InstaPic;
import apps.pictovideo.editor.PipActivity;
import apps.pictovideo.editor.Stickerview.view.StickerView;
import apps.pictovideo.picturevideomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TouchViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A fully opaque red square, so a sampled pixel either equals Color.RED exactly or lies off
     * the square.
     */
    private static Bitmap red(int side) {
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    /** A 20 px red square starts centred; a drag moves it, then a spread to three times scales it. */
    private static void dragThenSpread(View view) {
        // The view is drawn once before any touch, so placement done while drawing is in place
        // when the first event arrives.
        layout(view, 200, 200);
        draw(view);
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // A drag of 50 by 30 moves the centre of the square from 100, 100 to 150, 130.
        touch(view, MotionEvent.ACTION_MOVE, 150, 130);
        touch(view, MotionEvent.ACTION_UP, 150, 130);
        Bitmap moved = draw(view);
        assertEquals(Color.RED, moved.getPixel(150, 130));
        // The square is 20 px wide, so after the move the old centre lies 50 px from its nearest
        // edge.
        assertNotEquals(Color.RED, moved.getPixel(100, 100));

        // Two fingers 20 px apart spread to 60 px apart, a factor of 3. The square grows to 60 px
        // around 150, 130, which takes x = 175, 25 px from the centre, inside it; unscaled it
        // reaches only 10 px out.
        touch(view, MotionEvent.ACTION_DOWN, 140, 130);
        touch(view, POINTER_1_DOWN, 140, 130, 160, 130);
        touch(view, MotionEvent.ACTION_MOVE, 120, 130, 180, 130);
        assertEquals(Color.RED, draw(view).getPixel(175, 130));
    }

    @Test
    public void sandboxViewsDragAndPinch() {
        // These statics must be set before the sandbox views are built and touched.
        ReflectionHelpers.setStaticField(InstaPic.class, "backgroundLayout", new RelativeLayout(context));
        ReflectionHelpers.setStaticField(InstaSandboxView.class, "scale", 1f);
        ReflectionHelpers.setStaticField(InstaSandboxView.class, "angle", 0f);
        dragThenSpread(new InstaSandboxView(context, red(20)));

        ReflectionHelpers.setStaticField(CropImageActivity.EditingPage.class, "layBg", new RelativeLayout(context));
        SandboxView sandbox = new SandboxView(context, red(20));
        dragThenSpread(sandbox);
        // SandboxView accepts a down even far off its square, at 1, 1.
        assertTrue("the frame editor's photo keeps the touch", touch(sandbox, MotionEvent.ACTION_DOWN, 1, 1));

        GridSandboxView grid = new GridSandboxView(context, red(20));
        FrameLayout host = new FrameLayout(context);
        host.addView(grid);
        // The grid view goes inside a FrameLayout, so the touches reach it through a parent's
        // dispatch.
        dragThenSpread(host);
        touch(grid, MotionEvent.ACTION_UP, 0, 0);
        // After an up, a down at 40, 60 is recorded in GridUtil.offsetX and offsetY.
        touch(grid, MotionEvent.ACTION_DOWN, 40, 60);
        assertEquals(40, GridUtil.offsetX);
        assertEquals(60, GridUtil.offsetY);

        GridSandboxView swapped = new GridSandboxView(context, red(20));
        layout(swapped, 200, 200);
        draw(swapped);
        // A 40 px square centred in 200 px spans 80 to 119, so 81 and 118 are red; a 20 px square
        // would span only 90 to 109.
        swapped.setBitmap(red(40));
        Bitmap drawn = draw(swapped);
        assertEquals("a new bitmap is centred at its own size", Color.RED, drawn.getPixel(81, 81));
        assertEquals(Color.RED, drawn.getPixel(118, 118));
    }

    @Test
    public void pipHostsASurfaceThatDragsAndHidesClipArtHandles() {
        // PipActivity takes its photo from this static field during setup.
        apps.pictovideo.editor.HoardingApplication.BITMAP = red(20);
        Activity pip = Robolectric.buildActivity(PipActivity.class).setup().get();
        FrameLayout root = (FrameLayout) pip.findViewById(android.R.id.content);
        // Under the content root, the surface is child 0 and the clip art layer child 1.
        FrameLayout content = (FrameLayout) root.getChildAt(0);
        Surface surface = (Surface) content.getChildAt(0);
        RelativeLayout layer = (RelativeLayout) content.getChildAt(1);
        ClipArt clipArt = new ClipArt(pip, 0, red(10), false);
        layer.addView(clipArt);
        surface.setBitmap(red(20));
        dragThenSpreadAtSurfaceScale(surface);
        // Dragging the surface hides the delete handle of clip art in the layer above it.
        assertEquals(View.INVISIBLE, clipArt.findViewById(R.id.del).getVisibility());
    }

    /** Surface starts at 0.74 of the bitmap, so its square is about 15 px. */
    private static void dragThenSpreadAtSurfaceScale(Surface surface) {
        // About 15 px at 0.74 scale, the square still covers the centre, and a 50 px drag clears
        // the old spot.
        layout(surface, 200, 200);
        assertEquals(Color.RED, draw(surface).getPixel(100, 100));
        touch(surface, MotionEvent.ACTION_DOWN, 100, 100);
        touch(surface, MotionEvent.ACTION_MOVE, 150, 130);
        Bitmap moved = draw(surface);
        assertEquals(Color.RED, moved.getPixel(150, 130));
        assertNotEquals(Color.RED, moved.getPixel(100, 100));
    }

    @Test
    public void stickerEditsMovesAndDeletes() {
        final int[] deleted = {0};
        final StickerView[] edited = {null};
        FrameLayout parent = new FrameLayout(context);
        StickerView sticker = new StickerView(context);
        parent.addView(sticker);
        sticker.setImageResource(R.drawable.sticker1);
        sticker.setOperationListener(new StickerView.OperationListener() {
            public void onDeleteClick() {
                deleted[0]++;
            }

            public void onEdit(StickerView stickerView) {
                edited[0] = stickerView;
            }

            public void onTop(StickerView stickerView) {
            }
        });
        layout(parent, 296, 296);
        // A down off the sticker returns false, so the event passes to whatever lies below.
        assertFalse("a touch off the sticker passes through", touch(sticker, MotionEvent.ACTION_DOWN, 5, 5));
        // A down on the sticker's centre reports it to onEdit.
        touch(sticker, MotionEvent.ACTION_DOWN, 148, 148);
        assertEquals(sticker, edited[0]);

        // In edit mode the sticker moves 20 px along x.
        sticker.setInEdit(true);
        touch(sticker, MotionEvent.ACTION_MOVE, 168, 148);
        touch(sticker, MotionEvent.ACTION_UP, 168, 148);
        // A down at 100, 100 no longer hits the delete handle, while the same down 20 px to the
        // right does.
        touch(sticker, MotionEvent.ACTION_DOWN, 100, 100);
        assertEquals("the delete handle moved with the sticker", 0, deleted[0]);
        touch(sticker, MotionEvent.ACTION_DOWN, 120, 100);
        assertEquals(1, deleted[0]);
    }

    @Test
    public void zoomImageFitsZoomsOnASpreadAndLeavesTouchesToItsListener() {
        HoardingZoomImage image = new HoardingZoomImage(context, null);
        final int[] seen = {0};
        image.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                seen[0]++;
                return false;
            }
        });
        layout(image, 200, 200);
        image.setImageBitmap(red(100));
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // A 100 px bitmap is fitted to the 200 px view, giving a scale of 2.
        assertEquals(2f, values[Matrix.MSCALE_X], 0.01f);

        // Fingers 20 px apart spread to 40 px, doubling the scale from 2 to 4.
        touch(image, MotionEvent.ACTION_DOWN, 90, 100);
        touch(image, POINTER_1_DOWN, 90, 100, 110, 100);
        touch(image, MotionEvent.ACTION_MOVE, 80, 100, 120, 100);
        image.getImageMatrix().getValues(values);
        assertEquals(4f, values[Matrix.MSCALE_X], 0.01f);
        // The listener saw all three events, and its false return did not stop the zoom.
        assertEquals(3, seen[0]);
    }

    @Test
    public void colorPickerHandsTheTappedColourOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] chosen = {0};
        ColorPickerDialog dialog = new ColorPickerDialog(activity, Color.WHITE, new ColorPickerDialog.OnColorSelectedListener() {
            public void onColorSelected(int color) {
                chosen[0] = color;
            }
        });
        dialog.show();
        // The dialog tags each swatch with its colour value, so the view tagged Util.img[3] can be
        // found and clicked.
        int color = apps.pictovideo.editor.Util.img[3];
        dialog.getWindow().getDecorView().findViewWithTag(color).performClick();
        assertEquals(color, chosen[0]);
        // A tap passes its colour to the listener and closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
