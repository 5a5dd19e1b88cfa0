/*
 * Reads the bass level, defaulting to 0, from one private preferences file cached in a static
 * field.
 */
package app.player;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;

    public static int getBassLevel(Context context) {
        int bassLevel;

        prefs = getSecretPrefs(context);

        bassLevel = prefs.getInt("Bass", 0);

        return bassLevel;
    }

    /**
     * The first context seen fixes the cached preferences; contexts passed later are not used.
     */
    public static SharedPreferences getSecretPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("secrets", Context.MODE_PRIVATE);
        }

        return prefs;
    }
}
