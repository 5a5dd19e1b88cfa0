// Stand-in for the phone's MediaStore provider (authority "media"), which Robolectric lacks: audio
// rows in SQLite, made by scanning a music folder laid out as <artist>/<album>/<title>.<ext>.
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    static final String ALBUMS = "(SELECT album_id AS _id, album, artist, NULL AS album_art,"
            + " COUNT(*) AS numsongs FROM audio GROUP BY album_id)";
    static final String ARTISTS = "(SELECT MIN(_id) AS _id, artist, COUNT(DISTINCT album_id) AS number_of_albums,"
            + " COUNT(*) AS number_of_tracks FROM audio GROUP BY artist)";

    public SQLiteDatabase db;

    /**
     * Registers the provider for the authority "media", as the phone has it.
     */
    public static MediaStoreProvider install() {
        return Robolectric.buildContentProvider(MediaStoreProvider.class).create("media").get();
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artist TEXT,"
                + " album_artist TEXT, album TEXT, album_id INTEGER, _data TEXT, _display_name TEXT,"
                + " _size INTEGER, mime_type TEXT, duration INTEGER, is_ringtone INTEGER)");
        return true;
    }

    static String table(Uri uri) {
        String path = uri.getPath();
        if (path.contains("/audio/albums")) return ALBUMS;
        if (path.contains("/audio/artists")) return ARTISTS;
        return "audio";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table(uri));
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The URI is ignored: every insert goes into audio, and the returned URI is always under
        // the external volume, whatever volume or table was named.
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, db.insert("audio", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("audio", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("audio", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Returns null, where the real provider gives a MIME type for each URI.
        return null;
    }

    /**
     * Adds a row for each audio file under the folder, and lets MediaPlayer prepare it.
     */
    public void scan(File musicFolder) {
        Map<String, Long> albumIds = new HashMap<>();
        Cursor known = db.rawQuery("SELECT album, album_id FROM audio", null);
        while (known.moveToNext()) albumIds.put(known.getString(0), known.getLong(1));
        known.close();
        scan(musicFolder, albumIds);
    }

    void scan(File file, Map<String, Long> albumIds) {
        File[] files = file.listFiles();
        if (files == null) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            if (dot < 0) return;
            String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
            if (!ext.matches("aac|mp3|wav|ogg|midi|m4a|amr|flac")) return;
            File albumDir = file.getParentFile();
            String album = albumDir.getName();
            String artist = albumDir.getParentFile().getName();
            if (!albumIds.containsKey(album)) albumIds.put(album, (long) albumIds.size() + 1);
            // Only WAV files get a duration; every other format is stored as 0, where the real
            // media scanner reads each file's length.
            int duration = ext.equals("wav") ? wavDuration(file) : 0;
            ContentValues values = new ContentValues();
            values.put("title", name.substring(0, dot));
            values.put("artist", artist);
            values.put("album_artist", artist);
            values.put("album", album);
            values.put("album_id", albumIds.get(album));
            values.put("_data", file.getAbsolutePath());
            values.put("_display_name", name);
            values.put("_size", file.length());
            values.put("mime_type", "audio/" + ext);
            values.put("duration", duration);
            db.insert("audio", null, values);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(duration, 0));
            return;
        }
        for (File child : files) scan(child, albumIds);
    }

    /**
     * Milliseconds of sound in a WAV file: the data chunk's size over the header's byte rate.
     */
    static int wavDuration(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(28);
            long byteRate = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
            long offset = 12;
            while (offset + 8 <= in.length()) {
                in.seek(offset);
                byte[] id = new byte[4];
                in.readFully(id);
                long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                if (new String(id, "US-ASCII").equals("data")) return (int) (size * 1000 / byteRate);
                offset += 8 + size + (size & 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
