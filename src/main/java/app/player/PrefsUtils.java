/*
 * Stores and reads int values in one private preferences file, logging each key; keys never saved
 * read as 0.
 */
package app.player;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PrefsUtils {
    public static int loadInt(Context context, String name) {
        Log.i("Utils", "Get:" + name);

        return context.getSharedPreferences("ConnectPrefrs",
                Activity.MODE_PRIVATE).getInt(name, 0);
    }

    public static void saveInt(Context context, String name, int value) {
        Log.i("Utils", "Saving:" + name + ":" + value);

        final SharedPreferences prefs = context.getSharedPreferences(
                "ConnectPrefrs", Activity.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(name, value);
        // commit writes synchronously, so the value is persisted before saveInt returns; its
        // success result is discarded.
        editor.commit();
    }
}
