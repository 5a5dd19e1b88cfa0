/*
 * Shows a list of songs handed in through the fragment arguments and plays the one that is tapped.
 * newInstance stores the list in the arguments, and onCreate reads it back. onCreateView inflates
 * the list view and, only when the list has songs, calls updateUi to attach the adapter and the
 * click handler. A tap makes this list the shared PlayerState.playlist and asks MainPlayerActivity
 * to play that position.
 */
package com.cyrimex.audioplayer.Fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.cyrimex.audioplayer.Activity.MainPlayerActivity;
import com.cyrimex.audioplayer.R;

import java.util.ArrayList;

import app.player.PlayerState;
import app.player.SongInfo;
import app.ui.list.SearchAdapter;

public class AlbumSongsFragment extends Fragment {

    public SearchAdapter songsInfoApter;
    public int albumId;
    public ArrayList<SongInfo> song_infos = new ArrayList<>();
    /**
     * Static, so it holds the list view of whichever instance of this fragment created its view
     * most recently.
     */
    public static ListView Song_listview;
    public Bundle extra;


    public static AlbumSongsFragment newInstance(ArrayList<SongInfo> values) {
        AlbumSongsFragment albumFrag = new AlbumSongsFragment();
        // in the arguments, so that a fragment the system recreates gets its list back
        Bundle args = new Bundle();
        args.putSerializable("song_infos", values);
        albumFrag.setArguments(args);
        return albumFrag;
    }

    @Override
    public void onCreate(Bundle saveInstaceState) {
        super.onCreate(saveInstaceState);
        song_infos = (ArrayList<SongInfo>) getArguments().getSerializable("song_infos");
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.list_layout, container, false);
        Song_listview = rootView.findViewById(R.id.listview);
        if (Build.VERSION.SDK_INT >= 21){
            Song_listview.setNestedScrollingEnabled(true);
        }
        // With an empty list no adapter is set, so the list view stays blank and has no click
        // handler.
        if(song_infos.size()>0){
            updateUi();
        }
        return rootView;
    }

    /**
     * Uses Song_listview, so it can only run after onCreateView has inflated the view and assigned
     * that field.
     */
    public void updateUi() {
        songsInfoApter = new SearchAdapter(getActivity(), song_infos);
        Song_listview.setAdapter(songsInfoApter);
        songsInfoApter.notifyDataSetChanged();
        // The clicked position indexes both the adapter and song_infos, because the adapter is
        // built from that same list.
        Song_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // As in the tabs, the list tapped becomes the playing list.
                PlayerState.playlist = song_infos;
                ((MainPlayerActivity)getActivity()).playAndStopSong(position);
            }
        });


    }

}
