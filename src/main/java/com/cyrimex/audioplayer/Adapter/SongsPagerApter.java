/*
 * Supplies a view pager with one page, a fragment listing the songs passed to the constructor; its
 * title comes from the first entry of the shared tabs string array.
 */
package com.cyrimex.audioplayer.Adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cyrimex.audioplayer.R;
import com.cyrimex.audioplayer.Fragments.AlbumSongsFragment;

import java.util.ArrayList;

import app.player.SongInfo;

public class SongsPagerApter extends FragmentStatePagerAdapter {

   private String tabTitles[];
   private Context context;
    public Bundle extras;

    public final int PAGE_COUNT = 1;

    public ArrayList<SongInfo> song_infos = new ArrayList<SongInfo>();


    public SongsPagerApter(FragmentManager fm,
                           Context _context, ArrayList<SongInfo> _song_infos

    ) {
        super(fm);
        this.context = _context;
        //matching tab names to the string array in the resources
        tabTitles = _context.getResources().getStringArray(R.array.tabs);

        this.song_infos = _song_infos;


    }

    //return integer of how many page we have
    @Override
    public int getCount() {
        // Set to the one case getItem handles, so positions other than 0 are never requested.
        return PAGE_COUNT;
    }
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:

                return AlbumSongsFragment.newInstance(song_infos);

            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With one page, only position 0 is asked for, so this shows the first tabs entry, the
        // same title the main pager gives its first tab.
        return tabTitles[position];
    }
}
