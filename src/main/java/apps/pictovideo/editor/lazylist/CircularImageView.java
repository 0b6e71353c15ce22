/*
 * Draws the view's drawable as a circle, with a coloured, shadowed ring behind it. Each draw reads
 * the current bitmap from the drawable, scales it to the canvas and paints it through a clamped
 * BitmapShader onto a circle. onMeasure stores the inner size, which is the full size minus the
 * border on both sides; onDraw uses that inner width for both circles' centre and radius. The
 * border setters change the paints or width and then request a redraw.
 */
package apps.pictovideo.editor.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircularImageView extends ImageView
{
    private Paint paint;
    private Paint paintBorder;
    private BitmapShader shader;
    /**
     * Border thickness in pixels. It is subtracted twice from the measured size in onMeasure and
     * added as an offset to the circle centres in onDraw.
     */
    private int borderWidth = 4;
    /**
     * Inner size, set by onMeasure as the measured size minus two border widths. measureWidth and
     * measureHeight fall back to these when the spec is not exact.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Last bitmap taken from the drawable. loadBitmap overwrites it only when a drawable is
     * present.
     */
    private Bitmap image;

    public CircularImageView(Context context)
    {
        super(context);
        setup();
    }

    public CircularImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setup();
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setup();
    }

    private void setup()
    {
        paint = new Paint();
        paint.setAntiAlias(true);

        paintBorder = new Paint();
        // This runs after paintBorder exists, so the null check in setBorderColor passes and the
        // colour is applied.
        setBorderColor(0xFFFF00FF);
        paintBorder.setAntiAlias(true);

        // Shadow layers on shape drawing are not rendered by hardware-accelerated canvases on
        // older Android versions, so the view draws in a software layer.
        this.setLayerType(LAYER_TYPE_SOFTWARE, paintBorder);
        // Black shadow with a 4 px blur, offset 2 px downward, drawn under the ring.
        paintBorder.setShadowLayer(4.0f, 0.0f, 2.0f,
                Color.BLACK);
    }

    public void setBorderWidth(int borderWidth)
    {
        this.borderWidth = borderWidth;
        this.invalidate();
    }

    public void setBorderColor(int borderColor)
    {
        if (paintBorder != null)
        {
            paintBorder.setColor(borderColor);
        }

        this.invalidate();
    }

    private void loadBitmap()
    {
        // The cast requires a BitmapDrawable; any other drawable type throws ClassCastException
        // here.
        BitmapDrawable bm = (BitmapDrawable) getDrawable();
        if (bm != null)
        {
            image = bm.getBitmap();
        }
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        loadBitmap();

        if (image != null)
        {
            // Rescales the full bitmap to the canvas size on every draw, without filtering and
            // without keeping the aspect ratio.
            Bitmap sclBitmap = Bitmap.createScaledBitmap(image, canvas
                    .getWidth(), canvas.getHeight(), false);
            shader = new BitmapShader(sclBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);

            // Example: a measured width of 200 with border 4 gives viewWidth 192 and circleCenter
            // 96. The ring is drawn at (100,100) with radius 96, and the image circle at the same
            // point with radius 92.
            int circleCenter = (viewWidth) / 2;
            canvas.drawCircle(borderWidth + circleCenter, borderWidth
                    + circleCenter, circleCenter + borderWidth - 4.0f,
                    paintBorder);

            int circleCenter2 = (viewWidth) / 2;
            canvas.drawCircle(borderWidth + circleCenter2, borderWidth
                    + circleCenter2, circleCenter2 - 4.0f, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec, widthMeasureSpec);

        viewWidth = width - (borderWidth * 2);
        viewHeight = height - (borderWidth * 2);

        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec)
    {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // An exact spec is used as is. Otherwise the inner width stored by the previous pass is
        // reused, which is 0 on the first pass.
        if (specMode == MeasureSpec.EXACTLY)
        {
            result = specSize;
        } else
        {
            result = viewWidth;
        }

        return result;
    }

    private int measureHeight(int measureSpecHeight, int measureSpecWidth)
    {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpecHeight);
        int specSize = MeasureSpec.getSize(measureSpecHeight);

        if (specMode == MeasureSpec.EXACTLY)
        {
            result = specSize;
        } else
        {
            result = viewHeight;
        }

        // Adds 2 px in every mode, so an exact height of 100 is reported as 102.
        return (result + 2);
    }
}
