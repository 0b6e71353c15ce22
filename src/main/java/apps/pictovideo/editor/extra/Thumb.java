package apps.pictovideo.editor.extra;

import android.content.Intent;

import java.io.Serializable;

/**
 * Serializable so it can be written out, but Intent is not Serializable itself.
 */
public class Thumb implements Serializable {

    public Intent intent;
}
