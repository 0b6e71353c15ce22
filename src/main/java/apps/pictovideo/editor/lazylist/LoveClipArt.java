/*
 * A sticker view: a RelativeLayout inflated with an image, a ring and three handle buttons.
 * Touching the body drags it by changing its margins, kept within bounds set by its parent. The
 * scale handle resizes it around its centre while allowing for its rotation, the rotate handle
 * spins it about its centre, and the delete button removes it from its parent. All listeners share
 * layoutParams and the base and pivot fields, and they treat the parent as a RelativeLayout.
 * setFreeze(true) blocks dragging, scaling, rotating and deleting.
 */
package apps.pictovideo.editor.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import apps.pictovideo.picturevideomaker.R;

public class LoveClipArt extends RelativeLayout {

    /**
     * Sticker size captured when the scale handle is pressed.
     */
    int basew;
    int baseh;
    RelativeLayout clip;
    boolean freeze = false;
    ImageButton btndel;
    ImageButton btnrot;
    ImageButton btnscl;
    ImageView image;
    ImageView imgring;
    RelativeLayout layBg;
    RelativeLayout.LayoutParams layoutParams;
    int frameHeight;
    /**
     * Rotation at the moment the rotate handle is pressed; the angle swept since then is added to
     * it.
     */
    float startDegree;
    /**
     * Meaning depends on the gesture, and each ACTION_DOWN resets it: the raw press point when
     * scaling, the press offset from the pivot when rotating, and the press point minus the
     * margins when dragging.
     */
    int basex, basey;
    /**
     * Centre of the sticker in the parent's coordinates, set when the rotate handle is pressed.
     */
    int pivx, pivy;
    int imageIdCounter;

    boolean isShadow;

    int pos;

    /**
     * Margins captured when the scale handle is pressed, so each move is computed from the start
     * of the gesture.
     */
    int margl;
    int margt;
    String[] values;
    Context cntx;
    RelativeLayout layGroup;

    public LayoutInflater mInflater;

    String imageUri;
    Bitmap originalBitmap,shadowBitmap;

    int iv;
    float opacity=1;

    /**
     * When resbit is true, resid is decoded and bmp is ignored; otherwise bmp is shown and resid
     * is ignored. The layout is the bitmap size plus 200 px on each axis, so a 300x200 bitmap
     * gives a 500x400 sticker.
     */
    public LoveClipArt(Context context,int resid,Bitmap bmp,boolean resbit) {

		super(context);
        this.cntx = context;
        this.layGroup = this;

        basex = 0;
        basey = 0;
        pivx = 0;
        pivy = 0;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this view and the
        // findViewById calls below find them.
        mInflater.inflate(R.layout.clipart, this, true);

        btndel = (ImageButton) findViewById(R.id.del);
        btnrot = (ImageButton) findViewById(R.id.rotate);
        btnscl = (ImageButton) findViewById(R.id.sacle);
        imgring = (ImageView) findViewById(R.id.image);
        if(resbit){
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resid);
            layoutParams = new android.widget.RelativeLayout.LayoutParams(bitmap.getWidth() + 200, bitmap.getHeight() + 200);
            layGroup.setLayoutParams(layoutParams);
            image = (ImageView) findViewById(R.id.clipart);
            image.setImageResource(resid);
            // The tag starts at 0; setColor later stores the chosen colour in it.
            image.setTag(0);
        }else {
            layoutParams = new android.widget.RelativeLayout.LayoutParams(bmp.getWidth() + 200, bmp.getHeight() + 200);
            layGroup.setLayoutParams(layoutParams);
            image = (ImageView) findViewById(R.id.clipart);
            image.setImageBitmap(bmp);
            image.setTag(0);
        }
        this.setOnTouchListener(new DragTouchListener());
        btnscl.setOnTouchListener(new ScaleTouchListener());
        btnrot.setOnTouchListener(new RotateTouchListener());
        btndel.setOnClickListener(new DeleteClickListener());
    }

    public interface DoubleTapListener {
        void onDoubleTap();
    }

    public void disableAll() {
        btndel.setVisibility(View.INVISIBLE);
        btnrot.setVisibility(View.INVISIBLE);
        btnscl.setVisibility(View.INVISIBLE);
        imgring.setVisibility(View.INVISIBLE);
    }

    public ImageView getImageView() {
        return image;
    }
    public float getOpacity(){
        return image.getAlpha();
    }

    public void resetImage(){
        originalBitmap = null;
        // The long click lets the listeners registered on this view react to the reset.
        layGroup.performLongClick();
    }

    public void setColor(int col) {
        // Each RGB output is about a third of R+G+B plus the chosen channel. Example: pixel
        // (90,120,90) with pure red gives roughly (255 clamped, 99, 99); alpha is unchanged.
        image.getDrawable().setColorFilter(null);
        image.getDrawable().setColorFilter(
                new ColorMatrixColorFilter(new float[]{
                        .33f, .33f, .33f, 0, Color.red(col),
                        .33f, .33f, .33f, 0, Color.green(col),
                        .33f, .33f, .33f, 0, Color.blue(col),
                        0, 0, 0, 1, 0
                }));
        image.setTag(col);
        layGroup.performLongClick();
    }


    public void setFreeze(boolean toFreeze) {
        freeze = toFreeze;
    }

    public void setImageId() {
        // Builds the id from the group's id plus a counter that increases on each call, so
        // repeated calls give consecutive ids.
        image.setId(layGroup.getId() + imageIdCounter);
        imageIdCounter++;
    }

    public void setLocation() {
        // Needs a measured RelativeLayout parent. Margins are random in [0, parent size − 400),
        // which becomes negative when the parent is under 400 px.
        layBg = (RelativeLayout) this.getParent();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layGroup.getLayoutParams();
        lp.topMargin =  (int) (Math.random() * (layBg.getHeight() - 400));
        lp.leftMargin = (int) (Math.random() * (layBg.getWidth() - 400));
        layGroup.setLayoutParams(lp);
    }

    public void visibleAll() {
        btndel.setVisibility(View.VISIBLE);
        btnrot.setVisibility(View.VISIBLE);
        btnscl.setVisibility(View.VISIBLE);
        imgring.setVisibility(View.VISIBLE);
    }

    class DeleteClickListener implements OnClickListener {

		public void onClick(View v) {

            if(freeze)
                return;
            layBg = (RelativeLayout) LoveClipArt.this.getParent();
            // The parent is clicked before the sticker leaves it.
            layBg.performClick();
			layBg.removeView(layGroup);
		}
	}

	class ScaleTouchListener implements OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {
            if(freeze){
                // While frozen the touch is still consumed, so the event does not reach views
                // below.
                return freeze;
            }
			int i = (int) event.getRawX();
			int j = (int) event.getRawY();

			layoutParams = (RelativeLayout.LayoutParams) layGroup.getLayoutParams();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				layGroup.invalidate();

				basex = i;
				basey = j;
				basew = layGroup.getWidth();
				baseh = layGroup.getHeight();

				int[] referencePos = new int[2];
				layGroup.getLocationOnScreen(referencePos);

				margl = layoutParams.leftMargin;
				margt = layoutParams.topMargin;

				break;

			case MotionEvent.ACTION_MOVE:
				// Direction of the finger's travel, normalised to [0, 360).
				float angle = (float) Math.toDegrees(Math.atan2(j - basey, i - basex));

				if (angle < 0) {
					angle += 360;
				}

				int x = i - basex;
				int y = j - basey;
				// Projects the travel onto the sticker's rotated axes, so xc and yc are the
				// movement along its own width and height.
				int xc = (int) (Math.sqrt(x * x + y * y) * Math.cos(Math.toRadians(angle - layGroup.getRotation())));
				int yc = (int) (Math.sqrt(x * x + y * y) * Math.sin(Math.toRadians(angle - layGroup.getRotation())));

				// The size grows by twice the projection while the margin shifts by it, so the
				// centre stays put. Example: width 400 with a 50 px drag gives width 500 and a
				// left margin 50 px smaller.
				int w = basew + 2 * xc;
				int h = baseh + 2 * yc;

				// Each axis is checked separately; a width or height of 150 or less is not
				// applied.
				if (w > 150) {
					layoutParams.width = w;
					layoutParams.leftMargin = margl - xc;
				}

				if (h > 150) {
					layoutParams.height = h;
					layoutParams.topMargin = margt - yc;
				}

				layGroup.setLayoutParams(layoutParams);
                layGroup.performLongClick();
				break;
			}

			return true;
		}
	}

	class RotateTouchListener implements OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {

            if(freeze){
                return freeze;
            }
            layoutParams = (RelativeLayout.LayoutParams) layGroup.getLayoutParams();

			layBg = (RelativeLayout) LoveClipArt.this.getParent();
			int[] coords = new int[2];
			layBg.getLocationOnScreen(coords);

			int x = (int) event.getRawX() - coords[0];
			int y = (int) event.getRawY() - coords[1];
			int angle;

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				layGroup.invalidate();
				startDegree = layGroup.getRotation();
				pivx = layoutParams.leftMargin + (getWidth() / 2);
				pivy = layoutParams.topMargin + (getHeight() / 2);
				// y is flipped, so angles are measured with y pointing up, as atan2 expects.
				basex = (x - pivx);
				basey = (pivy - y);
				break;

			case MotionEvent.ACTION_MOVE:
				// Press angle minus current angle, so clockwise finger motion is positive, like
				// View rotation. Example: press right of the pivot (0°) and move below it (−90°)
				// to get 90. Fractions are truncated.
				int a = (int) (Math.toDegrees(Math.atan2(basey, basex)) - Math.toDegrees(Math.atan2(pivy - y, x - pivx)));

				if (a < 0) {
					a += 360;
				}

				angle = a;

				// The modulo keeps the stored rotation below 360.
				layGroup.setRotation((startDegree + angle) % 360);
				break;
			}

			return true;
		}
	}

	class DragTouchListener implements OnTouchListener {

		final GestureDetector gestureDetector = new GestureDetector(cntx,
				new GestureListener());

		public boolean onTouch(View v, MotionEvent event) {
            // The handles are shown on any touch, even while frozen.
            visibleAll();
			if(!freeze){
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					layGroup.invalidate();
					// Only the down event reaches the gesture detector.
					gestureDetector.onTouchEvent(event);
					// Moves the touched sticker above its siblings.
					layGroup.bringToFront();
                    layGroup.performClick();
                    // Stores the finger's offset from the current margins, so the sticker follows
                    // the finger without jumping.
                    basex = (int) (event.getRawX() - layoutParams.leftMargin);
					basey = (int) (event.getRawY() - layoutParams.topMargin);
					break;

				case MotionEvent.ACTION_MOVE:

					int x = (int) event.getRawX();
					int y = (int) event.getRawY();

					layBg = (RelativeLayout) LoveClipArt.this.getParent();

					int left = x - basex;
					int top = y - basey;

					int right = -9999999;
					int bottom = -9999999;

					// A move is applied on each axis only while at least a third of the sticker
					// stays inside the parent. Example: a 300 px sticker in a 1000 px parent
					// accepts left values in (−200, 900).
					if ((left > -(layGroup.getWidth() * 2 / 3))
							&& (left < (layBg.getWidth() - layGroup.getWidth() / 3))) {
						layoutParams.leftMargin = left;
					}

					if ((top > -(layGroup.getHeight() * 2 / 3))
							&& (top < (layBg.getHeight() - layGroup.getHeight() / 3))) {
						layoutParams.topMargin = top;
					}

					layoutParams.rightMargin = right;
					layoutParams.bottomMargin = bottom;
					layGroup.setLayoutParams(layoutParams);
					break;
				}
			}

			return true;
		}

		private class GestureListener extends
				GestureDetector.SimpleOnGestureListener {

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return false;
			}
		}
	}

}
