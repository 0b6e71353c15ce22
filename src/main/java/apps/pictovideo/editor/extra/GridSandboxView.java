/*
 * Shows one bitmap that the user drags with one finger and pinches or twists with two, and
 * publishes a touch position through static offsets on GridUtil. onTouch feeds each event to a
 * TouchManager that tracks up to two pointers, turns its deltas into changes of position, scale
 * and angle, and then calls invalidate. onDraw rebuilds one Matrix from those three fields and
 * draws the bitmap with it. Position starts at the view's centre on the first draw, and setBitmap
 * keeps width and height in step with the bitmap, so a new image stays centred on the same point.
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

import apps.pictovideo.editor.GridUtil;

public class GridSandboxView extends View implements OnTouchListener {

    /**
     * Rotation in radians, since onDraw converts it to degrees; two-finger twists change it.
     */
    private float angle = 0.0F;
    private Bitmap bitmap;
    public Context ctx;
    /**
     * Bitmap pixel size with width, used in onDraw to put the bitmap's centre on position.
     */
    private int height;
    private boolean isInitialized = false;
    /**
     * View point where the bitmap's centre is drawn.
     */
    private Vector2D position = new Vector2D();
    private float scale = 1.0F;
    private TouchManager touchManager = new TouchManager(2);
    private Matrix transform = new Matrix();
    private int width;

    private Vector2D currentPointA = null;
    private Vector2D currentPointB = null;
    private Vector2D previousPointA = null;
    private Vector2D previousPointB = null;

    public GridSandboxView(Context context, Bitmap bitmap) {
        super(context);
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
        // The view has no size until it is laid out, so the centre is taken on the first draw and
        // not in the constructor.
        if (!this.isInitialized) {
            this.position.set(getWidth() / 2, getHeight() / 2);
            this.isInitialized = true;
        }
        Paint paint = new Paint();
        // Order matters: the bitmap's centre moves to the origin, it rotates and scales about that
        // centre, then moves to position. For example, a 200x100 bitmap at angle 0, scale 1 and
        // position (540, 960) has its top-left corner go to (-100, -50) and then to (440, 910).
        this.transform.reset();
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

        int[] location = new int[2];

        // The GridUtil offsets first take the view's screen location, with 180 added to y; a
        // one-finger event then replaces them with the finger's point.
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        GridUtil.offsetX = x;
        GridUtil.offsetY = y + 180;

        try {
            touchManager.update(event);
            if (touchManager.getPressCount() == 1){
                currentPointA = touchManager.getPoint(0);
                GridUtil.offsetX = (int) currentPointA.getX();
                GridUtil.offsetY = (int) currentPointA.getY();
                previousPointA = touchManager.getPreviousPoint(0);
                // One finger pans: position moves by the finger's delta since the last event.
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

                    // A zero previous length would divide by zero, so scale is left alone then.
                    // Scale is only multiplied while strictly between 0.1 and 3; once a step takes
                    // it past a bound, the next two-finger event snaps it back to 2.9 or 0.11, and
                    // exactly 0.1 or 3 matches no branch. For example, scale 2.8 with fingers
                    // going from 100 to 120 px apart becomes 3.36, then 2.9 on the next event.
                    if (previousLength != 0.0F) {
                        if (this.scale > 0.1F && this.scale < 3) {
                            this.scale *= newLength / previousLength;
                        } else if (this.scale > 3) {
                            this.scale = 2.9F;
                        } else if (this.scale < 0.1F) {
                            this.scale = 0.11F;
                        }
                    }
                    // On each two-finger event, angle changes by the signed angle between the
                    // current and previous finger vectors.
                    this.angle -= Vector2D.getSignedAngleBetween(vector2D, previousVector2D);
                }
            }
            invalidate();

        } catch (Throwable t) {
        }
        // The touch is kept, as the other sandbox views keep theirs, so the moves that follow the
        // down reach this view.
        return true;
    }

    /**
     * Width and height are refreshed too, so onDraw centres the new bitmap on the same position.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        invalidate();
    }

    public void show(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
