/*
 * Builds song and folder lists from the device media store and the file system, and supplies small
 * helpers for album art, durations and service checks. scanStorageForMusic starts from the storage
 * root and probes each top entry with loadSongsFromPath. It walks promising entries with
 * collectMusicFolders, which adds to PlayerState.folderPaths each folder that holds audio files
 * the media store also knows. loadAllSongs and loadSongsFromPath turn cursor rows into SongInfo
 * objects, keep those whose file still exists, and restore PlayerState.position from preferences
 * unless PlayerState.loading is set. searchSongs filters the activity's static song list instead
 * of querying.
 */
package app.player;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import com.cyrimex.audioplayer.Activity.MainPlayerActivity;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class MediaUtils {

    /**
     * Suffixes matched against lower-cased file names by collectMusicFolders and AudioFileFilter;
     * each begins with a dot, so a name must end in the whole suffix, e.g. "a.MP3" matches ".mp3"
     * while "song.mid" matches none.
     */
    public static String[] audioExtensions = {
            ".aac", ".mp3", ".wav", ".ogg", ".midi", ".m4a", ".amr", ".flac",
    };


    /**
     * Walks the tree depth first, so every subfolder is visited before the current folder is
     * judged. The current folder is recorded only when it directly holds a file with an audio
     * suffix and the media store has at least one row whose path starts with the folder's path;
     * audio files in subfolders do not count toward it.
     */
    public static void collectMusicFolders(Context ctx, File file) {
        File[] files = file.listFiles();
        // listFiles gives null for a non-folder or an unreadable folder, which ends this branch.
        if (files == null) return;

        ArrayList<String> audioFileNameList = new ArrayList<>();
        String parentFolderPath = null;
        for (File item : files) {
            // Every entry's parent is the folder being listed, so after the loop this holds that
            // folder's path; it stays null only for an empty folder, and then the empty name list
            // returns first.
            parentFolderPath = item.getParentFile().getAbsolutePath();
            if (item.isDirectory()) {
                collectMusicFolders(ctx, item);
            } else {
                // There is no break, but no listed suffix ends another, so each file is added at
                // most once.
                for (String ext : audioExtensions) {
                    if (item.getName().toLowerCase().endsWith(ext)) {
                        Log.d(item.getParent() + " --> " + item.getName(), item.getAbsolutePath() + "\n");
                        audioFileNameList.add(item.getName());
                    }
                }
            }
        }

        // Folders without their own audio files stop here, before any query is made.
        if (!(audioFileNameList.size() > 0)) {
            return;
        }

        File folder = new File(parentFolderPath);
        if (!folder.exists()) {
            return;
        }
        // Sets the folder readable by everyone where the file system allows it; the boolean result
        // is discarded, so a failure does not stop the check.
        folder.setReadable(true, false);

        // LIKE pattern matching every path that starts with the folder path, e.g.
        // "/storage/x/Music%" matches "/storage/x/Music/a.mp3" and also "/storage/x/Music2/b.mp3";
        // a % or _ inside the path acts as a wildcard too.
        String[] selectionArgs = new String[]{
                parentFolderPath + "%"
        };

        ContentResolver contentResolver = ctx.getContentResolver();
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaStore.Audio.Media.DATA + " like ?";
        // Only the row count is needed, so the cursor is closed at once; a null cursor leaves the
        // count at zero and the folder is not recorded.
        Cursor audioFiles = contentResolver.query(musicUri, null, selection, selectionArgs, null);
        int size = 0;
        if (audioFiles != null) {
            size = audioFiles.getCount();
            audioFiles.close();
        }

        if (size > 0) {
            // The list is not checked for an existing entry, so walking the same tree twice adds
            // the path twice; scanStorageForMusic scans only while the list is empty.
            PlayerState.folderPaths.add(parentFolderPath);
        }
    }

    /**
     * Opens the media store's album-art entry for the id and decodes it into a bitmap. A null
     * descriptor yields null. So does any Error or Exception, such as missing art, a failed decode
     * or a null albumId failing to unbox.
     */
    public static Bitmap loadAlbumArt(Context mContext,Long albumId) {
        Bitmap bitmap = null;
        BitmapFactory.Options bmfOptions = new BitmapFactory.Options();
        try {
            Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
            // The descriptor is closed once the art is decoded.
            ParcelFileDescriptor pfd = mContext.getContentResolver().openFileDescriptor(uri, "r");
            if (pfd != null) {
                FileDescriptor fd = pfd.getFileDescriptor();
                bitmap = BitmapFactory.decodeFileDescriptor(fd, null, bmfOptions);
                pfd.close();
            }
        } catch (Error i) {
        } catch (Exception i) {
        }
        return bitmap;
    }

    /**
     * Queries every external audio row, sorted by title ascending, and copies each into a
     * SongInfo. Only rows whose path names an existing regular file are kept, and a null cursor
     * gives an empty list. As a side effect the saved position is loaded into PlayerState.
     */
    public static ArrayList<SongInfo> loadAllSongs(Context mContext) {
        ArrayList<SongInfo> songInfos = new ArrayList<>();
        ContentResolver contentResolver = mContext.getContentResolver();
        Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
        Cursor allSongs = contentResolver.query(songUri, null, null, null, sortOrder);


        if (allSongs != null) {
            while (allSongs.moveToNext()) {

                String songTitle = allSongs.getString(allSongs.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));
                String songArtist = allSongs.getString(allSongs.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST));
                String album = allSongs.getString(allSongs.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM));
                // Looked up by literal column name rather than through a MediaStore constant.
                String albumArtist = allSongs.getString(allSongs.getColumnIndex("album_artist"));
                long songDuration = allSongs.getLong(allSongs.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));
                String path = allSongs.getString(allSongs.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
                long albumid = allSongs.getLong(allSongs.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));


                String songId = allSongs.getString(allSongs.getColumnIndex(MediaStore.Audio.AudioColumns._ID));
                // getColumnIndexOrThrow throws IllegalArgumentException when the size column is
                // absent, whereas the getColumnIndex calls above return -1.
                String songSize = allSongs.getString(allSongs.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));


                SongInfo song = new SongInfo();
                song.title = songTitle;
                song.size = songSize;
                song.album = album;
                song.artist = songArtist;
                song.albumArtist = albumArtist;
                song.duration = songDuration;
                song.path = path;
                song.albumId = albumid;
                // composer is filled with the row's _ID as text.
                song.composer = songId;

                // We only consider tracks that physically exist and we test for existence.
                if (!isBlank(path)) {
                    File file = new File(path);
                    if (file.exists() && file.isFile()) {
                        songInfos.add(song);
                    }
                }
            }
        }

        if (allSongs != null) {
            allSongs.close();
        }
        // While a load is in progress the in-memory position is kept; otherwise it is replaced by
        // the stored value, 0 if none was saved. The value is not checked against the size of any
        // list.
        if (!PlayerState.loading) {
            PlayerState.position = PrefsUtils.loadInt(mContext, "position");
        }
        return songInfos;
    }

    /**
     * The match is exact, so "hell" does not find "Hello". A null key, or a track with a null
     * title or artist, gives no match. The context must be a MainPlayerActivity or the cast throws
     * ClassCastException. The list searched is that activity's static song_infos, not the media
     * store.
     */
    public static ArrayList<SongInfo> searchSongs(Context mContext, String txtsearch) {

        MainPlayerActivity activity = (MainPlayerActivity) mContext;
        final ArrayList<SongInfo> song_infos = MainPlayerActivity.song_infos;

        ArrayList<SongInfo> searchResultList = new ArrayList<SongInfo>();
        for (final SongInfo searchItem : song_infos) {
            // keep tracks whose title or artist equals the search key,
            // ignoring case and surrounding blanks
            if (searchItem.title != null && searchItem.artist != null) {
                if (txtsearch != null) {
                    if (searchItem.title.trim().equalsIgnoreCase(txtsearch.trim()) || searchItem.artist.toString().trim().equalsIgnoreCase(txtsearch.trim())) {
                        searchResultList.add(searchItem);
                    }
                }
            }
        }
        return searchResultList;
    }

    /**
     * Loads every audio row whose path starts with the given path, in the media store's default
     * order, keeping those whose file exists. Unlike loadAllSongs it leaves albumArtist unset. It
     * also restores the saved position unless a load is in progress.
     */
    public static ArrayList<SongInfo> loadSongsFromPath(Context mContext, String path) {
        ArrayList<SongInfo> songInfos = new ArrayList<SongInfo>();


        ContentResolver contentResolver = mContext.getContentResolver();
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaStore.Audio.Media.DATA + " like ?";
        // The trailing % makes this a prefix match, so a folder path also picks up files in its
        // subfolders.
        String[] selectArg = new String[]{path + "%"};
        Cursor allSongs = contentResolver.query(musicUri, null, selection, selectArg, null);


        if (allSongs != null) {
            // Puts the cursor on the first row so the single-row branch can read it without
            // moving; on an empty cursor this returns false and the other branch takes over.
            allSongs.moveToFirst();
        }

        if (allSongs != null) {
            // With exactly one row, that row is read directly and added if its file exists.
            if (allSongs.getCount() == 1) {

                String songTitle = allSongs.getString(allSongs.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));
                String songArtist = allSongs.getString(allSongs.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST));
                String album = allSongs.getString(allSongs.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM));
                long songDuration = allSongs.getLong(allSongs.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));
                String path_ = allSongs.getString(allSongs.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
                long albumid = allSongs.getLong(allSongs.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));


                String songId = allSongs.getString(allSongs.getColumnIndex(MediaStore.Audio.AudioColumns._ID));
                String songSize = allSongs.getString(allSongs.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));


                SongInfo song = new SongInfo();
                song.title = songTitle;
                song.size = songSize;
                song.album = album;
                song.artist = songArtist;
                song.duration = songDuration;
                song.path = path_;
                song.albumId = albumid;
                song.composer = songId;
                // isFile is false for a missing path, so it covers the existence test that the
                // loop below makes separately.
                if (!isBlank(path_) && new File(path_).isFile()) {
                    songInfos.add(song);
                }
            } else {
                // With zero or several rows, every row is read from the first on.
                allSongs.moveToPosition(-1);
                while (allSongs.moveToNext()) {
                    String songTitle = allSongs.getString(allSongs.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));
                    String songArtist = allSongs.getString(allSongs.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST));
                    String album = allSongs.getString(allSongs.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM));
                    long songDuration = allSongs.getLong(allSongs.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));
                    String path_ = allSongs.getString(allSongs.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
                    long albumid = allSongs.getLong(allSongs.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));


                    String songId = allSongs.getString(allSongs.getColumnIndex(MediaStore.Audio.AudioColumns._ID));
                    String songSize = allSongs.getString(allSongs.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));


                    SongInfo song = new SongInfo();
                    song.title = songTitle;
                    song.size = songSize;
                    song.album = album;
                    song.artist = songArtist;
                    song.duration = songDuration;
                    song.path = path_;
                    song.albumId = albumid;
                    song.composer = songId;

                    // We only consider tracks that physically exist and we test for existence.
                    if (!isBlank(path_)) {
                        File file = new File(path_);

                        Log.e("jdsakaskdsada", String.valueOf(file.exists() +
                                " +++++ " + file.isFile()));
                        if (file.exists() && file.isFile()) {
                            songInfos.add(song);
                        }
                    }


                    Log.e("audioId", "    " + songInfos.size());
                }
            }

        }

        if (!PlayerState.loading) {
            PlayerState.position = PrefsUtils.loadInt(mContext, "position");
        }


        // The cursor is closed only when one was returned and it is still open.
        if (allSongs != null && !allSongs.isClosed()) {
            allSongs.close();
        }
        return songInfos;
    }


    /**
     * Turns milliseconds into "mm:ss", or into "h:mm:ss" once an hour is reached; leftover
     * milliseconds are dropped. For example 185000 gives 185 s and 3 min, so "03:05". 3725000
     * gives 3725 s and 62 min, which is 1 h 2 min 5 s, so "1:02:05". The hour is not padded, and
     * digits follow the default locale.
     */
    public static String formatDuration(int duration) {
        int seconds = duration / 1000;
        int mins = seconds / 60;
        int hours = mins / 60;
        mins = mins % 60;
        seconds = seconds % 60;
        StringBuilder durationBuilder = new StringBuilder();
        Formatter formatter = new Formatter(durationBuilder, Locale.getDefault());
        durationBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, mins, seconds)
                .toString() : formatter.format("%02d:%02d", mins, seconds).toString();
    }

    /**
     * Runs only while PlayerState.folderPaths is empty, so once any folder has been found, later
     * calls do nothing until the list is cleared.
     */
    public static void scanStorageForMusic(Context ctx) {
        if (PlayerState.folderPaths.size() <= 0) {
            File externalStorageDir = new File(Environment.getExternalStorageDirectory().toString());

            // Climbs two levels above the external storage folder, e.g. "/storage/emulated/0"
            // gives "/storage".
            String str = new File(externalStorageDir.getParent().toString()).getParent().toString();
            File storageCard = new File(str);
            // AudioFileFilter keeps visible folders and files, plus hidden entries that have audio
            // suffixes.
            File[] allAudioFolders = storageCard.listFiles(new AudioFileFilter());
            // listFiles returns null when the folder cannot be read; then there is nothing to scan.
            for (int i = 0; allAudioFolders != null && i < allAudioFolders.length; i++) {
                String folder_name = allAudioFolders[i].getName();
                // A media-store probe: the whole tree is walked only when the store has a live
                // track under this entry's path.
                ArrayList<SongInfo> expListhead = loadSongsFromPath(ctx, allAudioFolders[i].getAbsolutePath());
                if (expListhead.size() != 0) {
                    // Rebuilds the path under /storage from the entry name; when the root found
                    // above is /storage, this is the entry's own path.
                    File files = new File("/storage/" + folder_name);
                    collectMusicFolders(ctx, files);
                }
            }
        }
    }

    /**
     * FileFilter that scanStorageForMusic uses to choose which top-level storage entries to probe.
     */
    public static class AudioFileFilter implements FileFilter {

        @Override
        public boolean accept(File f) {
            // Hidden entries and entries that are neither file nor directory pass only with an audio extension
            if (!f.isDirectory() && !f.isFile() || f.isHidden()) {
                for (String ext : audioExtensions) {
                    if (f.getName().toLowerCase().endsWith(ext)) {
                        return true;
                    }
                }
                return false;
            }
            // Any visible folder or regular file reaches here whatever its name, so "notes.txt" is
            // accepted. A hidden ".cache" folder is rejected, and a hidden ".a.mp3" is accepted by
            // its suffix.
            return true;
        }

    }

    /**
     * Loads the tracks of one album id, or every track when the id is 0 or negative, sorted by
     * title and keeping those whose file exists. Only seven columns are requested, so size,
     * composer and albumArtist stay null. An exception while querying or reading is logged, and
     * the tracks gathered so far are returned.
     */
    public static ArrayList<SongInfo> loadSongsByAlbum(Context mContext, int albumId) {
        ArrayList<SongInfo> songInfos = new ArrayList<>();
        ContentResolver contentResolver = mContext.getContentResolver();
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";

        // Are we getting ALL the tracks or just those from one album?
        String selection = (albumId > 0) ? MediaStore.Audio.Media.ALBUM_ID + " = " + albumId : null;

        String[] columns = new String[]{
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.DISPLAY_NAME,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AudioColumns.ALBUM_ID
        };

        Cursor songCursor = null;
        try {
            songCursor = contentResolver.query(
                    musicUri,
                    columns,
                    selection,
                    null,
                    sortOrder);

            if (songCursor != null) {
                // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop body
                // does not run.
                songCursor.moveToFirst();
                // Starts at the first row, so no row is skipped.
                while (!songCursor.isAfterLast()) {
                    String songTitle = songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));
                    String songArtist = songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST));
                    String album = songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM));

                    long songDuration = songCursor.getLong(songCursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));
                    String path = songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
                    SongInfo song = new SongInfo();
                    song.title = songTitle;
                    song.album = album;
                    song.artist = songArtist;
                    song.duration = songDuration;
                    song.path = path;
                    song.albumId = songCursor.getLong(songCursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));
                    if (!MediaUtils.isBlank(path)) {
                        File file = new File(path);
                        if (file.exists() && file.isFile()) {
                            songInfos.add(song);
                        }
                    }
                    // Advancing at the end of the body lets the isAfterLast test stop the loop
                    // after the last row.
                    songCursor.moveToNext();
                }
            }
            if (songCursor != null) {
                songCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("Media", e.toString());
        } finally {
            // The finally block closes the cursor on every path, including when an exception skips
            // the close above.
            if (songCursor != null) {
                songCursor.close();
            }
        }

        return songInfos;
    }

    /**
     * Only null and the empty string count as blank; " " is not blank.
     */
    public static boolean isBlank(String s) {
        return s == null || s.equals("");
    }

    /**
     * Compares the given fully qualified class name with the class names of running services; a
     * null context gives false.
     */
    @SuppressLint("WrongConstant")
    public static boolean isServiceRunning(String serviceName, Context c) {
        if (c != null) {
            ActivityManager am = (ActivityManager) c
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo serviceInfo : rs)
                if (serviceName.equals(serviceInfo.service.getClassName()))
                    return true;
        }
        return false;
    }
}
