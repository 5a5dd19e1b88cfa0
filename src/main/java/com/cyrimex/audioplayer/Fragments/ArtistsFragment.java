package com.cyrimex.audioplayer.Fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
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
import app.player.PlayerState;
import app.player.PlaylistEntry;
import app.player.SongInfo;
import app.player.MediaUtils;
import app.ui.list.AlbumAdapter;

/**
 * Lists artists from PlayerState.artists, with albumIds holding one album id per artist, in the
 * same order, for the artwork.
 */
public class ArtistsFragment extends Fragment {

    public BrowseMode type;
    public AlbumAdapter adapter;
    public ArrayList<PlaylistEntry> artist_details = new ArrayList<>();
    public ArrayList<Long> albumIds=new ArrayList<>();
    public static ListView Song_listview;

    @Override
    public void onCreate(Bundle saveInstaceState) {
        super.onCreate(saveInstaceState);
        type = (BrowseMode) getArguments().getSerializable("type");
        // The artist query runs once and is cached in PlayerState.artists; a null cursor leaves an
        // empty list that is cached anyway.
        if (PlayerState.artists.size() <= 0) {
            Context activity = getActivity();
            ArrayList<PlaylistEntry> list = new ArrayList<>();
            Cursor cursor = activity.getContentResolver()
                    .query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                    new String[]{"artist", "number_of_albums", "number_of_tracks"}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    PlaylistEntry entry = new PlaylistEntry();
                    // Only the counts and the artist are filled in; albumId keeps its default, which
                    // matters if ALBUM mode is used here.
                    entry.songCount = cursor.getInt(cursor.getColumnIndex("number_of_tracks"));
                    entry.albumCount = cursor.getInt(cursor.getColumnIndex("number_of_albums"));
                    entry.artist = cursor.getString(cursor.getColumnIndex("artist"));
                    list.add(entry);
                }
                cursor.close();
            }
            PlayerState.artists = list;
        }
        // Replaces the list given to newInstance with the shared cache.
        artist_details = PlayerState.artists;

        albumIds.clear();
        for (int i = 0; i < artist_details.size(); i++) {
            String artistName = artist_details.get(i).artist;
            long albumId = 0L;
            // uses the album of the last matching song for the artist's artwork
            for (SongInfo song : MainPlayerActivity.song_infos) {
                String artist = song.artist;
                // A song is skipped unless it has both an artist and an album artist; a trimmed,
                // case-insensitive match on either one counts.
                if (artist != null && song.albumArtist != null && artistName != null
                        && (artist.trim().equalsIgnoreCase(artistName.trim()) || song.albumArtist.trim().equalsIgnoreCase(artistName.trim()))) {
                    albumId = song.albumId;
                }
            }
            // Adds 0 when no song matches, which keeps the list aligned with artist_details.
            albumIds.add(albumId);
        }
    }


    public static ArtistsFragment newInstance(ArrayList<PlaylistEntry> values, BrowseMode type) {
        ArtistsFragment sampleFragment = new ArtistsFragment();
        sampleFragment.artist_details = values;
        // in the arguments, so that a fragment the system recreates gets its mode back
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
        adapter = new AlbumAdapter(getActivity(), artist_details,type,albumIds);
        Song_listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        Song_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                PlaylistEntry artist = artist_details.get(position);
                ((MainPlayerActivity)getActivity()).getSongListPosition();
                ((MainPlayerActivity)getActivity()).selectedItemposArtist=position;
                // In ALBUM mode this uses artist.albumId, which onCreate never sets; any other
                // mode searches by the artist name.
                ArrayList<SongInfo> songs = type == BrowseMode.ALBUM ?
                        MediaUtils.loadSongsByAlbum(getActivity(), artist.albumId) :
                        MediaUtils.searchSongs(getActivity(), artist.artist);
                ((MainPlayerActivity)getActivity()).changePagerAdapterForAlbum(songs,type);
            }
        });
        // Restores the artist position last tapped, which is kept on the activity.
        scrollListView(((MainPlayerActivity)getActivity()).selectedItemposArtist);
        return rootView;
    }

    public void scrollListView(int artistPosition)
    {
        Song_listview.setSelection(artistPosition);
    }

}
