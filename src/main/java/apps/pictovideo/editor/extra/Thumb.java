package apps.pictovideo.editor.extra;

import android.content.Intent;

import java.io.Serializable;

/**
 * Serializable so it can be written out; Intent is not Serializable itself, so the intent is
 * transient and is not written.
 */
public class Thumb implements Serializable {

    public transient Intent intent;
}
