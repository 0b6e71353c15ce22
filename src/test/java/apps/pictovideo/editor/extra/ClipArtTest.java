/*
 * Checks the two clip art views, ClipArt and lazylist LoveClipArt. check adds a clip to a shared
 * RelativeLayout, then uses reflection to call setFreeze and setColor by name, clicking the delete
 * handle while frozen and after unfreezing. The last test lays the clip out, turns it a quarter
 * and drags its scale handle with synthetic touches from TestSupport.
 */
package apps.pictovideo.editor.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import apps.pictovideo.editor.TestSupport;
import apps.pictovideo.editor.lazylist.LoveClipArt;
import apps.pictovideo.picturevideomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClipArtTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final RelativeLayout parent = new RelativeLayout(context);

    /** Clicks the delete handle, frozen then not, and tints; the same for both clip art classes. */
    private void check(RelativeLayout clip) {
        // Delete removes the clip from its parent, so the parent's child count shows whether a
        // click took effect.
        parent.addView(clip);
        View delete = clip.findViewById(R.id.del);
        // While frozen, a click on the delete handle leaves the clip in place.
        ReflectionHelpers.callInstanceMethod(clip, "setFreeze", ClassParameter.from(boolean.class, true));
        delete.performClick();
        assertEquals("frozen clip art stays", 1, parent.getChildCount());
        ReflectionHelpers.callInstanceMethod(clip, "setFreeze", ClassParameter.from(boolean.class, false));
        ReflectionHelpers.callInstanceMethod(clip, "setColor", ClassParameter.from(int.class, Color.RED));
        // setColor keeps the colour as the tag of the clipart image, which is what is checked
        // here.
        assertEquals(Color.RED, clip.findViewById(R.id.clipart).getTag());
        delete.performClick();
        assertEquals(0, parent.getChildCount());
    }

    @Test
    public void clipArtDeleteFreezeAndColour() {
        ClipArt clip = new ClipArt(context, 0, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), false);
        assertEquals(240, clip.getLayoutParams().width);
        // Before any tint the image's tag is 0.
        assertEquals(0, clip.getImageView().getTag());
        // disableAll hides the delete handle; visibleAll shows the handles again before the shared
        // checks.
        clip.disableAll();
        assertEquals(View.INVISIBLE, clip.findViewById(R.id.del).getVisibility());
        clip.visibleAll();
        check(clip);
    }

    @Test
    public void loveClipArtFromADrawableDeleteFreezeAndColour() {
        LoveClipArt clip = new LoveClipArt(context, R.drawable.sticker1, null, true);
        assertNotNull(clip.getImageView().getDrawable());
        check(clip);
    }

    @Test
    public void aSidewaysDragOnAQuarterTurnedLoveClipArtsScaleHandleChangesItsHeight() {
        LoveClipArt clip = new LoveClipArt(context, 0, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), false);
        parent.addView(clip);
        TestSupport.layout(parent, 1000, 1000);
        // A quarter turn makes a drag along the screen's x axis run along the clip's own height.
        clip.setRotation(90);
        View scale = clip.findViewById(R.id.sacle);
        // Touch coordinates are relative to the scale handle; the move is 40 px along x with no
        // change in y.
        TestSupport.touch(scale, MotionEvent.ACTION_DOWN, 0, 0);
        TestSupport.touch(scale, MotionEvent.ACTION_MOVE, 40, 0);
        // After the sideways drag the width reads 300 and the height 220.
        assertEquals(300, clip.getLayoutParams().width);
        assertEquals(220, clip.getLayoutParams().height);
    }
}
