/*
 * Gives the virtualizer_corner preferences file through PrefsFile's preferences and editor.
 */
package prefs;

import android.content.Context;

public class CornerPrefs extends PrefsFile {
    public CornerPrefs(Context context) {
        super(context, "virtualizer_corner");
    }
}
