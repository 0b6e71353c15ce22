/*
 * Shows a bitmap that one finger drags and two fingers pinch or twist, drawn through a Matrix
 * rebuilt from position, scale and angle on each draw. Every touch event first calls
 * PipActivity.disableall() and then feeds the event to the TouchManager. The bitmap field is
 * static, so each constructor call or setBitmap call replaces the image that every Surface draws.
 * Width and height are final and come from the constructor's bitmap. Scale starts at 0.74.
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

import apps.pictovideo.editor.PipActivity;

public class Surface extends View implements OnTouchListener{


    private float angle = 0.0F;
    /**
     * Static: shared by all Surface instances, so the last bitmap set wins for each of them.
     */
    private static Bitmap bitmap;

    private final int height;
    private boolean isInitialized = false;
    private Vector2D position = new Vector2D();
    /**
     * The bitmap starts drawn at 74% of its pixel size.
     */
    private float scale = 0.74F;

    private TouchManager touchManager = new TouchManager(2);
    private Matrix transform = new Matrix();
    /**
     * Final, with height: taken once from the constructor's bitmap and used to centre whatever
     * bitmap is drawn.
     */
    private final int width;

    private Vector2D currentPointA = null;
    private Vector2D currentPointB = null;
    private Vector2D previousPointA = null;
    private Vector2D previousPointB = null;

    public Surface(Context context, Bitmap bitmap) {
        super(context);
        Surface.bitmap = bitmap;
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
        // The view's size is known only after layout, so position is set to its centre on the
        // first draw.
        if (!this.isInitialized) {
            this.position.set(getWidth() / 2, getHeight() / 2);
            this.isInitialized = true;
        }
        Paint paint = new Paint();
        this.transform.reset();
        // Centre to origin, rotate, scale, then translate to position; doing the scale before the
        // rotate or the move would change the result.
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

        // Called on each event, including down and up, before the gesture is applied.
        PipActivity.disableall();

        try {
            touchManager.update(event);
            if (touchManager.getPressCount() == 1){
                currentPointA = touchManager.getPoint(0);
                previousPointA = touchManager.getPreviousPoint(0);
                // One finger pans by the delta since the last event.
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

                    // Skipped when the previous length is zero, to avoid dividing by zero. The
                    // multiply runs only while scale is strictly between 0.1 and 3; outside that
                    // range the next two-finger event snaps it to 2.9 or 0.11. For example, 0.74
                    // with fingers going from 200 to 300 px apart becomes 1.11.
                    if (previousLength != 0.0F) {
                        if (this.scale > 0.1F && this.scale < 3) {
                            this.scale *= newLength / previousLength;
                        } else if (this.scale > 3) {
                            this.scale = 2.9F;
                        } else if (this.scale < 0.1F) {
                            this.scale = 0.11F;
                        }
                    }
                    // Angle changes by the signed angle between the current and previous finger
                    // vectors.
                    this.angle -= Vector2D.getSignedAngleBetween(vector2D, previousVector2D);
                }
            }
            invalidate();

        } catch (Throwable t) {
        }
        // Returning true keeps the following moves for this view.
        return true;
    }

    public void setBitmap(Bitmap bitmap) {
        // Writes the shared static field, so every Surface draws the new bitmap once it redraws.
        Surface.bitmap = bitmap;
        invalidate();
    }

    public void show(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
