/*
 * A screen that lists songs handed to it at creation through its arguments, together with a browse
 * mode. onCreate reads both back, and onCreateView binds the list to a SearchAdapter and scrolls
 * to a position the host activity keeps. Tapping a row makes this list the shared PlayerState
 * playlist, then asks the host MainPlayerActivity to play that index.
 */
package com.cyrimex.audioplayer.Fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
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
import java.util.Random;

import app.ui.list.SearchAdapter;
import app.player.BrowseMode;
import app.player.PlayerState;
import app.player.SongInfo;

public class SongsFragment extends Fragment {

    /**
     * Static, so it points at the list view of whichever instance last ran onCreateView.
     */
    public static ListView Song_listview;
    public ArrayList<SongInfo> song_infos = new ArrayList<>();
    public SearchAdapter songsInfoApter;
    public BrowseMode type;
    /**
     * The list and mode go in the arguments, so a fragment that the system recreates gets them
     * back in onCreate.
     */
    public static SongsFragment newInstance(ArrayList<SongInfo> songsInfos, BrowseMode type) {
        SongsFragment songsFragment = new SongsFragment();
        Bundle args = new Bundle();
        args.putSerializable("song_infos", songsInfos);
        args.putSerializable("type", type);
        songsFragment.setArguments(args);
        return songsFragment;
    }



    public void firsttimeloadad(){
    }
    public SongsFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read without a check, so the fragment must be built through newInstance.
        song_infos = (ArrayList<SongInfo>) getArguments().getSerializable("song_infos");
        type = (BrowseMode) getArguments().getSerializable("type");

        Random random = new Random();
        // nextInt(5) yields 0 to 4, so the value 2 comes up on about one creation in five.
        int randomNumber = random.nextInt(5);
        Log.i("call_hystory_main", "main activity"+randomNumber);
                if (randomNumber == 2) {
            firsttimeloadad();
        }
    }
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v= inflater.inflate(R.layout.fragment_songs, container, false);
        Song_listview= v.findViewById(R.id.Song_listview);
        songsInfoApter = new SearchAdapter(getActivity(), song_infos);
        Song_listview.setAdapter(songsInfoApter);
        songsInfoApter.notifyDataSetChanged();
        Song_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // The playlist is set first, so the tapped position indexes this list when
                // playAndStopSong runs.
                PlayerState.playlist=song_infos;
                ((MainPlayerActivity) getActivity()).playAndStopSong(position);
            }
        });
        // setNestedScrollingEnabled exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Song_listview.setNestedScrollingEnabled(true);
        }
        // The cast requires the host to be MainPlayerActivity. The list reopens at the row
        // position that activity stores.
        scrollListView(((MainPlayerActivity)getActivity()).selectedItemposSongs);
        return v;
    }

    /**
     * Uses the static view, so it works only after onCreateView has assigned it.
     */
    public void scrollListView(int pos){
        Song_listview.setSelection(pos);
    }

}
