/*
 * A movable, rotatable and resizable image overlay that lives inside a RelativeLayout parent, with
 * delete, rotate and scale handles and a ring drawn around it. Position and size are held only in
 * the group's layout params (leftMargin, topMargin, width, height), and rotation is the view's own
 * rotation. The drag, rotate and scale listeners share baseX, baseY and the pivot and margin
 * fields as per-gesture scratch state, written on ACTION_DOWN and read on ACTION_MOVE, so each
 * gesture needs a down before its moves. The freeze flag blocks every edit, and several edits call
 * performLongClick on the group so that whatever listens for long clicks hears about the change.
 */
package apps.pictovideo.editor.extra;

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

public class ClipArt extends RelativeLayout {
    int baseHeight;
    int baseWidth;
    RelativeLayout clip;
    Context context;
    ImageButton deleteButton;
    RelativeLayout groupLayout;
    int height;
    public LayoutInflater mInflater;
    String[] uris;
    RelativeLayout backgroundLayout;
    RelativeLayout.LayoutParams layoutParams;
    boolean freeze;
    float opacity;
    ImageView ringImage;
    ImageButton rotateButton;
    ImageButton scaleButton;
    ImageView image;
    /**
     * Scratch fields reused by every gesture: drag stores the finger's offset from the margins,
     * rotate stores the vector from pivot to finger with y flipped, and scale stores the raw touch
     * point.
     */
    int imageIdCounter, baseX, baseY, pivotX, pivotY;
    float startDegree;
    boolean isShadow;
    Bitmap originalBitmap;
    Bitmap shadowBitmap;
    int marginLeft, marginTop;
    int pos;
    String imageUri;
    int imageIndex;

    /**
     * With isDrawable, id names a drawable whose decoded size sets the layout; otherwise the given
     * bitmap is shown. The group gets 200 px of extra room for the handles, so a 100x80 image
     * gives a 300x280 group. Tag 0 marks the image as having no colour set.
     */
    public ClipArt(Context context, int id, Bitmap bitmap, boolean isDrawable) {
        super(context);
        this.freeze = false;
        this.opacity = 1;
        this.context = context;
        this.groupLayout = this;
        this.baseX = 0;
        this.baseY = 0;
        this.pivotX = 0;
        this.pivotY = 0;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mInflater.inflate(R.layout.clipart, this, true);
        this.deleteButton = (ImageButton) findViewById(R.id.del);
        this.rotateButton = (ImageButton) findViewById(R.id.rotate);
        this.scaleButton = (ImageButton) findViewById(R.id.sacle);
        this.ringImage = (ImageView) findViewById(R.id.image);
        if (isDrawable) {
            Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), id);
            this.layoutParams = new RelativeLayout.LayoutParams(bitmap2.getWidth() + 200, bitmap2.getHeight() + 200);
            this.groupLayout.setLayoutParams(this.layoutParams);
            this.image = (ImageView) findViewById(R.id.clipart);
            this.image.setImageResource(id);
            this.image.setTag(0);
        } else {
            this.layoutParams = new RelativeLayout.LayoutParams(bitmap.getWidth() + 200, bitmap.getHeight() + 200);
            this.groupLayout.setLayoutParams(this.layoutParams);
            this.image = (ImageView) findViewById(R.id.clipart);
            this.image.setImageBitmap(bitmap);
            this.image.setTag(0);
        }
        setOnTouchListener(new DragTouchListener());
        this.scaleButton.setOnTouchListener(new ScaleTouchListener());
        this.rotateButton.setOnTouchListener(new RotateTouchListener());
        this.deleteButton.setOnClickListener(new DeleteClickListener());
    }

    public void disableAll() {
        this.deleteButton.setVisibility(View.INVISIBLE);
        this.rotateButton.setVisibility(View.INVISIBLE);
        this.scaleButton.setVisibility(View.INVISIBLE);
        this.ringImage.setVisibility(View.INVISIBLE);
    }

    public ImageView getImageView() {
        return this.image;
    }

    /**
     * Reads the alpha from the ImageView rather than from the opacity field.
     */
    public float getOpacity() {
        return this.image.getAlpha();
    }

    /**
     * The long click tells the group's long-click listener that the image changed.
     */
    public void resetImage() {
        this.originalBitmap = null;
        this.groupLayout.performLongClick();
    }

    /**
     * Each output channel is the average of the pixel's red, green and blue plus the chosen
     * colour's channel as an offset, and alpha is unchanged. A grey pixel of 100 tinted with
     * (200,0,0) gives red 99+200, clamped to 255, and green and blue 99. The old filter is cleared
     * first, and the tag keeps the colour.
     */
    public void setColor(int color) {
        this.image.getDrawable().setColorFilter(null);
        this.image.getDrawable().setColorFilter(new ColorMatrixColorFilter(new float[]{0.33f, 0.33f, 0.33f, 0.0f, Color.red(color), 0.33f, 0.33f, 0.33f, 0.0f, Color.green(color), 0.33f, 0.33f, 0.33f, 0.0f, Color.blue(color), 0.0f, 0.0f, 0.0f, 1.0f, 0.0f}));
        this.image.setTag(color);
        this.groupLayout.performLongClick();
    }

    public void setFreeze(boolean freeze) {
        this.freeze = freeze;
    }

    /**
     * Each call gives the image the group id plus the next counter value, so repeated calls yield
     * distinct ids.
     */
    public void setImageId() {
        this.image.setId(this.groupLayout.getId() + this.imageIdCounter);
        this.imageIdCounter++;
    }

    /**
     * Needs the view attached to a RelativeLayout parent that has already been laid out, because
     * its size sets the random range. A parent under 400 px in a dimension makes that range
     * negative.
     */
    public void setLocation() {
        this.backgroundLayout = (RelativeLayout) getParent();
        LayoutParams layoutParams = (LayoutParams) this.groupLayout.getLayoutParams();
        layoutParams.topMargin = (int) (Math.random() * (this.backgroundLayout.getHeight() - 400));
        layoutParams.leftMargin = (int) (Math.random() * (this.backgroundLayout.getWidth() - 400));
        this.groupLayout.setLayoutParams(layoutParams);
    }

    public void visibleAll() {
        this.deleteButton.setVisibility(View.VISIBLE);
        this.rotateButton.setVisibility(View.VISIBLE);
        this.scaleButton.setVisibility(View.VISIBLE);
        this.ringImage.setVisibility(View.VISIBLE);
    }

    class DeleteClickListener implements OnClickListener {
        public void onClick(View view) {
            if (!freeze) {
                // The parent is clicked before this view is removed from it.
                backgroundLayout = (RelativeLayout) getParent();
                backgroundLayout.performClick();
                backgroundLayout.removeView(groupLayout);
            }
        }
    }

    class RotateTouchListener implements View.OnTouchListener {
        public boolean onTouch(View view, MotionEvent event) {
            boolean negative = true;
            if (freeze) {
                return freeze;
            }
            layoutParams = (RelativeLayout.LayoutParams) groupLayout.getLayoutParams();
            backgroundLayout = (RelativeLayout) getParent();
            int[] arr = new int[2];
            backgroundLayout.getLocationOnScreen(arr);
            // Touch point in the parent's coordinates, matching the margin-based pivot.
            int boundLeft = ((int) event.getRawX()) - arr[0];
            int boundTop = ((int) event.getRawY()) - arr[1];
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    groupLayout.invalidate();
                    startDegree = groupLayout.getRotation();
                    // Pivot is the group's centre in parent coordinates, which is also the view's
                    // default rotation pivot.
                    pivotX = layoutParams.leftMargin + (getWidth() / 2);
                    pivotY = layoutParams.topMargin + (getHeight() / 2);
                    baseX = boundLeft - pivotX;
                    // y is flipped so that atan2 measures angles with y pointing up.
                    baseY = pivotY - boundTop;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int yDis = pivotY - boundTop;
                    // Start angle minus current angle, so turning the finger clockwise gives a
                    // positive value. For example, a start vector of (100,0) is 0 degrees and a
                    // finger straight below the pivot is -90 degrees, giving +90, which matches
                    // the clockwise sense of View rotation.
                    int angle = (int) (Math.toDegrees(Math.atan2(baseY, baseX)) - Math.toDegrees(Math.atan2(yDis, boundLeft - pivotX)));
                    if (angle >= 0) {
                        negative = false;
                    }
                    // Negative angles are lifted by 360 and the modulo keeps the sum under 360, so
                    // -30 becomes 330.
                    if (negative) {
                        angle += 360;
                    }
                    groupLayout.setRotation((startDegree + angle) % 360.0f);
                    break;
            }
            return true;
        }
    }

    class ScaleTouchListener implements View.OnTouchListener {
        public boolean onTouch(View view, MotionEvent event) {
            if (freeze) {
                return freeze;
            }
            // Raw screen coordinates are used because the handle itself moves as the layout
            // changes.
            int boundA = (int) event.getRawX();
            int boundB = (int) event.getRawY();
            layoutParams = (RelativeLayout.LayoutParams) groupLayout.getLayoutParams();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    groupLayout.invalidate();
                    baseX = boundA;
                    baseY = boundB;
                    baseWidth = groupLayout.getWidth();
                    baseHeight = groupLayout.getHeight();
                    groupLayout.getLocationOnScreen(new int[2]);
                    marginLeft = layoutParams.leftMargin;
                    marginTop = layoutParams.topMargin;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Direction of the drag in degrees, in the range 0 to 360.
                    float angle = (float) Math.toDegrees(Math.atan2(boundB - baseY, boundA - baseX));
                    if (angle < 0.0f) {
                        angle += 360.0f;
                    }
                    int xDis = boundA - baseX;
                    int yDis = boundB - baseY;
                    // disX is the drag length projected onto the group's rotated x axis.
                    int disX = (int) (Math.sqrt((xDis * xDis) + (yDis * yDis)) * Math.cos(Math.toRadians(angle - groupLayout.getRotation())));
                    int disY = (int) (Math.sqrt((disX * disX) + (yDis * yDis)) * Math.sin(Math.toRadians(angle - groupLayout.getRotation())));
                    // The size grows by twice the offset while the margin moves back by the
                    // offset, keeping the centre fixed. An unrotated 300 px group dragged 50 px
                    // right becomes 400 px wide, with its left margin 50 less.
                    int newWidth = baseWidth + (disX * 2);
                    int newHeight = baseHeight + (disY * 2);
                    // A new size of 150 px or less is ignored for that axis, along with its margin
                    // shift.
                    if (newWidth > 150) {
                        layoutParams.width = newWidth;
                        layoutParams.leftMargin = marginLeft - disX;
                    }
                    if (newHeight > 150) {
                        layoutParams.height = newHeight;
                        layoutParams.topMargin = marginTop - disY;
                    }
                    groupLayout.setLayoutParams(layoutParams);
                    groupLayout.performLongClick();
                    break;
            }
            return true;
        }
    }

    class DragTouchListener implements View.OnTouchListener {
        /**
         * The detector is fed only ACTION_DOWN events, and its double-tap callback returns false.
         */
        final GestureDetector gestureDetector;

        class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
            public boolean onDoubleTap(MotionEvent event) {
                return false;
            }
        }

        DragTouchListener() {
            this.gestureDetector = new GestureDetector(context, new DoubleTapGestureListener());
        }

        public boolean onTouch(View view, MotionEvent event) {
            // Handles appear on every touch, even when frozen, and the touch is always consumed.
            visibleAll();
            if (!freeze) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        groupLayout.invalidate();
                        this.gestureDetector.onTouchEvent(event);
                        groupLayout.bringToFront();
                        groupLayout.performClick();
                        // Offset of the finger from the current margins, so that moves keep the
                        // same grab point. layoutParams is the field set in the constructor and
                        // reassigned by the rotate and scale listeners.
                        baseX = (int) (event.getRawX() - layoutParams.leftMargin);
                        baseY = (int) (event.getRawY() - layoutParams.topMargin);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();
                        backgroundLayout = (RelativeLayout) getParent();
                        // The left margin may range from minus two thirds of the width up to the
                        // parent width minus one third, keeping at least a third visible. A 300 px
                        // group in a 1000 px parent allows -200 to 900. Moves outside the range
                        // leave that axis unchanged.
                        if (x - baseX > (-((groupLayout.getWidth() * 2) / 3)) && x - baseX < backgroundLayout.getWidth() - (groupLayout.getWidth() / 3)) {
                            layoutParams.leftMargin = x - baseX;
                        }
                        if (y - baseY > (-((groupLayout.getHeight() * 2) / 3)) && y - baseY < backgroundLayout.getHeight() - (groupLayout.getHeight() / 3)) {
                            layoutParams.topMargin = y - baseY;
                        }
                        // Large negative right and bottom margins keep the parent's right and
                        // bottom edges from squeezing the view as it is dragged past them.
                        layoutParams.rightMargin = -9999999;
                        layoutParams.bottomMargin = -9999999;
                        groupLayout.setLayoutParams(layoutParams);
                        break;
                }
            }
            return true;
        }
    }

    public interface DoubleTapListener {
        void onDoubleTap();
    }
}
