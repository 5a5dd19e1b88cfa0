/*
 * Stores the channel mode as an int under mode in the channel_mode preferences file.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the headset channel mode: 1 left, 2 both, 3 right.
 */
public class SongsInfoAdapter {
    public SharedPreferences preferences;

    public SongsInfoAdapter(Context context) {
        preferences = context.getSharedPreferences("channel_mode", Context.MODE_PRIVATE);
    }

    public void saveMode(int mode) {
        // commit stores the mode before returning.
        preferences.edit().putInt("mode", mode).commit();
    }
}
