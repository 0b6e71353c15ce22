package apps.pictovideo.editor.extra;

/**
 * A point or a direction on the screen, in pixels.
 */
public class Vector2D {

    private float x;
    private float y;

    public Vector2D() {
    }

    public Vector2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getLength() {
        return (float) Math.hypot(x, y);
    }

    public Vector2D set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    /**
     * Changes this vector in place and returns it for chaining.
     */
    public Vector2D add(Vector2D other) {
        x += other.x;
        y += other.y;
        return this;
    }

    /**
     * The angle in radians that turns a onto b's direction; positive is clockwise on the screen.
     */
    public static float getSignedAngleBetween(Vector2D a, Vector2D b) {
        // The cross product gives the sine part and the dot product the cosine part, e.g. a = (1,
        // 0) and b = (0, 1) give pi/2; with y pointing down on the screen, that is clockwise.
        return (float) Math.atan2(a.x * b.y - a.y * b.x, a.x * b.x + a.y * b.y);
    }
}
