/*
 * Acts on one SongInfo: it can make the song's file the default ringtone, find its media-store id
 * by exact path, or show a dialog of its details. setAsRingtone calls findAudioIdByPath to choose
 * between inserting a new media-store row and updating the existing one. It then points the system
 * ringtone at that row.
 */
package app.player;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.cyrimex.audioplayer.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class SongActions {

    /**
     * Does nothing unless the song path names a regular file. The row values set the path, title,
     * a wildcard audio MIME type and the ringtone flag. A toast confirms only when a URI was
     * obtained, and setting the default ringtone needs permission to write system settings.
     */
    @SuppressLint("WrongConstant")
    public static void setAsRingtone(Context mContext, SongInfo songInfo) {

        File songfile = new File(songInfo.path);

        if (songfile.isFile()) {
            Uri newUri;

            ContentValues values;

            values = new ContentValues();

            values.put(MediaStore.MediaColumns.DATA, songfile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, songInfo.title);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);


            // A null id means the store has no row with exactly this path, so a new row is
            // inserted at the content URI for the path's volume.
            if (findAudioIdByPath(mContext, songfile.getAbsolutePath()) == null) {
                newUri = mContext.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(songfile.getAbsolutePath()), values);

            } else {
                // The existing row, selected by its _ID, gets the same values, and its URI is
                // rebuilt from that id under the external audio media path.
                mContext.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Audio.Media._ID + " = ?", new String[]{findAudioIdByPath(mContext, songfile.getAbsolutePath())});
                String id = findAudioIdByPath(mContext, songfile.getAbsolutePath());
                newUri = Uri.parse(String.format("content://media/external/audio/media/%1$s", id));
            }


            // newUri is null if the insert fails; then the ringtone is left as it was.
            if (newUri != null) {
                RingtoneManager.setActualDefaultRingtoneUri(mContext
                        , RingtoneManager.TYPE_RINGTONE, newUri);
                Toast.makeText(mContext, "Ringtone set success", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Looks up the _ID of the first row whose path equals audioPath exactly, unlike the prefix
     * matches in MediaUtils. It returns null for a null path, a null cursor or no matching row. It
     * also returns null on any exception, whose stack trace is printed.
     */
    public static String findAudioIdByPath(Context context, String audioPath) {
        String audioId = null;
        try {
            if (audioPath != null) {

                String[] projection = {MediaStore.Audio.Media._ID};
                Cursor cursor = context.getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        projection, MediaStore.Audio.Media.DATA + " = ?", new String[]{audioPath}, null);
                if (cursor != null) {
                    if (cursor.moveToFirst())
                        audioId = cursor.getString(cursor.getColumnIndex(projection[0]));
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return audioId;
    }


    static ArrayList<SongInfo> list = new ArrayList<>();

    /**
     * Builds and shows a dialog with a centred, bold custom title. The layout's text views are
     * filled with song, album, artist, size and path, and a Cancel button only dismisses the
     * dialog.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void showSongInfo(final Context c, SongInfo songInfo) {

        AlertDialog.Builder builder = new AlertDialog.Builder(c, R.style.AlertDialogCustom);
        TextView titleView = new TextView(c);
        titleView.setText("Song Info");
        titleView.setBackgroundColor(ContextCompat.getColor(c, R.color.white));
        titleView.setPadding(20, 20, 20, 20);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(ContextCompat.getColor(c, R.color.colorPrimaryDark));
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setTextSize(20);
        builder.setCustomTitle(titleView);

        LayoutInflater inflater = LayoutInflater.from(c);
        View view = inflater.inflate(R.layout.dialog_song_info, null);

        TextView album = view.findViewById(R.id.path);
        TextView artist = view.findViewById(R.id.info_artist);
        TextView size = view.findViewById(R.id.info_size);
        TextView path = view.findViewById(R.id.info_path);
        TextView song = view.findViewById(R.id.text);


        song.setText("Song : " + songInfo.title);
        album.setText("Album : " + songInfo.album);
        artist.setText("Artist : " + songInfo.artist);


        File file = new File(songInfo.path);
        // The size line is filled only when the file exists; otherwise it keeps the layout's own
        // text.
        if (file.exists()) {
            double bytes = file.length();
            double kilobytes = (bytes / 1024);
            Log.i("filesize", "" + bytes + kilobytes);


            StringBuilder sb = new StringBuilder();
            // Sizes of 1024 KB and above are shown in MB. For example 3500000 bytes is 3417.97 KB,
            // so 3.34 MB, while 500000 bytes is 488.28 KB. The pattern keeps at most two decimals
            // and drops trailing zeros, so 2.50 shows as 2.5, with the default locale's separator.
            if (kilobytes >= 1024.0D) {
                DecimalFormat df = new DecimalFormat("##.##");
                double val = kilobytes / 1024;
                String format = df.format(val);
                sb.append(format).append(" MB");
            } else {
                DecimalFormat df = new DecimalFormat("##.##");

                String format = df.format(kilobytes);
                sb.append(format).append(" KB");
            }

            size.setText("Size : " + sb.toString());
        }
        path.setText("Path : " + songInfo.path);

        builder.setView(view);

        builder.setNegativeButton("Cancel", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }


}
