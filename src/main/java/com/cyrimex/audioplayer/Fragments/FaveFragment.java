/*
 * Shows the saved favorite songs and plays the one that is tapped. Each time the view is created,
 * favoritesLists is emptied and refilled from FavoritesPrefs through loadFavoritesSong, then
 * handed to a SearchAdapter. A tap makes that list the shared PlayerState.playlist and has
 * MainPlayerActivity play that position. The list view is then scrolled to the activity's
 * selectedItemposSongs.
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Random;

import app.player.BrowseMode;
import app.player.PlayerState;
import app.player.SongInfo;
import app.ui.list.SearchAdapter;

import prefs.FavoritesPrefs;

public class FaveFragment extends Fragment {


    public SearchAdapter songsInfoApter;
    public BrowseMode type;
    public ArrayList<SongInfo> favoritesLists = new ArrayList<>();
    public static ListView Song_listview;
    private ArrayList favoritesList;
    private FavoritesPrefs favePrefrs;
    private Type listOfObjects;


    /**
     * With a null or empty string, or one that does not load, the list returned is empty.
     */
    private ArrayList<SongInfo> loadFavoritesSong(String loadSavedPreferences) {
        // The string only decides whether a load is tried; the songs come from
        // favePrefrs.loadSongs(), so favePrefrs must already be set, as onCreateView does before
        // calling this.
        favoritesList = new ArrayList();
        if (loadSavedPreferences != null && !loadSavedPreferences.equals(""))
            try {
                favoritesList = favePrefrs.loadSongs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        return favoritesList;
    }

    public static FaveFragment newInstance(ArrayList<SongInfo> values, BrowseMode type) {
        FaveFragment fragment = new FaveFragment();
        // The list passed in is kept by reference and is cleared and refilled in onCreateView, so
        // the caller's list object ends up holding the stored favorites.
        fragment.favoritesLists = values;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.list_layout, container, false);
        Song_listview = rootView.findViewById(R.id.listview);
        // Clearing first keeps a second onCreateView from appending the stored songs again onto
        // those already in the list.
        favoritesLists.clear();
        favePrefrs = new FavoritesPrefs(getContext());

        if (favePrefrs.getSavedJson() != null) {
            favoritesLists.addAll(loadFavoritesSong(favePrefrs.getSavedJson()));
        }
        songsInfoApter = new SearchAdapter(getActivity(), favoritesLists);
        Song_listview.setAdapter(songsInfoApter);
        songsInfoApter.notifyDataSetChanged();
        Song_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The same list object is shared, not copied, so a later clear and refill in
                // onCreateView also changes the playing list.
                PlayerState.playlist = favoritesLists;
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
