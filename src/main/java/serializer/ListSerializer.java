/*
 * Turns a song list into JSON with Gson, the string SongListPrefs saves and reads back.
 */
package serializer;

import com.google.gson.Gson;

import java.util.ArrayList;

import app.player.SongInfo;

public class ListSerializer {
    public static String serialize(ArrayList<SongInfo> songs) {
        return new Gson().toJson(songs);
    }
}
