package apps.pictovideo.editor;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * One mirror layout: the part of the source bitmap that is drawn (srcRect), the count of copies,
 * where each copy goes (rect1..rect4), the mirror matrix of each copy after the first, which way a
 * drag pans the source (touchMode) and the area all copies cover.
 */
public class MirrorMode {

    /**
     * How many of rect1..rect4 and matrix1..matrix3 apply; the shorter constructor leaves rect3,
     * rect4, matrix2 and matrix3 null.
     */
    int count;
    RectF rect1, rect2, rect3, rect4;
    Matrix matrix1, matrix2, matrix3;
    int touchMode;
    RectF rectTotalArea;
    private RectF srcRect;
    /**
     * A rounded copy of srcRect for drawing; after srcRect is changed in place it stays stale
     * until updateBitmapSrc runs.
     */
    private final Rect drawBitmapSrc = new Rect();

    public MirrorMode(int count, RectF srcRect, RectF rect1, RectF rect2, RectF rect3, RectF rect4,
                      Matrix matrix1, Matrix matrix2, Matrix matrix3, int touchMode, RectF rectTotalArea) {
        this(count, srcRect, rect1, rect2, matrix1, touchMode, rectTotalArea);
        this.rect3 = rect3;
        this.rect4 = rect4;
        this.matrix2 = matrix2;
        this.matrix3 = matrix3;
    }

    public MirrorMode(int count, RectF srcRect, RectF rect1, RectF rect2, Matrix matrix1, int touchMode,
                      RectF rectTotalArea) {
        this.count = count;
        this.rect1 = rect1;
        this.rect2 = rect2;
        this.matrix1 = matrix1;
        this.touchMode = touchMode;
        this.rectTotalArea = rectTotalArea;
        setSrcRect(srcRect);
    }

    /** The source rectangle itself, so that a pan can move it in place. */
    public RectF getSrcRect() {
        return srcRect;
    }

    public void setSrcRect(RectF srcRect) {
        this.srcRect = srcRect;
        updateBitmapSrc();
    }

    /** Takes up a change made to the source rectangle in place. */
    public void updateBitmapSrc() {
        srcRect.round(drawBitmapSrc);
    }

    public Rect getDrawBitmapSrc() {
        return drawBitmapSrc;
    }
}
