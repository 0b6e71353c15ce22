/*
 * Keeps two done flags, a selected row position and an integer name counter in one eagerly created
 * shared instance, mirroring them to a private preferences file. Fields are only read from disk
 * when loadPrefs is called and only written back by savePrefs.
 */
package apps.pictovideo.editor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class Prefs {
    static Prefs _instance = new Prefs();
    Editor editor;
    final String HAVEDONE = "havedone";
    final String HAVEDONE1 = "havedone1";
    final String IMAGE_NAME = "name";
    final String PREF_NAME = "myPrefs";
    final String SELECT_IMAGE_ROW_POS = "rowposition";
    public boolean havedone = false;
    public boolean havedone1 = false;
    public int name = 0;
    public int rowposition = -1;

    public static Prefs getInstance() {
        return _instance;
    }

    public void loadPrefs(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Current field values serve as defaults, so missing keys keep them, e.g. rowposition
        // stays -1.
        this.havedone1 = sharedPreferences.getBoolean(HAVEDONE1, this.havedone1);
        this.havedone = sharedPreferences.getBoolean(HAVEDONE, this.havedone);
        this.rowposition = sharedPreferences.getInt(SELECT_IMAGE_ROW_POS, this.rowposition);
        this.name = sharedPreferences.getInt(IMAGE_NAME, this.name);
    }

    public boolean savePrefs(Context context) {
        // Writes all four fields together; commit returns whether the write succeeded.
        this.editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        this.editor.putBoolean(HAVEDONE, this.havedone);
        this.editor.putBoolean(HAVEDONE1, this.havedone1);
        this.editor.putInt(SELECT_IMAGE_ROW_POS, this.rowposition);
        this.editor.putInt(IMAGE_NAME, this.name);
        return this.editor.commit();
    }
}
