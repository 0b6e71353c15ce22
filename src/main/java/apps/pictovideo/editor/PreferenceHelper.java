/*
 * Wraps one private SharedPreferences file with typed getters and setters for a frame value, an
 * update string, a "more" string, two ad strings and two first-launch flags. Every setter writes
 * one key and commits synchronously, discarding commit's boolean result, so a value is readable by
 * any helper on the same file as soon as the call returns.
 */
package apps.pictovideo.editor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PreferenceHelper {
    public static final String AD1 = "ad1";
    public static final String AD2 = "ad2";
    public static final String App_Update = "appupdate";
    /**
     * The two launch flags are independent keys, so clearing one leaves the other reading true.
     */
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String IS_FIRST_TIME_LAUNCH2 = "IsFirstTimeLaunch2";
    private static final String frameno = "FrameNUmber";
    public static final String more1 = "more";
    private SharedPreferences app_prefs;
    private Context context;

    public void putFrame(String str) {
        Editor edit = this.app_prefs.edit();
        edit.putString(frameno, str);
        edit.commit();
    }

    public String getFrameno() {
        // Returns null when no frame was ever stored, so callers must check before using it.
        return this.app_prefs.getString(frameno, null);
    }

    public void setFirstTimeLaunch(boolean z) {
        Editor edit = this.app_prefs.edit();
        edit.putBoolean(IS_FIRST_TIME_LAUNCH, z);
        edit.commit();
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install reports a first launch until
        // setFirstTimeLaunch(false) is called.
        return this.app_prefs.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setFirstTimeLaunch2(boolean z) {
        Editor edit = this.app_prefs.edit();
        edit.putBoolean(IS_FIRST_TIME_LAUNCH2, z);
        edit.commit();
    }

    public boolean isFirstTimeLaunch2() {
        return this.app_prefs.getBoolean(IS_FIRST_TIME_LAUNCH2, true);
    }

    public void putUpdate(String str) {
        Editor edit = this.app_prefs.edit();
        edit.putString(App_Update, str);
        edit.commit();
    }

    public String getUpdate() {
        return this.app_prefs.getString(App_Update, null);
    }

    public void putmore(String str) {
        Editor edit = this.app_prefs.edit();
        edit.putString(more1, str);
        edit.commit();
    }

    public String getmore() {
        // Unlike getUpdate and getFrameno, the "more" and ad getters default to an empty string
        // rather than null.
        return this.app_prefs.getString(more1, "");
    }

    public void putAd1(String str) {
        Editor edit = this.app_prefs.edit();
        edit.putString(AD1, str);
        edit.commit();
    }

    public String getAd1() {
        return this.app_prefs.getString(AD1, "");
    }

    public void putAd2(String str) {
        Editor edit = this.app_prefs.edit();
        edit.putString(AD2, str);
        edit.commit();
    }

    public String getAd2() {
        return this.app_prefs.getString(AD2, "");
    }

    /**
     * The context is retained, so passing an Activity keeps it
     * reachable for as long as this helper lives.
     */
    public PreferenceHelper(Context context) {
        // All instances open the same named file, so separate helpers see each other's committed
        // values.
        this.app_prefs = context.getSharedPreferences("Photo App quick", Context.MODE_PRIVATE);
        this.context = context;
    }
}
