package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One private preferences file with an editor kept open on it.
 */
public class PrefsFile {
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public PrefsFile(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // One editor is kept for the file's lifetime; changes made on it stay pending until commit
        // or apply.
        editor = prefs.edit();
    }
}
