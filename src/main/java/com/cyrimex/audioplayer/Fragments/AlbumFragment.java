package com.cyrimex.audioplayer.Fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.cyrimex.audioplayer.Activity.MainPlayerActivity;
import com.cyrimex.audioplayer.R;

import java.util.ArrayList;

import app.player.BrowseMode;
import app.player.MediaUtils;
import app.player.PlayerState;
import app.player.PlaylistEntry;
import app.player.SongInfo;
import app.ui.list.AlbumAdapter;
import app.util.StringHelper;

/**
 * Lists albums from PlayerState.albums and, in the same order, one album id per entry in
 * albumIds, which AlbumAdapter reads by index.
 */
public class AlbumFragment extends Fragment {

    public BrowseMode type;
    public AlbumAdapter adapter;
    public ArrayList<PlaylistEntry> album_details = new ArrayList<>();
    public static ListView Song_listview;
    public ArrayList<Long> albumIds=new ArrayList<>();

    @Override
    public void onCreate(Bundle saveInstaceState) {
        super.onCreate(saveInstaceState);
        type = (BrowseMode) getArguments().getSerializable("type");
        // The album list is queried once and kept in PlayerState.albums, so later instances
        // reuse it instead of querying again.
        if (PlayerState.albums.size() <= 0) {
            Context activity = getActivity();
            ArrayList<PlaylistEntry> list = new ArrayList<>();
            String[] projection = {"_id", "album", "artist", "album_art", "numsongs"};
            Cursor cursor = activity.getContentResolver()
                    .query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection, null, null, "album ASC");
            // The cursor is used without a null check, so a null result from the query throws
            // here.
            while (cursor.moveToNext()) {
                String albumName = cursor.getString(cursor.getColumnIndex("album"));
                String artist = cursor.getString(cursor.getColumnIndex("artist"));
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                long songCount = cursor.getLong(cursor.getColumnIndex("numsongs"));
                PlaylistEntry entry = new PlaylistEntry();
                entry.album = albumName;
                // The long id is cut to int; PlaylistEntry.albumId holds it as an int, and
                // loadSongsByAlbum later receives that value.
                entry.albumId = (int) id;
                // The click handler passes the artist to searchSongs when the mode is not ALBUM.
                entry.artist = artist;
                entry.songCount = (int) songCount;
                list.add(entry);
            }
            cursor.close();
            PlayerState.albums = list;
        }
        // This overwrites any list set through newInstance, so the shared PlayerState.albums
        // is what gets shown.
        album_details = PlayerState.albums;

        // albumIds must stay index-aligned with album_details: exactly one entry is added per
        // album, 0 when none is found.
        albumIds.clear();
        for (int i = 0; i < album_details.size(); i++) {
            Context activity = getActivity();
            int albumId = album_details.get(i).albumId;
            Cursor cursor = null;
            // With an id of 0 or less there is no selection, so the query covers every song.
            String selection = albumId > 0 ? StringHelper.appendLong("album_id = ", albumId) : null;
            String[] projection = {"title", "artist", "_data", "_display_name", "duration", "album", "album_id"};
            long artAlbumId = 0L;
            try {
                cursor = activity.getContentResolver()
                        .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, "title ASC");
                if (cursor != null) {
                    cursor.moveToFirst();
                    // With one row the first row is read; with more rows moveToNext advances, so
                    // the second row's album_id is taken. With no rows artAlbumId stays 0.
                    if (cursor.getCount() == 1 || cursor.moveToNext()) {
                        artAlbumId = cursor.getLong(cursor.getColumnIndex("album_id"));
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("Media", e.toString());
                if (cursor != null) {
                    cursor.close();
                }
            }
            albumIds.add(artAlbumId);
        }

    }

    /**
     * The values passed in are replaced in onCreate by PlayerState.albums; the mode goes in
     * the arguments, so a fragment that the system recreates gets it back in onCreate.
     */
    public static AlbumFragment newInstance(ArrayList<PlaylistEntry> values, BrowseMode type) {
        AlbumFragment sampleFragment = new AlbumFragment();
        sampleFragment.album_details = values;
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        sampleFragment.setArguments(args);
        return sampleFragment;
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.list_layout, container, false);
        Song_listview = rootView.findViewById(R.id.listview);
        if (Build.VERSION.SDK_INT >= 21){
            Song_listview.setNestedScrollingEnabled(true);
        }
        adapter = new AlbumAdapter(getActivity(), album_details,type,albumIds);
        Song_listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        Song_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                PlaylistEntry album = album_details.get(position);
                ((MainPlayerActivity)getActivity()).getSongListPosition();
                ((MainPlayerActivity)getActivity()).selectedItemposAlbum=position;
                // In ALBUM mode songs are loaded by album id; in any other mode they are searched
                // by the entry's artist. The playing list stays until a song of the list is tapped.
                ArrayList<SongInfo> songs = type == BrowseMode.ALBUM ?
                        MediaUtils.loadSongsByAlbum(getActivity(), album.albumId) :
                        MediaUtils.searchSongs(getActivity(), album.artist);

                ((MainPlayerActivity)getActivity()).changePagerAdapterForAlbum(songs,type);
            }
        });
        return rootView;
    }

    public void scrollListView(int albumPosition)
    {
        Song_listview.setSelection(albumPosition);
    }

}
