/*
 * Reads and writes a song list as JSON under one key of a preferences file; each subclass chooses
 * the file and the key.
 */
package prefs;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import app.player.SongInfo;
import serializer.ListSerializer;

/**
 * A list of songs kept as JSON under one key.
 */
public class SongListPrefs extends PrefsFile {
    public final String key;

    public SongListPrefs(Context context, String name, String key) {
        super(context, name);
        this.key = key;
    }

    /**
     * Null while nothing is saved.
     */
    public String getSavedJson() {
        return prefs.getString(key, null);
    }

    public ArrayList<SongInfo> loadSongs() {
        // Gson yields null for a null string, so this returns null when nothing is saved.
        return new Gson().fromJson(getSavedJson(), new TypeToken<ArrayList<SongInfo>>() {
        }.getType());
    }

    public void saveSongs(ArrayList<SongInfo> songs) {
        editor.putString(key, ListSerializer.serialize(songs));
        // commit stores the value before returning, so a new instance reads it at once.
        editor.commit();
    }
}
