package apps.pictovideo.editor.lazylist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LoveRoungImage extends ImageView {

    public LoveRoungImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public LoveRoungImage(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public LoveRoungImage(Context context) {
        super(context);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is forced to equal the measured width, giving a square view.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
