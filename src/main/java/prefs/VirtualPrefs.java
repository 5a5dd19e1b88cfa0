/*
 * Gives the virtualizer preferences file through PrefsFile's preferences and editor.
 */
package prefs;

import android.content.Context;

public class VirtualPrefs extends PrefsFile {
    public VirtualPrefs(Context context) {
        super(context, "virtualizer");
    }
}
