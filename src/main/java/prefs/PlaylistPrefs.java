/*
 * Keeps the playlist songs under playlist_song in the playlist preferences file.
 */
package prefs;

import android.content.Context;

public class PlaylistPrefs extends SongListPrefs {
    public PlaylistPrefs(Context context) {
        super(context, "playlist", "playlist_song");
    }
}
