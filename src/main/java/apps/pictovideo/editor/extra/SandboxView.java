package apps.pictovideo.editor.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import apps.pictovideo.editor.CropImageActivity;

/**
 * The frame editor's photo: GridSandboxView's drag, pinch and rotate, hiding the editor's text
 * handles on each touch and keeping the touch, as the other sandbox views do for their screens.
 */
public class SandboxView extends GridSandboxView {

    public SandboxView(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Text handles are hidden before the photo moves.
        CropImageActivity.EditingPage.disableall();
        super.onTouch(view, event);
        // True whatever the parent returns, so the rest of the gesture keeps coming here.
        return true;
    }
}
