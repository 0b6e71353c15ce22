/*
 * An image view that is always square: after normal measuring, its height is set to its measured
 * width, so a 300 px wide view is 300 px tall whatever the height spec.
 */
package apps.pictovideo.editor.lazylist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LoveSquareImage extends ImageView {

    public LoveSquareImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public LoveSquareImage(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public LoveSquareImage(Context context) {
        super(context);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
