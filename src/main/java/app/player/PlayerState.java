/*
 * Shared mutable playback state in static fields, read and written directly by MediaUtils and
 * PlaybackControl.
 */
package app.player;

import android.os.Handler;

import java.util.ArrayList;

public class PlayerState
{
    public static SongInfo currentSong = new SongInfo();
    /**
     * Index into playlist, saved and restored under the "position" preference key.
     */
    public static int position = 0;
    public static boolean isPaused = true;
    /**
     * While true, the navigation calls do nothing and the position restore is skipped.
     */
    public static boolean loading = false;
    public static boolean repeat = false;
    public static boolean shuffle = false;
    public static ArrayList<PlaylistEntry> artists = new ArrayList<PlaylistEntry>();
    public static ArrayList<PlaylistEntry> albums = new ArrayList<>();
    public static ArrayList<SongInfo> playlist = new ArrayList<SongInfo>();
    /**
     * Filled by collectMusicFolders; the storage scan runs only while this list is empty.
     */
    public static ArrayList<String> folderPaths = new ArrayList<String>();
    public static ArrayList<SongInfo> searchResults = new ArrayList<SongInfo>();
    public static Handler playbackHandler;


    public static boolean scanning = false;
    public static boolean headsetConnected = false;
}
