/*
 * An ImageView that always measures square. ImageView measures as usual first, and then the height
 * is set equal to the measured width, so the height follows whatever width the layout gives.
 */
package apps.pictovideo.editor.extra;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HoardingSquareImage extends ImageView {

    public HoardingSquareImage(Context context) {
        super(context);
    }

    public HoardingSquareImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HoardingSquareImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Super must run first, because getMeasuredWidth reads the width it records.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth()); //Snap to width
    }
}
