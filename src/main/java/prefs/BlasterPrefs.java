/*
 * Gives the blaster preferences file through PrefsFile's preferences and editor.
 */
package prefs;

import android.content.Context;

public class BlasterPrefs extends PrefsFile {
    public BlasterPrefs(Context context) {
        super(context, "blaster");
    }
}
