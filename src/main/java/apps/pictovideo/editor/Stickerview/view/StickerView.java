/*
 * Custom view that draws one bitmap through a matrix. A touch on the sticker drags it. In edit
 * mode, a red circle at the top-left corner calls the listener's delete hook, and a green circle
 * at the bottom-right scales and rotates the sticker around its centre. Every hit test maps
 * through the current matrix, so the handles and body follow the sticker after any turn. A tap on
 * a sticker that is not in edit mode calls onEdit. That call does not change inEdit here, so the
 * listener has to call setInEdit.
 */
package apps.pictovideo.editor.Stickerview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker that fills its parent's area: the image is drawn through a matrix that a drag moves.
 * In edit mode a frame shows with a delete handle at the top left and a scale and rotate handle
 * at the bottom right. Touches outside the sticker are not taken, so stickers below still get them.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * The gesture is chosen on ACTION_DOWN and kept until the finger lifts or the gesture is
     * cancelled.
     */
    private static final int NONE = 0, DRAG = 1, SCALE_ROTATE = 2;

    private final float handleRadius;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;
    private boolean inEdit;
    private OperationListener operationListener;
    private int mode = NONE;
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        // 12 dp in pixels, for example 36 px at density 3. near() accepts touches within 1.5 times
        // this radius.
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
        framePaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        scalePaint.setColor(Color.GREEN);
    }

    public void setImageResource(int resId) {
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        centreSticker();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /** The sticker's four corners on the view: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        // The bitmap's corners in its own pixels, mapped through the matrix into view coordinates.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    private PointF centre() {
        float[] c = corners();
        // Midpoint of the top-left to bottom-right diagonal. It stays the centre under any scale
        // or rotation.
        return new PointF((c[0] + c[4]) / 2, (c[1] + c[5]) / 2);
    }

    private boolean onSticker(float x, float y) {
        Matrix inverse = new Matrix();
        // The touch is mapped back through the inverse matrix and tested against the unturned
        // bitmap rectangle, so a rotated sticker is hit only inside its real outline.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    private static boolean near(float x, float y, float px, float py, float radius) {
        return Math.hypot(x - px, y - py) <= radius * 1.5;
    }

    private void centreSticker() {
        if (bitmap != null) {
            // setTranslate replaces the whole matrix, dropping any drag, scale or turn. Before
            // layout the width and height are 0, so onSizeChanged recentres the sticker once the
            // size is known.
            matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centreSticker();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                // Joins each corner to the next; % 8 wraps from the last corner back to the first.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
            }
            canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
            canvas.drawCircle(c[4], c[5], handleRadius, scalePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The delete handle is tested before the scale handle, so where both overlap on a
                // tiny sticker, the touch deletes.
                if (inEdit && near(x, y, c[0], c[1], handleRadius)) {
                    mode = NONE;
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                } else if (inEdit && near(x, y, c[4], c[5], handleRadius)) {
                    mode = SCALE_ROTATE;
                } else if (onSticker(x, y)) {
                    mode = DRAG;
                    if (!inEdit && operationListener != null) {
                        operationListener.onEdit(this);
                    }
                } else {
                    // Returning false lets this touch go to the views beneath.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Moves by the finger's change since the previous event, whose position is
                    // stored at the end of every call.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE_ROTATE) {
                    PointF centre = centre();
                    float before = (float) Math.hypot(lastX - centre.x, lastY - centre.y);
                    float after = (float) Math.hypot(x - centre.x, y - centre.y);
                    if (before > 0 && after > 0) {
                        // Scales by the ratio of the finger's distances to the centre. For
                        // example, going from 100 px to 150 px gives 1.5. A zero distance would
                        // divide by zero, so that case is skipped.
                        matrix.postScale(after / before, after / before, centre.x, centre.y);
                    }
                    // Change in the finger's angle around the centre, in radians, converted to
                    // degrees for postRotate.
                    double turn = Math.atan2(y - centre.y, x - centre.x) - Math.atan2(lastY - centre.y, lastX - centre.x);
                    matrix.postRotate((float) Math.toDegrees(turn), centre.x, centre.y);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // The position is stored on every event, including ACTION_DOWN, which gives the first move
        // its starting point.
        lastX = x;
        lastY = y;
        return true;
    }
}
