/*
 * Shows the songs saved through PlaylistPrefs and plays the one that is tapped. Each time the view
 * is created, AddPlayList is emptied and refilled through loadaddplaySong, then given to a
 * SearchAdapter. A tap makes that list the shared PlayerState.playlist and has MainPlayerActivity
 * play that position. The view is then scrolled to the activity's selectedItemposSongs.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.cyrimex.audioplayer.Activity.MainPlayerActivity;
import com.cyrimex.audioplayer.R;

import java.util.ArrayList;
import java.util.Random;

import app.player.BrowseMode;
import app.player.PlayerState;
import app.player.SongInfo;
import app.ui.list.SearchAdapter;

import prefs.PlaylistPrefs;

public class IdealistFragment extends Fragment {


    public SearchAdapter songsInfoApter;
    public BrowseMode type;
    public ArrayList<SongInfo> AddPlayList = new ArrayList<>();
    public static ListView Song_listview;
    private ArrayList arrayList;
    private PlaylistPrefs playlistPrefrs;


    /**
     * With a null or empty string, or one that does not load, the list returned is empty.
     */
    private ArrayList<SongInfo> loadaddplaySong(String loadSavedPreferences) {
        // The string only decides whether a load is tried; the songs come from
        // playlistPrefrs.loadSongs(), so playlistPrefrs must already be set, as onCreateView does
        // before calling this.
        arrayList = new ArrayList();
        if (loadSavedPreferences != null && !loadSavedPreferences.equals(""))
            try {
                arrayList = playlistPrefrs.loadSongs();

            } catch (Exception e) {
                e.printStackTrace();
            }
        return arrayList;
    }

    public static IdealistFragment newInstance(ArrayList<SongInfo> values, BrowseMode type) {
        IdealistFragment fragment = new IdealistFragment();
        // The list passed in is kept by reference and is cleared and refilled in onCreateView, so
        // the caller's list object ends up holding the stored songs.
        fragment.AddPlayList = values;
        fragment.type = type;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        Random r = new Random();
        int randomno = r.nextInt(5);
        Log.i("call_hystory_main", "main activity" + randomno);

        if (randomno == 2)
            firsttimeloadad();
    }

    public void firsttimeloadad() {



    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.list_layout, container, false);
        Song_listview = rootView.findViewById(R.id.listview);
        // Clearing first keeps a second onCreateView from appending the stored songs again onto
        // those already in the list.
        AddPlayList.clear();
        playlistPrefrs = new PlaylistPrefs(getContext());


        if (playlistPrefrs.getSavedJson() != null) {
            AddPlayList.addAll(loadaddplaySong(playlistPrefrs.getSavedJson()));
        }
        songsInfoApter = new SearchAdapter(getActivity(), AddPlayList);
        Song_listview.setAdapter(songsInfoApter);
        songsInfoApter.notifyDataSetChanged();
        Song_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The same list object is shared, not copied, so a later clear and refill in
                // onCreateView also changes the playing list.
                PlayerState.playlist = AddPlayList;
                ((MainPlayerActivity)getActivity()).playAndStopSong(position);
            }
        });
        if (Build.VERSION.SDK_INT >= 21){
            Song_listview.setNestedScrollingEnabled(true);
        }
        // Scrolls to the activity's selectedItemposSongs; the click handler here plays a song but
        // does not change that index.
        scrollListView(((MainPlayerActivity)getActivity()).selectedItemposSongs);
        return rootView;
    }

    public void scrollListView(int songPosition)
    {
        Song_listview.setSelection(songPosition);
    }

}
