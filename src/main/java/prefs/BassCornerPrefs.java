/*
 * Gives the bass_corner preferences file through PrefsFile's preferences and editor.
 */
package prefs;

import android.content.Context;

public class BassCornerPrefs extends PrefsFile {
    public BassCornerPrefs(Context context) {
        super(context, "bass_corner");
    }
}
