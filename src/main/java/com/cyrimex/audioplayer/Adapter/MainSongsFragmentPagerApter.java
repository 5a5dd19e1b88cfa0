/*
 * Supplies a view pager with six browsing tabs (songs, albums, artists, folders, favorites and an
 * added-songs playlist), each built from a list given to the constructor and tagged with a
 * matching BrowseMode. The pager calls getItem to build a fragment, and instantiateItem records
 * the live instance in a per-position field. getFragmentAt later hands that instance to callers.
 * Positions 0 to 5 mean the same tab in all three switches, so they must be kept in step.
 */
package com.cyrimex.audioplayer.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cyrimex.audioplayer.R;
import com.cyrimex.audioplayer.Fragments.AlbumFragment;
import com.cyrimex.audioplayer.Fragments.ArtistsFragment;
import com.cyrimex.audioplayer.Fragments.FaveFragment;
import com.cyrimex.audioplayer.Fragments.FilesFragment;
import com.cyrimex.audioplayer.Fragments.IdealistFragment;
import com.cyrimex.audioplayer.Fragments.SongsFragment;

import java.util.ArrayList;

import app.player.BrowseMode;
import app.player.PlaylistEntry;
import app.player.SongInfo;

public class MainSongsFragmentPagerApter extends FragmentStatePagerAdapter {

   /**
    * Loaded from the tabs string array; getPageTitle indexes it directly by position, so it needs
    * an entry for each of the six pages.
    */
   private String tabTitles[];
   private Context context;
    public Bundle extras;
    public SongsFragment songsFragment;
    public AlbumFragment albumFragment;
    public ArtistsFragment artistsFragment;
    public FilesFragment filesFragment;



    public final int PAGE_COUNT = 4;
    /**
     * These initial empty lists are replaced by the constructor's arguments, so the adapter holds
     * the caller's list objects rather than its own.
     */
    public ArrayList<PlaylistEntry> album_details = new ArrayList();
    public ArrayList<PlaylistEntry> artist_details = new ArrayList();
    public ArrayList<String> folder_details = new ArrayList();
    public ArrayList<SongInfo> song_infos = new ArrayList<SongInfo>();

    private final ArrayList<SongInfo> favoritesList;
    private FaveFragment faveFragment;
    private IdealistFragment playlistFragment;
    private final ArrayList<SongInfo> AddPlayList;


    public MainSongsFragmentPagerApter(FragmentManager fm,
                                       Context _context, ArrayList<SongInfo> _song_infos,
                                       ArrayList<PlaylistEntry> _album_details,
                                       ArrayList<PlaylistEntry> _artist_details,
                                       ArrayList<String> _folder_details



            ,ArrayList<SongInfo> favoritesList
            ,ArrayList<SongInfo> AddPlayList


    ) {
        super(fm);
        this.context = _context;
        //matching tab names to the string array in the resources
        tabTitles = _context.getResources().getStringArray(R.array.tabs);

        this.song_infos = _song_infos;
        this.album_details = _album_details;
        this.artist_details = _artist_details;
        this.folder_details = _folder_details;


        this.favoritesList = favoritesList;

        this.AddPlayList = AddPlayList;




    }

    //return integer of how many page we have
    @Override
    public int getCount() {
        // Six pages, one for each case in getItem, getFragmentAt and instantiateItem; raising this
        // without adding a case makes getItem return null for the new position.
        return 6;
    }

    //return the fragment already instantiated at the given position, or null
    public Fragment getFragmentAt(int position){
        // Returns null for a position the pager has not yet instantiated, since these fields are
        // only set in instantiateItem; callers must check for null.
        switch (position) {
            case 0:
                return songsFragment;
            case 1:
                return albumFragment;
            case 2:
                return artistsFragment;
            case 3:
                return filesFragment;


            case 4:
                return faveFragment;

            case 5:
                return playlistFragment;
            default:
                return null;


        }
    }

    //return fragment to be displayed at particular location/or tab
    //GetItem gets called whenever we need to determine what tab we are in we create a new fragment
    @Override
    public Fragment getItem(int position) {
        // Creates a fresh fragment on each call; the pager only calls this when it has no fragment
        // for the position, and the type returned at each position must match the cast in
        // instantiateItem.
        switch (position) {
            case 0:
                return SongsFragment.newInstance(song_infos, BrowseMode.SONG);
            case 1:
                return AlbumFragment.newInstance(album_details, BrowseMode.ALBUM);
            case 2:
                return ArtistsFragment.newInstance(artist_details, BrowseMode.ARTIST);
            case 3:
                return FilesFragment.newInstance(folder_details, BrowseMode.FOLDER);


            case 4:
                return FaveFragment.newInstance(favoritesList, BrowseMode.FAVORITES);

            case 5:
                return IdealistFragment.newInstance(AddPlayList, BrowseMode.ADDPLAY);

            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No bounds check: a position beyond the length of the tabs array throws
        // ArrayIndexOutOfBoundsException.
        return tabTitles[position];
    }

    //takes the object and converts it to a fragment and then keeps a reference to it in the matching field
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass either reuses a fragment restored for this position or calls getItem, so
        // the field set below also picks up fragments recreated from saved state.
        Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
        // save the appropriate reference depending on position
        switch (position) {
            case 0:
                songsFragment = (SongsFragment) createdFragment;
                break;
            case 1:
                albumFragment = (AlbumFragment) createdFragment;
                break;
            case 2:
                artistsFragment = (ArtistsFragment) createdFragment;
                break;
            case 3:
                filesFragment = (FilesFragment) createdFragment;
                break;

            case 4:

                faveFragment = (FaveFragment) createdFragment;
                break;

            case 5:

                playlistFragment = (IdealistFragment) createdFragment;
                break;



        }
        return createdFragment;
    }
}
