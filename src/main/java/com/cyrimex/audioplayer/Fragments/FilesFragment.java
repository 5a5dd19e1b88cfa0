/*
 * Lists music folders from PlayerState.folderPaths, each with an album id for its artwork, and
 * opens a folder's songs when it is tapped. onCreate builds song_details with one album id per
 * folder, in the same order, by querying MediaStore for files under each folder path. onCreateView
 * scans storage if no folders are known yet and gives both lists to SongAdapter. On a tap it loads
 * that folder's songs and passes them to MainPlayerActivity.changePagerAdapterForAlbum.
 */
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

import app.util.StringHelper;

import java.util.ArrayList;

import app.player.BrowseMode;
import app.player.MediaUtils;
import app.player.PlayerState;
import app.player.PrefsUtils;
import app.player.SongInfo;
import app.ui.list.SongAdapter;

public class FilesFragment extends Fragment {

    public BrowseMode type;
    public SongAdapter adapter;
    public ArrayList<String> folder_details = new ArrayList<>();
    /**
     * Index-aligned with folder_details: entry i is the album id used for folder i, or 0 when none
     * is found.
     */
    public ArrayList<Long> song_details = new ArrayList<>();
    public static ListView Song_listview;

    @Override
    public void onCreate(Bundle saveInstaceState) {
        super.onCreate(saveInstaceState);
        type = (BrowseMode) getArguments().getSerializable("type");
        // The shared list replaces any list given to newInstance.
        folder_details = PlayerState.folderPaths;
        song_details.clear();

        for (int i = 0; i < folder_details.size(); i++) {
            Context activity = getActivity();
            // Prefix match up to the folder's own separator: "/music/a/%" leaves out
            // "/music/ab/...".
            String[] selectionArgs = {StringHelper.concat(folder_details.get(i), "/%")};
            Cursor cursor = activity.getContentResolver()
                    .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data like ?", selectionArgs, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
            // With one match that row is read; with more, moveToNext moves to the second row and
            // its id is used; with no match or a null cursor the id is 0. So a folder with 3 songs
            // takes the album id of row 2 of 3.
            long albumId = cursor != null && (cursor.getCount() == 1 || cursor.moveToNext())
                    ? cursor.getLong(cursor.getColumnIndex("album_id")) : 0L;
            if (cursor != null) {
                cursor.close();
            }

            // Unless PlayerState.loading is set, the saved position is read back from preferences;
            // inside the loop this runs once per folder, and never when there are no folders.
            if (!PlayerState.loading)
                PlayerState.position = PrefsUtils.loadInt(activity, "position");

            song_details.add(albumId);
        }

    }


    public static FilesFragment newInstance(ArrayList<String> values, BrowseMode type) {
        FilesFragment filesFragment = new FilesFragment();
        filesFragment.folder_details = values;
        // in the arguments, so that a fragment the system recreates gets its mode back
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        filesFragment.setArguments(args);
        return filesFragment;
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.list_layout, container, false);
        // When no folders are known yet, a storage scan runs before the adapter is built.
        if (PlayerState.folderPaths.size() <= 0) {
            MediaUtils.scanStorageForMusic(getActivity());
        }
        Song_listview = rootView.findViewById(R.id.listview);
        if (Build.VERSION.SDK_INT >= 21){
            Song_listview.setNestedScrollingEnabled(true);
        }
        // Read again after the possible scan, so the adapter and the click handler use the list
        // that PlayerState.folderPaths holds now.
        folder_details = PlayerState.folderPaths;
        adapter = new SongAdapter(getActivity(), folder_details,song_details);
        Song_listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        Song_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                String song = folder_details.get(position);
                ((MainPlayerActivity)getActivity()).getSongListPosition();
                ((MainPlayerActivity)getActivity()).selectedItemposFolder=position;
                ArrayList<SongInfo> songs = MediaUtils.loadSongsFromPath(getActivity(), song);
                ((MainPlayerActivity)getActivity()).changePagerAdapterForAlbum(songs,type);
            }
        });
        // Restores the folder last tapped, which the click handler above stores in
        // selectedItemposFolder.
        scrollListView(((MainPlayerActivity)getActivity()).selectedItemposFolder);
        return rootView;
    }

    public void scrollListView(int folderPosition)
    {
        Song_listview.setSelection(folderPosition);
    }


}
