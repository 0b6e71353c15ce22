package apps.pictovideo.editor.extra;

import android.view.MotionEvent;

/**
 * Keeps the fingers of the last two touch events, up to maxPoints of them, in the order the event
 * lists them. When a finger goes down or up, the previous points restart from the current ones, so
 * that a change of fingers does not make the view jump.
 */
public class TouchManager {

    private final Vector2D[] points;
    private final Vector2D[] previousPoints;

    public TouchManager(int maxPoints) {
        points = new Vector2D[maxPoints];
        previousPoints = new Vector2D[maxPoints];
    }

    public void update(MotionEvent event) {
        int action = event.getActionMasked();
        // A finger going up is still listed in its own POINTER_UP event; its index is skipped so
        // it no longer counts.
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        Vector2D[] next = new Vector2D[points.length];
        int count = 0;
        // After UP or CANCEL no finger is down, so every point becomes null.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            // Fingers past maxPoints are ignored.
            for (int i = 0; i < event.getPointerCount() && count < next.length; i++) {
                if (i != lifted) {
                    next[count++] = new Vector2D(event.getX(i), event.getY(i));
                }
            }
        }
        // Only the count is compared. When it changes, previous points become null and
        // getPreviousPoint falls back to the current point, so every delta is zero for that event.
        boolean sameFingers = count == getPressCount();
        for (int i = 0; i < points.length; i++) {
            previousPoints[i] = sameFingers ? points[i] : null;
            points[i] = next[i];
        }
    }

    public int getPressCount() {
        int count = 0;
        for (Vector2D point : points) {
            if (point != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * Null when fewer fingers than index + 1 are down.
     */
    public Vector2D getPoint(int index) {
        return points[index];
    }

    public Vector2D getPreviousPoint(int index) {
        return previousPoints[index] != null ? previousPoints[index] : points[index];
    }

    public Vector2D moveDelta(int index) {
        return difference(getPreviousPoint(index), points[index]);
    }

    /** From point a to point b now. */
    public Vector2D getVector(int a, int b) {
        return difference(points[a], points[b]);
    }

    /** From point a to point b at the event before. */
    public Vector2D getPreviousVector(int a, int b) {
        return difference(getPreviousPoint(a), getPreviousPoint(b));
    }

    /**
     * Both points must be non-null; callers check the press count first.
     */
    private static Vector2D difference(Vector2D from, Vector2D to) {
        return new Vector2D(to.getX() - from.getX(), to.getY() - from.getY());
    }
}
