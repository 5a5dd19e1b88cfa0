/*
 * Keeps the favourite songs under favorite_song in the favorites preferences file.
 */
package prefs;

import android.content.Context;

public class FavoritesPrefs extends SongListPrefs {
    public FavoritesPrefs(Context context) {
        super(context, "favorites", "favorite_song");
    }
}
