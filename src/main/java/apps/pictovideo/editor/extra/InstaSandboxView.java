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

/**
 * Same drag, pinch and rotate behaviour as the grid view, but angle and scale are static, so every
 * instance shares them and a new instance starts with the last values.
 */
public class InstaSandboxView extends View implements OnTouchListener {

    private static float angle = 0.0F;
    private Bitmap bitmap;
    Context ctx;
    private final int height;
    private boolean isInitialized = false;
    private Vector2D position = new Vector2D();
    private static float scale = 1.0F;
    private TouchManager touchManager = new TouchManager(2);
    private Matrix transform = new Matrix();
    private final int width;

    private Vector2D currentPointA = null;
    private Vector2D currentPointB = null;
    private Vector2D previousPointA = null;
    private Vector2D previousPointB = null;

    public InstaSandboxView(Context paramContext, Bitmap paramBitmap) {
        super(paramContext);
        this.ctx = paramContext;
        this.bitmap = paramBitmap;
        this.width = paramBitmap.getWidth();
        this.height = paramBitmap.getHeight();
        setOnTouchListener(this);
    }

    private static float getDegreesFromRadians(float paramFloat) {
        return (float) (paramFloat * 180.0D / Math.PI);
    }

    @Override
    protected void onDraw(Canvas paramCanvas) {
        super.onDraw(paramCanvas);
        // Position is centred on the first draw because the view size is unknown until layout.
        if (!this.isInitialized) {
            this.position.set(getWidth() / 2, getHeight() / 2);
            this.isInitialized = true;
        }
        Paint paint = new Paint();
        this.transform.reset();
        // Translating to the bitmap centre first makes rotation and scale pivot on the centre
        // before moving to position.
        this.transform.postTranslate(-this.width / 2.0F, -this.height / 2.0F);
        this.transform.postRotate(getDegreesFromRadians(this.angle));
        Matrix localMatrix2 = this.transform;
        float f = this.scale;
        localMatrix2.postScale(f, f);
        Matrix localMatrix1 = this.transform;
        Vector2D localVector2D = this.position;
        localMatrix1.postTranslate(localVector2D.getX(), localVector2D.getY());
        paramCanvas.drawBitmap(this.bitmap, this.transform, paint);
    }

    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {

        currentPointA = null;
        currentPointB = null;
        previousPointA = null;
        previousPointB = null;

        // Called before any touch handling, on every event, including ones that change nothing.
        InstaPic.disableall();

        try {
            touchManager.update(paramMotionEvent);
            if (touchManager.getPressCount() == 1){
                currentPointA = touchManager.getPoint(0);
                previousPointA = touchManager.getPreviousPoint(0);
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

                    // Skips scaling when the previous finger distance is zero, which would divide
                    // by zero.
                    if (previousLength != 0.0F) {
                        float f = this.scale;
                        // Scale is clamped to about 0.1 to 3; an out of range value is pulled to
                        // 2.9 or 0.11 on the next event instead of being scaled.
                        if (f > 0.1F && f < 3) {
                            this.scale *= newLength / previousLength;
                        } else if (f > 3) {
                            this.scale = 2.9F;
                        } else if (f < 0.1F) {
                            this.scale = 0.11F;
                        }
                    }
                    // The angle stays in radians here and is converted to degrees in onDraw.
                    this.angle -= Vector2D.getSignedAngleBetween(vector2D, previousVector2D);
                }
            }
            invalidate();

        } catch (Throwable t) {
        }
        // Returning true consumes the event so later moves keep arriving here.
        return true;
    }

    public void setBitmap(Bitmap paramBitmap) {
        this.bitmap = paramBitmap;
        invalidate();
    }

    public void show(String paramString) {
        Toast.makeText(getContext(), paramString, Toast.LENGTH_SHORT).show();
    }
}
