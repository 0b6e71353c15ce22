/*
 * Holds a bitmap with its frame, view and id as public fields.
 */
package apps.pictovideo.editor.extra;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

public class ImageStored {

    public Bitmap bit;
    public FrameLayout frame;
    public int id;
    public View view;
}
