/*
 * Shows one bitmap that one finger drags and two fingers pinch or twist, using the same
 * TouchManager-to-Matrix path as the other sandbox views. Each touch event first calls
 * InstaPic.disableall() and then updates the transform. Angle and scale are static, so every
 * InstaSandboxView shares them, and a new view starts with whatever values earlier ones left.
 * Width and height are final and come from the constructor's bitmap, so setBitmap swaps the image
 * while the centring offset keeps that first size.
 */
package apps.pictovideo.editor.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Toast;

import apps.pictovideo.editor.InstaPic;

public class InstaSandboxView extends View implements OnTouchListener {

    /**
     * Static, with scale: shared by all instances and kept after any one view is gone. Held in
     * radians.
     */
    private static float angle = 0.0F;
    private Bitmap bitmap;
    Context ctx;
    private final int height;
    private boolean isInitialized = false;
    private Vector2D position = new Vector2D();
    private static float scale = 1.0F;
    private TouchManager touchManager = new TouchManager(2);
    private Matrix transform = new Matrix();
    /**
     * Final, so it stays the constructor bitmap's width even after setBitmap.
     */
    private final int width;

    private Vector2D currentPointA = null;
    private Vector2D currentPointB = null;
    private Vector2D previousPointA = null;
    private Vector2D previousPointB = null;

    public InstaSandboxView(Context context, Bitmap bitmap) {
        super(context);
        this.ctx = context;
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        setOnTouchListener(this);
    }

    private static float getDegreesFromRadians(float radians) {
        return (float) (radians * 180.0D / Math.PI);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layout gives the view its size only after construction, so the start position is taken
        // from the view's centre on the first draw.
        if (!this.isInitialized) {
            this.position.set(getWidth() / 2, getHeight() / 2);
            this.isInitialized = true;
        }
        Paint paint = new Paint();
        this.transform.reset();
        // The transform moves the centre to the origin, rotates, scales, then moves to position;
        // the centre offset uses width and height from the constructor.
        this.transform.postTranslate(-this.width / 2.0F, -this.height / 2.0F);
        this.transform.postRotate(getDegreesFromRadians(this.angle));
        this.transform.postScale(this.scale, this.scale);
        this.transform.postTranslate(this.position.getX(), this.position.getY());
        canvas.drawBitmap(this.bitmap, this.transform, paint);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        currentPointA = null;
        currentPointB = null;
        previousPointA = null;
        previousPointB = null;

        // Runs on every event (down, move and up) before the touch is handled.
        InstaPic.disableall();

        try {
            touchManager.update(event);
            if (touchManager.getPressCount() == 1){
                currentPointA = touchManager.getPoint(0);
                previousPointA = touchManager.getPreviousPoint(0);
                // One finger pans by the finger's delta since the last event.
                this.position.add(this.touchManager.moveDelta(0));

            }else {

                if (this.touchManager.getPressCount() == 2) {

                    currentPointA = touchManager.getPoint(0);
                    previousPointA = touchManager.getPreviousPoint(0);

                    currentPointB = touchManager.getPoint(1);
                    previousPointB = touchManager.getPreviousPoint(1);

                    Vector2D vector2D = touchManager.getVector(0, 1);
                    Vector2D previousVector2D = touchManager.getPreviousVector(0, 1);
                    float newLength = vector2D.getLength();
                    float previousLength = previousVector2D.getLength();

                    // The zero check avoids dividing by zero. Scale is multiplied only while
                    // strictly between 0.1 and 3, and the next two-finger event snaps it back to
                    // 2.9 or 0.11 if it is outside. For example, 0.12 with fingers going from 100
                    // to 50 px apart becomes 0.06, then 0.11. Because scale is static, the snap
                    // applies to the shared value.
                    if (previousLength != 0.0F) {
                        if (this.scale > 0.1F && this.scale < 3) {
                            this.scale *= newLength / previousLength;
                        } else if (this.scale > 3) {
                            this.scale = 2.9F;
                        } else if (this.scale < 0.1F) {
                            this.scale = 0.11F;
                        }
                    }
                    // Changes the shared angle by the signed angle between the current and
                    // previous finger vectors.
                    this.angle -= Vector2D.getSignedAngleBetween(vector2D, previousVector2D);
                }
            }
            invalidate();

        } catch (Throwable t) {
        }
        // Returning true keeps the gesture for this view, so the moves after the down arrive here.
        return true;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void show(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
