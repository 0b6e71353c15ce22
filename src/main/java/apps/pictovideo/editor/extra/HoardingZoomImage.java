/*
 * Draws its drawable through one Matrix: fit() resets zoom to 1 and rebuilds a
 * scale-to-fit-and-centre matrix whenever the drawable or the view size changes. onTouchEvent
 * feeds each event to a two-finger TouchManager, then multiplies a pinch scale or a pan onto that
 * same matrix. zoom tracks the total scale relative to the fit and is held between 1 and MAX_ZOOM;
 * once it is back at exactly 1, fit() replaces the matrix, which also undoes any pan.
 */
package apps.pictovideo.editor.extra;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The full-size image of the saved images viewer: fitted and centred when set, two fingers zoom
 * it between one and four times, and one finger pans it while zoomed. A touch listener set on it
 * still sees every touch first.
 */
public class HoardingZoomImage extends ImageView {

    private static final float MAX_ZOOM = 4f;
    private final TouchManager touchManager = new TouchManager(2);
    private final Matrix matrix = new Matrix();
    /**
     * Relative to the fitted scale, not the matrix's absolute scale.
     */
    private float zoom = 1f;

    public HoardingZoomImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without the MATRIX scale type, setImageMatrix would have no effect.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        Drawable drawable = getDrawable();
        zoom = 1f;
        // Before layout the width is 0; onSizeChanged calls fit() again once the view is measured.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        // View 1080 by 1920 with a 4000 by 3000 image: min(0.27, 0.64) = 0.27 gives 1080 by 810,
        // shifted down (1920 - 810) / 2 = 555.
        float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2f,
                (getHeight() - drawable.getIntrinsicHeight() * scale) / 2f);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchManager.update(event);
        if (touchManager.getPressCount() == 2) {
            float before = touchManager.getPreviousVector(0, 1).getLength();
            // Ratio of finger spread now to before. Right after a finger change the previous
            // points equal the current ones, so the factor is 1 and nothing jumps.
            float factor = before == 0 ? 1f : touchManager.getVector(0, 1).getLength() / before;
            // At zoom 3.5 a factor of 1.5 is cut to 4 / 3.5 = 1.143, ending at zoom 4. At zoom 1.2
            // a factor of 0.5 is raised to 1 / 1.2, bringing zoom back to about 1.
            factor = Math.max(1f / zoom, Math.min(MAX_ZOOM / zoom, factor));
            zoom *= factor;
            Vector2D a = touchManager.getPoint(0);
            Vector2D b = touchManager.getPoint(1);
            // Scaling about the midpoint keeps the spot between the two fingers still.
            matrix.postScale(factor, factor, (a.getX() + b.getX()) / 2f, (a.getY() + b.getY()) / 2f);
        } else if (touchManager.getPressCount() == 1 && zoom > 1f) {
            Vector2D delta = touchManager.moveDelta(0);
            matrix.postTranslate(delta.getX(), delta.getY());
        }
        // This is an exact float comparison.
        if (zoom == 1f) {
            fit();
        } else {
            setImageMatrix(matrix);
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
