package com.cyrimex.audioplayer.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.cyrimex.audioplayer.Adapter.MainSongsFragmentPagerApter;
import com.cyrimex.audioplayer.Adapter.SongsPagerApter;
import com.cyrimex.audioplayer.Fragments.SongsFragment;
import com.cyrimex.audioplayer.R;
import com.cyrimex.audioplayer.ServiceBroadcast.CheckntentReceiver;
import com.cyrimex.audioplayer.ServiceBroadcast.NotificationBroadcast;
import com.cyrimex.audioplayer.ServiceBroadcast.PhonecallReceiver;
import com.cyrimex.audioplayer.ServiceBroadcast.SongService;
import com.google.android.material.tabs.TabLayout;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.ui.list.SearchAdapter;

import app.player.PlayerState;
import app.player.PlaylistEntry;
import app.player.TrackRecord;
import app.player.PlaybackControl;
import app.player.BrowseMode;
import app.player.SongInfo;
import app.player.SongActions;
import app.player.MediaUtils;
import app.player.PrefsUtils;

import serializer.ListSerializer;
import notification.PlayerNotification;
import prefs.FavoritesPrefs;
import prefs.PlaylistPrefs;

/**
 * Listens to both seek bars, serves as the Runnable for the progress thread, and receives
 * interstitial ad callbacks, where onLoadSuccess shows the ad as soon as it has loaded.
 */
public class MainPlayerActivity extends AppCompatActivity
        implements SeekBar.OnSeekBarChangeListener, Runnable,
        InterstitialVideoListener {
    /**
     * Request code passed to requestPermissions in AllPermisssionGramted and matched again in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * seekBar and seekBarPlaySong are updated together everywhere in this class; max comes from
     * mediaPlayer.getDuration and progress from getCurrentPosition, so both bars count in
     * milliseconds.
     */
    public static SeekBar seekBar;
    public static SeekBar seekBarPlaySong;
    /**
     * textDuration shows the total length of the song, while textBufferDuration shows the elapsed
     * time, written by mediaPlayerMonitor and by user drags in onProgressChanged.
     */
    public static TextView textDuration;
    public static TextView textBufferDuration;
    public static LinearLayout linearLayoutPlay;
    public static TextView textViewArtistName;
    public static TextView song_name;
    public static TextView textViewSongName;
    public static TextView song_artist;
    public static ImageView menu;
    /**
     * Assigned in onCreate and again in init; changeSlidePanelButton does nothing while it is
     * still null, and updateUI uses it to load album art.
     */
    public static Context context;
    public static ImageView album_image;
    public static ImageView Album_image;
    /**
     * Bound in setView to the same view ids as song_name and song_artist, so they refer to the
     * same widgets.
     */
    public static TextView songname;
    public static TextView songartist;
    public static ImageButton Shuffle;
    public static ImageButton Shuffle_fill;
    public static ImageButton Repeat;
    public static ImageButton Repeat_fill;
    public static ImageButton Previous;
    public static ImageButton Next;
    public RelativeLayout linearLayoutPlayingSong;
    public static ImageButton Play;
    public static ImageButton Pause;
    /**
     * Recreated on every init call and shut down in onDestroy; it only posts ticks to
     * monitorHandler and never touches views itself.
     */
    public ScheduledExecutorService myScheduledExecutorService;
    /**
     * Each run() writes its own thread here, so an older progress loop sees a different value and
     * leaves its loop; onDestroy sets it to null to stop the current one.
     */
    private volatile Thread progressThread;
    public static Dialog pdialog;
    public static Activity activity;
    public static ImageView back;
    private static ImageView imageViewSongThumb;
    private static ImageView imageViewCurrentPlay;
    private static ImageView imageViewCurrentPause;
    /**
     * Orders songs by title, ignoring case, so "apple" sorts before "Banana"; a null title on
     * either side throws NullPointerException.
     */
    public static Comparator<SongInfo> StringAscComparator = new Comparator<SongInfo>() {

        @Override
        public int compare(SongInfo songInfo1, SongInfo songInfo2) {
            return songInfo1.title.compareToIgnoreCase(songInfo2.title);
        }
    };
    /**
     * Shared with the pager adapter built in initialize and onBackPressed.
     */
    public static ArrayList<PlaylistEntry> album_details = new ArrayList<>();
    public static ArrayList<PlaylistEntry> artists_details = new ArrayList<>();
    /**
     * initialize points this at the very list object held in PlayerState.playlist; playAndStopSong
     * compares the two by reference to tell whether the Songs tab list is the one playing.
     */
    public static ArrayList<SongInfo> song_infos = new ArrayList<>();
    public Boolean isInternetPresent = false;
    public boolean doubleBackToExitPressedOnce = false;
    public boolean isPlayLayoutVisible = false;
    /**
     * Read from the launching intent's "isServiceRun" extra; onResume uses it once to reload the
     * song list, then clears it.
     */
    public boolean isServiceRun = false;
    public boolean isServiceRunning = false;
    public MBInterstitialVideoHandler mInterstitalVideoHandler;
    public MBBannerView mbBannerView;
    public int selectedItemposAlbum;
    public int selectedItemposArtist;
    public int selectedItemposFolder;
    public int selectedItemposSongs;
    /**
     * True while the search box holds text, set by the query listener in onCreateOptionsMenu and
     * read by playAndStopSong to pick which list a tapped position indexes.
     */
    public boolean search;
    public Type listOfObjects;
    /**
     * Replaced by a fresh list from favePrefrs each time isSongFavorites reloads it, so code that
     * holds an older reference sees a stale list.
     */
    public ArrayList<SongInfo> favoritesList;
    public FavoritesPrefs favePrefrs;
    /**
     * Index of the last title match found by isSongFavorites or isSongAlreadyExistsPlayList,
     * whichever ran last; the favorite toggle removes at this index right after isSongFavorites
     * has set it.
     */
    public int intRemovePosition;
    public ArrayList<SongInfo> AddPlayList;
    public ListView listViewFavorites;
    public AlertDialog.Builder builderFavorite;
    public AlertDialog alertFavorite;
    public AlertDialog.Builder builderAddPlaylist;
    public AlertDialog alertAddPlaylist;
    public PlaylistPrefs playlistPrefrs;
    public LinearLayout linearLayoutNoSong;
    public TextView textViewMessage;
    public LinearLayout ll_header_container, ll_options;
    public PlayerNotification headNotification;
    public SearchView searchView;
    public Toolbar toolbar;
    public int mPosition;
    public ImageView imageViewAddPlayList;
    public ImageView imageViewFavorite;
    public ImageView imageViewShare;
    public ImageView imageViewBack;
    public ImageView imageViewDelete;
    /**
     * Mirrors which heart icon imageViewFavorite shows; the favorite click listener reads it to
     * choose between removing and adding.
     */
    public boolean isFavorites;
    public boolean mNavigationItemClicked;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public MainSongsFragmentPagerApter pAdapter;
    /**
     * Each flag is set by changePagerAdapterForAlbum when a plain song list replaces the tabs;
     * onBackPressed clears the first one set, in album, artist, folder order, and restores the
     * tabbed pager.
     */
    public int intLastPos = 0;
    public boolean isAlbumSongsAreShown = false, isArtistSongsAreShown = false,
            isFolderSongsAreShown = false;
    public SearchAdapter songsInfoApterAddPlylist;
    public SearchAdapter songsInfoApterFavorites;

    private final String APP_KEY = "YOUR_APP_KEY";
    private final String FALLBACK_USER_ID = "userId";

    /**
     * Kept as a short alias; it only forwards to changeSlidePanelButton.
     */
    public static void changeButton() {
        changeSlidePanelButton();
    }

    /**
     * Brings each toggle pair in line with PlayerState so that exactly one view of every pair is
     * VISIBLE and the other GONE. Example: isPaused true, repeat false, shuffle true shows Play,
     * imageViewCurrentPlay, Repeat and Shuffle_fill. Both branches set the same visibilities; only
     * the branch taken while SongService runs catches exceptions, such as a NullPointerException
     * when the static views have not been bound yet.
     */
    @SuppressLint("WrongConstant")
    public static void changeSlidePanelButton() {
        // Before onCreate has set context this method is a no-op, so calls from elsewhere are
        // harmless at that point.
        if (context != null) {
            if (MediaUtils.isServiceRunning(SongService.class.getName(), context)) {
                try {
                    if (PlayerState.isPaused) {
                        Pause.setVisibility(View.GONE);
                        Play.setVisibility(View.VISIBLE);
                        imageViewCurrentPause.setVisibility(View.GONE);
                        imageViewCurrentPlay.setVisibility(View.VISIBLE);
                    } else {
                        Pause.setVisibility(View.VISIBLE);
                        Play.setVisibility(View.GONE);
                        imageViewCurrentPause.setVisibility(View.VISIBLE);
                        imageViewCurrentPlay.setVisibility(View.GONE);
                    }
                    if (PlayerState.repeat) {
                        Repeat.setVisibility(View.GONE);
                        Repeat_fill.setVisibility(View.VISIBLE);
                    } else {
                        Repeat.setVisibility(View.VISIBLE);
                        Repeat_fill.setVisibility(View.GONE);
                    }
                    if (PlayerState.shuffle) {
                        Shuffle.setVisibility(View.GONE);
                        Shuffle_fill.setVisibility(View.VISIBLE);
                    } else {
                        Shuffle.setVisibility(View.VISIBLE);
                        Shuffle_fill.setVisibility(View.GONE);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (PlayerState.isPaused) {
                    Pause.setVisibility(View.GONE);
                    Play.setVisibility(View.VISIBLE);
                    imageViewCurrentPause.setVisibility(View.GONE);
                    imageViewCurrentPlay.setVisibility(View.VISIBLE);
                } else {
                    Pause.setVisibility(View.VISIBLE);
                    Play.setVisibility(View.GONE);
                    imageViewCurrentPause.setVisibility(View.VISIBLE);
                    imageViewCurrentPlay.setVisibility(View.GONE);
                }
                if (PlayerState.repeat) {
                    Repeat.setVisibility(View.GONE);
                    Repeat_fill.setVisibility(View.VISIBLE);
                } else {
                    Repeat.setVisibility(View.VISIBLE);
                    Repeat_fill.setVisibility(View.GONE);
                }
                if (PlayerState.shuffle) {
                    Shuffle.setVisibility(View.GONE);
                    Shuffle_fill.setVisibility(View.VISIBLE);
                } else {
                    Shuffle.setVisibility(View.VISIBLE);
                    Shuffle_fill.setVisibility(View.GONE);
                }
            }

        }
    }

    private ImageView imageViewFavoriteBack;

    /**
     * Filled in onCreate with one TrackRecord per drawer title.
     */
    private ArrayList<TrackRecord> listItems;


    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private String[] mDrawerTitles;
    private TypedArray mDrawerIcons;
    private TextView textViewFavorite;
    private LinearLayout linearLayoutFavoriteList;
    private boolean linearLayoutFavoriteListBool = false;
    /**
     * Registered in onCreate for headset plug broadcasts and unregistered in onDestroy; the two
     * calls must stay paired.
     */
    private CheckntentReceiver myReceiver;

    /**
     * Builds the tabbed pager over the current lists, starts the delayed scan, handles an
     * ACTION_VIEW intent and wires all controls through init and click. It runs from onCreate once
     * permissions are granted, from onRequestPermissionsResult, and from onResume when
     * isServiceRun is set, and each call creates a new adapter and adds its tab and page listeners
     * again.
     */
    public void initialize() {
        // A limit of 1 keeps one page on each side of the current tab alive.
        viewPager.setOffscreenPageLimit(1);
        // Aliases the playing list rather than copying it, so later changes to
        // PlayerState.playlist's contents show in the Songs tab.
        song_infos = PlayerState.playlist;

        // On the call from onCreate, favoritesList and AddPlayList are still the empty lists
        // created there.
        pAdapter = new MainSongsFragmentPagerApter(getSupportFragmentManager(),
                MainPlayerActivity.this, song_infos, album_details,
                artists_details, PlayerState.folderPaths, favoritesList, AddPlayList);

        viewPager.setAdapter(pAdapter);


        pAdapter.notifyDataSetChanged();

        // Tabs are created from the adapter's page titles, so setupWithViewPager must follow
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tabLayout) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tabLayout) {


            }

            @Override
            public void onTabSelected(TabLayout.Tab tabLayout) {
                // The action bar title follows the selected tab's text; a tab without text would
                // make getText() return null here.
                getSupportActionBar().setTitle(tabLayout.getText().toString());
            }
        });


        setupTabIcons();

        // The scan starts 500 ms later on the main looper, after initialize has returned, so an
        // ACTION_VIEW launch has already set PlayerState.loading and SongLoadTask skips the scan.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                new SongLoadTask().execute();
            }
        }, 500);


        // init runs before click and both need the views bound by setView; init also replaces
        // myScheduledExecutorService.
        init();

        PlayerState.isPaused = false;

        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            try {
                //    get the file path
                PlayerState.loading = true;
                String path = getIntent().getData().toString();
                if (path != null && path.contains("file://")) {
                    path = getIntent().getData().toString().replace("file://", "");
                }

                Log.d("TAG", "onCreate: intentpath" + path + "===========" + PlayerState.playlist.size());

                // URLDecoder also turns each '+' into a space before the comparison.
                String decode = URLDecoder.decode(path, "UTF-8");

                // The first matching path wins; with no match, PlayerState.position and
                // currentSong keep their earlier values and the service is still started.
                for (int position = 0; position < PlayerState.playlist.size(); position++) {
                    if (PlayerState.playlist.get(position).path.equalsIgnoreCase(decode)) {
                        Log.d("TAG", "onCreate: path" + PlayerState.playlist.get(position).path + "-------------" + getIntent().getData().toString());
                        PlayerState.position = position;
                        // Named the current song now, so that onResume, while another song still
                        // plays, keeps the position on the opened file.
                        PlayerState.currentSong = PlayerState.playlist.get(position);
                        Log.d("TAG", "firsttimesetdata: " + PlayerState.position);
                        break;
                    }
                }


                // The service is started only after position and currentSong have been chosen
                // above.
                startService(new Intent(this, SongService.class));
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                    }
                }, 1000);


                PlayerState.isPaused = false;
                // Set true on every play path here and in playAndStopSong and playCurrentSong, and
                // false in pauseCurrentSong.
                PhonecallReceiver.pausePlaybackOnCall = true;

                changeButton();

            } catch (Exception error) {

                error.printStackTrace();
            }

        } else {
            PlayerState.loading = false;
        }


        click();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        loadBanner();
    }

    /**
     * Returns true only when READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are both granted.
     * Otherwise it requests just the missing ones and returns false, so onCreate skips initialize
     * and onRequestPermissionsResult does it later. Example: with storage granted and phone state
     * denied, only READ_PHONE_STATE is requested.
     */
    @TargetApi(23)
    private boolean AllPermisssionGramted() {
        int readphonestate = ContextCompat.checkSelfPermission(MainPlayerActivity.this,
                Manifest.permission.READ_PHONE_STATE);

        int writestorge = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);


        List<String> listPermissionsNeeded = new ArrayList<>();

        if (readphonestate != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (writestorge != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(MainPlayerActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Creates the interstitial handler, whose listener is this activity, and starts its first
     * load, then sets up and loads the banner in R.id.mybanner. It runs in onCreate after
     * setContentView, which the banner lookup needs, and before anything calls
     * mInterstitalVideoHandler.load().
     */
    private void createAndloadBanner() {

        mInterstitalVideoHandler = new MBInterstitialVideoHandler(MainPlayerActivity.this, "YOUR_INTERSTITIAL_PLACEMENT_ID", "YOUR_INTERSTITIAL_UNIT_ID");
        mInterstitalVideoHandler.setInterstitialVideoListener(this);

        //载入素材
        mInterstitalVideoHandler.load();

        //init banner
        mbBannerView = findViewById(R.id.mybanner);
        mbBannerView.init(new BannerSize(5, 1294, 720), "YOUR_BANNER_PLACEMENT_ID", "YOUR_BANNER_UNIT_ID");

        //allow closing the banner
        mbBannerView.setAllowShowCloseBtn(true);
        //refresh interval of the banner
        mbBannerView.setRefreshTime(15);


        // Every banner callback only writes a log line; no screen state depends on them.
        mbBannerView.setBannerAdListener(new BannerAdListener() {
            @Override
            public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                Log.e("SDKInitStatus", "on load successed");

            }

            @Override
            public void onLoadFailed(MBridgeIds mBridgeIds, String s) {
                Log.e("SDKInitStatusbanner", s);
            }

            @Override
            public void onLogImpression(MBridgeIds mBridgeIds) {
                Log.e("SDKInitStatus", "onLogImpression");
            }

            @Override
            public void onClick(MBridgeIds mBridgeIds) {
                Log.e("SDKInitStatus", "onAdClick");
            }

            @Override
            public void onLeaveApp(MBridgeIds mBridgeIds) {
                Log.e("SDKInitStatus", "leave app");
            }

            @Override
            public void showFullScreen(MBridgeIds mBridgeIds) {
                Log.e("SDKInitStatus", "showFullScreen");
            }

            @Override
            public void closeFullScreen(MBridgeIds mBridgeIds) {
                Log.e("SDKInitStatus", "closeFullScreen");
            }

            @Override
            public void onCloseBanner(MBridgeIds mBridgeIds) {
                Log.e("SDKInitStatus", "onCloseBanner");

            }
        });
        // start loading the banner
        mbBannerView.load();
    }


    /**
     * Called from onDestroy after super.onDestroy; the null check covers a banner that was never
     * created.
     */
    private void destroyAndDetachBanner() {
        if (mbBannerView != null) {
            mbBannerView.release();
        }

    }




    private void loadBanner() {

    }


    private void startIronSourceInitTask() {

    }


    /**
     * name only gates the reload: null or empty leaves favoritesList unchanged, and so does an
     * exception while loading. The field is returned in every case, so callers always get the
     * current favorites list object.
     */
    private ArrayList<SongInfo> loadFavoritesSong(String name) {
        if (name != null && !name.equals("")) {
            try {
                favoritesList = favePrefrs.loadSongs();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return favoritesList;
    }


    /**
     * Same contract as loadFavoritesSong, but for AddPlayList and playlistPrefrs.
     */
    private ArrayList<SongInfo> loadPlayListSong(String name) {
        if (name != null && !name.equals("")) {
            try {
                AddPlayList = playlistPrefrs.loadSongs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return AddPlayList;
    }

    /**
     * Shows the song at PlayerState.position in both the mini bar and the expanded panel, using
     * its album art or the empty_view_bg drawable when loadAlbumArt returns null. Any exception,
     * such as an index past the end of the playlist or unbound views, is logged and the rest of
     * the update is skipped.
     */
    public static void updateUI() {
        try {
            SongInfo songInfo = PlayerState.playlist.get(PlayerState.position);
            song_name.setText(songInfo.title);
            textViewSongName.setText(songInfo.title);
            String str = MediaUtils.formatDuration((int) songInfo.duration);
            textDuration.setText(str);
            // The title was already set above; only the artist and artwork depend on this check.
            if (songInfo.title != null) {
                song_artist.setText(songInfo.artist);
                textViewArtistName.setText(songInfo.artist);

                Bitmap songImage = MediaUtils.loadAlbumArt(context, songInfo.albumId);
                BitmapDrawable drawable;
                if (songImage == null) {
                    drawable = new BitmapDrawable(context.getResources(),
                            BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.empty_view_bg));
                } else {
                    drawable = new BitmapDrawable(context.getResources(),
                            songImage);
                }

                // The same drawable fills the panel background and, as a bitmap, the mini bar
                // thumbnail.
                Album_image.setBackground(drawable);

                imageViewSongThumb.setImageBitmap(drawable.getBitmap());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("dskjkjkjkjkjkj", String.valueOf(e));
        }
    }


    /**
     * Finds the given song in PlayerState.playlist by case-insensitive title, moves
     * PlayerState.position to it and shows it. The loop does not break, so the last match wins:
     * with two songs titled "Intro" at 3 and 8, position becomes 8. A null title in the playlist
     * throws, which is logged and returns before any view changes, though position may already
     * point at an earlier match.
     */
    public static void updateUI(SongInfo songInfo) {

        // Stays null for a null argument or when no title matches, and both cases return at the
        // check below.
        SongInfo songInfo1 = null;
        if (songInfo != null) {

            for (int i = 0; i < PlayerState.playlist.size(); i++) {
                try {
                    if (PlayerState.playlist.get(i).title.equalsIgnoreCase(songInfo.title)) {
                        PlayerState.position = i;
                        songInfo1 = PlayerState.playlist.get(PlayerState.position);
                    }
                } catch (Exception e) {
                    Log.i("dskjkjkjkjkjkj", String.valueOf(e));
                    e.printStackTrace();
                    return;

                }
            }
        }

        // no matching song in the playlist
        if (songInfo1 == null) {
            return;
        }

        song_name.setText(songInfo1.title);
        textViewSongName.setText(songInfo1.title);
        String str = MediaUtils.formatDuration((int) songInfo1.duration);
        textDuration.setText(str);
        if (songInfo1.title != null) {
            song_artist.setText(songInfo1.artist);
            textViewArtistName.setText(songInfo1.artist);

            Bitmap songImage = MediaUtils.loadAlbumArt(context, songInfo1.albumId);
            BitmapDrawable drawable;
            if (songImage == null) {
                drawable = new BitmapDrawable(context.getResources(),
                        BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.empty_view_bg));
            } else {
                drawable = new BitmapDrawable(context.getResources(),
                        songImage);
            }

            Album_image.setBackground(drawable);

            imageViewSongThumb.setImageBitmap(drawable.getBitmap());
        }

    }

    /**
     * Plays the song at position in the list the user tapped. It shows both player layouts,
     * reloads the interstitial, hides the keyboard, resets the loading, pause and call flags,
     * updates the heart icon, starts SongService and saves the position. The labels and
     * notification change at once from PlayerState, while the seek bars read mediaPlayer's
     * duration only after the 1000 ms delay.
     */
    public void playAndStopSong(int position) {
        // While a search filters the Songs tab, a tap there plays from PlayerState.searchResults, the
        // filtered list that it shows, so the index refers to that list.
        if (search && PlayerState.playlist == song_infos){
            Log.d("TAG", "onItemClick: "+PlayerState.searchResults);
            PlayerState.playlist = PlayerState.searchResults;
        }


        linearLayoutPlayingSong.setVisibility(View.VISIBLE);
        // A successful load reaches onLoadSuccess, which shows the ad.
        mInterstitalVideoHandler.load();
        isPlayLayoutVisible = true;

        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }


        linearLayoutPlay.setVisibility(View.VISIBLE);

        PlayerState.loading = false;
        PlayerState.isPaused = false;
        PhonecallReceiver.pausePlaybackOnCall = true;

        // Set after the optional swap above, so the index refers to the list now in
        // PlayerState.playlist.
        PlayerState.position = position;


        // isSongFavorites reads PlayerState.playlist at PlayerState.position, so it must come
        // after position is set.
        if (isSongFavorites()) {
            imageViewFavorite.setImageResource(R.drawable.ic_favorite_p);
            isFavorites = true;
        } else {
            imageViewFavorite.setImageResource(R.drawable.ic_favorite_un);
            isFavorites = false;
        }

        Intent service = new Intent(this, SongService.class);
        startService(service);

        // Stored under the "position" key in the app preferences.
        PrefsUtils.saveInt(getApplicationContext(), "position", position);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Starting a new progress thread makes any older one leave its loop, because run()
                // replaces progressThread.
                Thread thread = new Thread(MainPlayerActivity.this);
                thread.start();

                seekBar.setProgress(3);
                seekBarPlaySong.setProgress(3);

                seekBar.setMax(SongService.mediaPlayer.getDuration());
                seekBarPlaySong.setMax(SongService.mediaPlayer.getDuration());

                String str = MediaUtils
                        .formatDuration(SongService.mediaPlayer.getDuration());
                textDuration.setText(str);

            }
        }, 1000);

        headNotification.showNotification();
        updateUI();
        changeButton();
    }

    /**
     * Swaps the tabbed pager for a single list of songs from one album, artist or folder and hides
     * the tab strip. pAdapter still holds the tabbed adapter, and onBackPressed builds a new
     * tabbed one when it returns.
     */
    public void changePagerAdapterForAlbum(ArrayList<SongInfo> songs, BrowseMode mode) {
        if (mode == BrowseMode.ALBUM) {
            isAlbumSongsAreShown = true;
        } else if (mode == BrowseMode.ARTIST) {
            isArtistSongsAreShown = true;
        } else if (mode == BrowseMode.FOLDER) {
            isFolderSongsAreShown = true;
        }

        tabLayout.setVisibility(View.GONE);
        viewPager.setAdapter(new SongsPagerApter(getSupportFragmentManager(), MainPlayerActivity.this, songs));

        new SongsPagerApter(getSupportFragmentManager(),
                MainPlayerActivity.this, songs).notifyDataSetChanged();
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Remembers the first visible row of the Songs list through the static
     * SongsFragment.Song_listview. The cast throws ClassCastException if page 0 of pAdapter is not
     * a SongsFragment.
     */
    public void getSongListPosition() {
        SongsFragment songsFragment = (SongsFragment) pAdapter.getFragmentAt(0);
        selectedItemposSongs = SongsFragment.Song_listview.getFirstVisiblePosition();
    }

    /**
     * Wires the options dialog, shortcut buttons, favorite, playlist and share buttons, primes the
     * seek bars when the service already runs, and starts the 200 ms label refresh. It may run
     * several times, once per initialize call.
     */
    public void init() {

        // The static helpers, the exit dialog's finishAffinity and the popup menu all use these
        // static references.
        context = this;
        activity = this;

        ll_options.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainPlayerActivity.this);

                // Item 0 opens BlasterActivity, item 1 does nothing, and every later item opens
                // HensetActivity; the dialog closes in all cases.
                builder.setTitle("Select Option")
                        .setItems(R.array.player, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = null;
                                switch (which) {
                                    case 0:
                                        i = new Intent(MainPlayerActivity.this, BlasterActivity.class);
                                        break;
                                    case 1:
                                        break;
                                    default:
                                        i = new Intent(MainPlayerActivity.this, HensetActivity.class);
                                        break;
                                }
                                if (i != null) {
                                    startActivity(i);
                                }
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();

            }
        });

        findViewById(R.id.iv_play).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainPlayerActivity.this, BlasterActivity.class));
            }
        });

        findViewById(R.id.iv_blaster).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainPlayerActivity.this, BlasterActivity.class));

            }
        });

        findViewById(R.id.iv_headest).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainPlayerActivity.this, HensetActivity.class));
            }
        });


        seekBar.setPadding(2, 15, 2, 15);
        seekBarPlaySong.setPadding(2, 15, 2, 15);

        seekBar.setThumbOffset(0);
        seekBarPlaySong.setThumbOffset(0);

        // Stops the executor from an earlier init call, so repeated initialize calls never leave
        // two timers posting ticks.
        if (myScheduledExecutorService != null) {
            myScheduledExecutorService.shutdownNow();
        }
        myScheduledExecutorService = Executors.newScheduledThreadPool(1);


        // Toggles the current song in favorites. On removal, isSongFavorites reloads favoritesList
        // and sets intRemovePosition, so the remove acts on the freshly loaded list. On adding,
        // the song is appended without a duplicate check. Either way the list is saved and
        // listViewFavorites gets a new adapter over it.
        imageViewFavorite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                if (isFavorites) {
                    isFavorites = false;
                    imageViewFavorite.setImageResource(R.drawable.ic_favorite_un);

                    if (isSongFavorites()) {
                        favoritesList.remove(intRemovePosition);
                        favePrefrs.saveSongs(favoritesList);
                    }

                    songsInfoApterFavorites = new SearchAdapter(MainPlayerActivity.this, favoritesList);
                    songsInfoApterFavorites.notifyDataSetChanged();
                    listViewFavorites.setAdapter(songsInfoApterFavorites);
                    songsInfoApterFavorites.notifyDataSetChanged();
                } else {
                    isFavorites = true;
                    favoritesList.add(PlayerState.playlist.get(PlayerState.position));

                    favePrefrs.saveSongs(favoritesList);
                    imageViewFavorite.setImageResource(R.drawable.ic_favorite_p);

                    songsInfoApterFavorites = new SearchAdapter(MainPlayerActivity.this, favoritesList);
                    songsInfoApterFavorites.notifyDataSetChanged();
                    listViewFavorites.setAdapter(songsInfoApterFavorites);
                    songsInfoApterFavorites.notifyDataSetChanged();
                }

            }
        });

        // Adds the current song to the saved playlist unless one with the same title, ignoring
        // case, is already there. The list is serialized under "playlist_song"; if serializing
        // throws, the error is logged and commit still runs on whatever the editor already holds.
        imageViewAddPlayList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isSongAlreadyExistsPlayList()) {
                    Toast.makeText(MainPlayerActivity.this, "Song already added", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainPlayerActivity.this, "Song added to playlist", Toast.LENGTH_SHORT).show();
                    AddPlayList.add(PlayerState.playlist.get(PlayerState.position));
                    try {
                        playlistPrefrs.editor.putString("playlist_song", ListSerializer.serialize(AddPlayList));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    playlistPrefrs.editor.commit();
                    if (songsInfoApterAddPlylist != null) {
                        songsInfoApterAddPlylist.notifyDataSetChanged();
                    }
                }
            }
        });

        // Only shows a "share" toast; no share intent is built.
        imageViewShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "share", Toast.LENGTH_SHORT).show();

            }
        });

        // True when returning to a screen whose service is already playing, so the bars and total
        // time are filled in from the live player here.
        isServiceRunning = MediaUtils.isServiceRunning(SongService.class.getName(), this);

        if (isServiceRunning) {

            seekBar.setProgress(3);
            seekBarPlaySong.setProgress(3);


            try {

                seekBar.setMax(SongService.mediaPlayer.getDuration());
                seekBarPlaySong.setMax(SongService.mediaPlayer.getDuration());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                String str = MediaUtils
                        .formatDuration(SongService.mediaPlayer.getDuration());
                textDuration.setText(str);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A progress thread is started only when a player object exists; run() returns at once
        // otherwise.
        if (SongService.mediaPlayer != null) {

            Thread thread = new Thread(MainPlayerActivity.this);
            thread.start();
        }
        seekBar.setOnSeekBarChangeListener(this);
        seekBarPlaySong.setOnSeekBarChangeListener(this);

        // Ticks every 200 ms after a 200 ms start delay. The executor thread only sends a message,
        // and monitorHandler runs mediaPlayerMonitor on the main thread, where views may be
        // changed.
        myScheduledExecutorService.scheduleWithFixedDelay(
                new Runnable() {
                    public void run() {

                        monitorHandler.sendMessage(monitorHandler.obtainMessage());
                    }
                }, 200, 200, TimeUnit.MILLISECONDS
        );

        MainPlayerActivity.changeButton();
    }

    /**
     * Refreshes the elapsed and total time labels while the player is playing; when paused or
     * missing it leaves them as they are. Elapsed time uses h:mm:ss from one hour on: 3725000 ms
     * gives 3725 s, 3725 / 3600 = 1 hour, (3725 / 60) % 60 = 2 minutes and 3725 % 60 = 5 seconds,
     * so "1:02:05", while 125000 ms gives "02:05".
     */
    private void mediaPlayerMonitor() {
        try {

            if (SongService.mediaPlayer != null && SongService.mediaPlayer.isPlaying()) {
                int intCurrentTimeInSec = SongService.mediaPlayer.getCurrentPosition() / 1000;
                int intSeconds = intCurrentTimeInSec % 60;
                int intMinutes = (intCurrentTimeInSec / 60) % 60;

                if ((intCurrentTimeInSec / 3600) > 0) {
                    textBufferDuration.setText(String.format(String
                            .format("%d:%02d:%02d", intCurrentTimeInSec / 3600, intMinutes,
                                    intSeconds)));
                } else {
                    textBufferDuration.setText(String.format(String
                            .format("%02d:%02d", intMinutes, intSeconds)));
                }

                String strDuration = MediaUtils.formatDuration(SongService.mediaPlayer.getDuration());
                textDuration.setText(strDuration);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Built with the no-argument Handler constructor while the activity is created, so it is bound
     * to the main looper and its messages run on the UI thread.
     */
    public Handler monitorHandler = new Handler() {

        public void handleMessage(Message msg) {

            //Message for Monitoring media Player
            mediaPlayerMonitor();

        }
    };

    private void setupTabIcons() {
    }

    /**
     * Reports whether the current song's title, ignoring case, is in the saved playlist, stopping
     * at the first match and storing its index in intRemovePosition. The loop reloads from
     * playlistPrefrs twice per step, which also replaces AddPlayList. Example: saved titles "A"
     * and "b" with current title "B" give true and intRemovePosition 1; an empty saved list gives
     * false.
     */
    public boolean isSongAlreadyExistsPlayList() {
        int pos = 0;
        boolean isSongAlready = false;
        while ((pos < loadPlayListSong(playlistPrefrs.getSavedJson()).size()) && !isSongAlready) {
            if (PlayerState.playlist.get(PlayerState.position).title.equalsIgnoreCase(loadPlayListSong(playlistPrefrs.getSavedJson()).get(pos).title)) {
                isSongAlready = true;
                intRemovePosition = pos;
            }
            pos++;
        }
        return isSongAlready;
    }


    /**
     * Same search as isSongAlreadyExistsPlayList, but over favorites from favePrefrs; it also
     * reloads favoritesList and sets intRemovePosition, which the favorite toggle relies on.
     */
    public boolean isSongFavorites() {
        int pos = 0;
        boolean isSongAlready = false;
        while ((pos < loadFavoritesSong(favePrefrs.getSavedJson()).size()) && !isSongAlready) {
            if (PlayerState.playlist.get(PlayerState.position).title.equalsIgnoreCase(loadFavoritesSong(favePrefrs.getSavedJson()).get(pos).title)) {
                isSongAlready = true;
                intRemovePosition = pos;
            }
            pos++;
        }
        return isSongAlready;
    }


    /**
     * Each press undoes one layer: first the expanded player, then the favorites list, then an
     * open drawer, then an album, artist or folder song list, and only then shows the exit dialog.
     * Example: with the expanded player open over an album list, the first press hides the player
     * and the second restores the tabs.
     */
    @Override
    public void onBackPressed() {

        if (isPlayLayoutVisible) {
            isPlayLayoutVisible = false;
            linearLayoutPlayingSong.setVisibility(View.GONE);
        } else if (linearLayoutFavoriteListBool) {
            linearLayoutFavoriteListBool = false;
            linearLayoutFavoriteList.setVisibility(View.GONE);
        } else if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {

            if (isAlbumSongsAreShown) {
                isAlbumSongsAreShown = false;
                tabLayout.setVisibility(View.VISIBLE);
                // Restores a tabbed adapter into pAdapter and selects tab 1; the artist and folder
                // cases below do the same with tabs 2 and 3.
                viewPager.setAdapter(pAdapter = new MainSongsFragmentPagerApter(getSupportFragmentManager(),
                        MainPlayerActivity.this, song_infos, album_details,
                        artists_details, PlayerState.folderPaths, favoritesList, AddPlayList));

                new MainSongsFragmentPagerApter(getSupportFragmentManager(),
                        MainPlayerActivity.this, song_infos, album_details,
                        artists_details, PlayerState.folderPaths, favoritesList, AddPlayList)
                        .notifyDataSetChanged();

                tabLayout.setupWithViewPager(viewPager);
                tabLayout.getTabAt(1).select();
                setupTabIcons();
            } else if (isArtistSongsAreShown) {
                isArtistSongsAreShown = false;
                tabLayout.setVisibility(View.VISIBLE);
                viewPager.setAdapter(pAdapter = new MainSongsFragmentPagerApter(getSupportFragmentManager(),
                        MainPlayerActivity.this, song_infos, album_details,
                        artists_details, PlayerState.folderPaths, favoritesList, AddPlayList));

                new MainSongsFragmentPagerApter(getSupportFragmentManager(),
                        MainPlayerActivity.this, song_infos, album_details,
                        artists_details, PlayerState.folderPaths, favoritesList, AddPlayList)
                        .notifyDataSetChanged();

                tabLayout.setupWithViewPager(viewPager);
                tabLayout.getTabAt(2).select();
                setupTabIcons();
            } else if (isFolderSongsAreShown) {
                isFolderSongsAreShown = false;
                tabLayout.setVisibility(View.VISIBLE);
                viewPager.setAdapter(pAdapter = new MainSongsFragmentPagerApter(getSupportFragmentManager(),
                        MainPlayerActivity.this, song_infos, album_details,
                        artists_details, PlayerState.folderPaths, favoritesList, AddPlayList));

                new MainSongsFragmentPagerApter(getSupportFragmentManager(),
                        MainPlayerActivity.this, song_infos, album_details,
                        artists_details, PlayerState.folderPaths, favoritesList, AddPlayList)
                        .notifyDataSetChanged();

                tabLayout.setupWithViewPager(viewPager);
                tabLayout.getTabAt(3).select();
                setupTabIcons();
            } else {

                // "Exit" pauses playback through pauseCurrentSong before leaving, while "Play in
                // Background" leaves the player as it is. Both close the task and open the home
                // screen.
                new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                        .setTitle("Exit")
                        .setMessage("Are you sure ?")
                        .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                                pauseCurrentSong();
                                ActivityCompat.finishAffinity(activity);
                                Intent a = new Intent(Intent.ACTION_MAIN);
                                a.addCategory(Intent.CATEGORY_HOME);
                                a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // setFlags replaces the flags added on the line before, so the
                                // home intent carries only FLAG_ACTIVITY_NEW_TASK.
                                a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(a);
                                finish();
                            }
                        })
                        .setNegativeButton("Play in Background", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ActivityCompat.finishAffinity(activity);
                                Intent a = new Intent(Intent.ACTION_MAIN);
                                a.addCategory(Intent.CATEGORY_HOME);
                                a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(a);
                                finish();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * The order matters: setContentView precedes the banner lookup, setView binds views before
     * initialize uses them, and the favorites and playlist lists and prefs exist before initialize
     * passes them to the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        createAndloadBanner();

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            isServiceRun = intent.getBooleanExtra("isServiceRun", false);
        }

        setView();


        AddPlayList = new ArrayList<SongInfo>();
        favoritesList = new ArrayList<SongInfo>();

        favePrefrs = new FavoritesPrefs(this);
        playlistPrefrs = new PlaylistPrefs(this);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("SONGS");
        myReceiver = new CheckntentReceiver();
        // Headset plug broadcasts go to CheckntentReceiver for as long as the activity lives.
        registerReceiver(myReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));


        mDrawerTitles = getResources().getStringArray(R.array.drawer_titles);
        mDrawerIcons = getResources().obtainTypedArray(R.array.drawer_icons);
        listItems = new ArrayList<TrackRecord>();
        // One drawer entry per title; when an icon entry is missing getResourceId returns -(i +
        // 1), for example -3 at index 2.
        for (int i = 0; i < mDrawerTitles.length; i++) {


            listItems.add(new TrackRecord(i, mDrawerTitles[i],
                    mDrawerIcons.getResourceId(i, -(i + 1))));
        }
        // The TypedArray is recycled right after the loop and must not be read after this line.
        mDrawerIcons.recycle();


        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);


        // From API 23 on, permissions are asked at run time, so initialize waits for
        // AllPermisssionGramted or the result callback; earlier versions go ahead at once.
        if (Build.VERSION.SDK_INT >= 23) {

            if (AllPermisssionGramted()) {
                initialize();
                settingPermission();

            }
        } else {
            initialize();

            settingPermission();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Typing or submitting a query switches to tab 0 and filters that page's adapter.
                // The cast assumes the fragment at index 0 is a SongsFragment. search stays true
                // while the query is not empty.
                tabLayout.getTabAt(0).select();
                SongsFragment currentFragment = (SongsFragment) pAdapter
                        .getFragmentAt(0);
                currentFragment.songsInfoApter.getFilter().filter(query);
                currentFragment.songsInfoApter.notifyDataSetChanged();
                search = true;
                return true;
            }

            // Unlike submit, a text change does not call notifyDataSetChanged; clearing the box
            // sets search back to false.
            @Override
            public boolean onQueryTextChange(String newText) {
                tabLayout.getTabAt(0).select();
                SongsFragment currentFragment = (SongsFragment) pAdapter
                        .getFragmentAt(0);
                currentFragment.songsInfoApter.getFilter().filter(newText);
                search = newText.length() > 0;
                return true;
            }
        });
        return true;
    }


    /**
     * Stops everything this activity started: the headset receiver, the timer, pending monitor
     * messages and the progress loop, which leaves its loop at its next check once progressThread
     * is null. The banner is released after super.onDestroy.
     */
    @Override
    public void onDestroy() {

        NotificationBroadcast nc = new NotificationBroadcast();
        IntentFilter i = new IntentFilter();
        i.addAction("com.cyrimex.audioplayer.delete");
        i.addAction("com.cyrimex.audioplayer.pause");
        i.addAction("com.cyrimex.audioplayer.next");
        i.addAction("com.cyrimex.audioplayer.play");
        i.addAction("com.cyrimex.audioplayer.previous");
        i.addAction("android.intent.action.MEDIA_BUTTON");

        unregisterReceiver(myReceiver);
        if (myScheduledExecutorService != null) {
            myScheduledExecutorService.shutdownNow();
        }
        monitorHandler.removeCallbacksAndMessages(null);
        progressThread = null;
        super.onDestroy();

        destroyAndDetachBanner();
    }

    /**
     * Wires the player controls. Previous and Next act only while PlayerState.loading is false,
     * then reset the bars, start a new progress thread and refresh the screen; Play and Pause go
     * through playCurrentSong and pauseCurrentSong.
     */
    public void click() {


        Shuffle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                SongService.shuffle = !SongService.shuffle;
                // The shuffle flag is mirrored into PlayerState.shuffle because
                // changeSlidePanelButton reads that field to choose the Shuffle icon. Both must
                // change together, or the icon falls out of step after the next refresh.
                PlayerState.shuffle = SongService.shuffle;
                Shuffle_fill.setVisibility(View.VISIBLE);
                Shuffle.setVisibility(View.GONE);

            }
        });

        // Each shuffle and repeat button hides itself and shows its partner after flipping the
        // flag, matching what changeSlidePanelButton would show for the new value.
        Shuffle_fill.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                SongService.shuffle = !SongService.shuffle;
                PlayerState.shuffle = SongService.shuffle;
                Shuffle_fill.setVisibility(View.GONE);
                Shuffle.setVisibility(View.VISIBLE);


            }
        });

        Repeat.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                SongService.repeat = !SongService.repeat;
                // SongService.repeat is mirrored into PlayerState.repeat, which
                // changeSlidePanelButton reads to choose between Repeat and Repeat_fill.
                PlayerState.repeat = SongService.repeat;
                Repeat_fill.setVisibility(View.VISIBLE);
                Repeat.setVisibility(View.GONE);
            }


        });

        Repeat_fill.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SongService.repeat = !SongService.repeat;
                PlayerState.repeat = SongService.repeat;
                Repeat_fill.setVisibility(View.GONE);
                Repeat.setVisibility(View.VISIBLE);


            }
        });

        // Previous passes the activity as context, while Next passes the application context; the
        // heart icon is refreshed even when loading blocks the skip.
        Previous.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (!PlayerState.loading) {


                        Log.i("nextsong", "previoussong");

                        // The new duration is read right after the call, so the seek bar max
                        // reflects whatever song mediaPlayer holds by then.
                        PlaybackControl.playPrevious(MainPlayerActivity.this);

                        seekBar.setProgress(0);
                        seekBarPlaySong.setProgress(0);


                        seekBar.setMax(SongService.mediaPlayer.getDuration());
                        seekBarPlaySong.setMax(SongService.mediaPlayer.getDuration());

                        new Thread(MainPlayerActivity.this).start();
                        updateUI();

                        MainPlayerActivity.changeSlidePanelButton();


                    }

                    if (isSongFavorites()) {
                        imageViewFavorite.setImageResource(R.drawable.ic_favorite_p);
                        isFavorites = true;
                    } else {
                        imageViewFavorite.setImageResource(R.drawable.ic_favorite_un);
                        isFavorites = false;
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });

        Next.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {

                    if (!PlayerState.loading) {

                        Log.i("nextsong", "nextsong");


                        PlaybackControl.playNext(getApplicationContext());


                        seekBar.setProgress(0);
                        seekBarPlaySong.setProgress(0);
                        String str = MediaUtils
                                .formatDuration(SongService.mediaPlayer.getDuration());
                        // Unlike Previous, Next also rewrites the total time label at once.
                        textDuration.setText(str);


                        seekBar.setMax(SongService.mediaPlayer.getDuration());
                        seekBarPlaySong.setMax(SongService.mediaPlayer.getDuration());


                        new Thread(MainPlayerActivity.this).start();
                        updateUI();

                        MainPlayerActivity.changeSlidePanelButton();

                    }

                    if (isSongFavorites()) {
                        imageViewFavorite.setImageResource(R.drawable.ic_favorite_p);
                        isFavorites = true;
                    } else {
                        imageViewFavorite.setImageResource(R.drawable.ic_favorite_un);
                        isFavorites = false;
                    }

                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        // Tapping the mini bar expands the player panel, requests another interstitial and
        // refreshes the heart icon for the current song.
        linearLayoutPlay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                isPlayLayoutVisible = true;

                linearLayoutPlayingSong.setVisibility(View.VISIBLE);

                mInterstitalVideoHandler.load();
                if (isSongFavorites()) {
                    imageViewFavorite.setImageResource(R.drawable.ic_favorite_p);
                    isFavorites = true;
                } else {
                    imageViewFavorite.setImageResource(R.drawable.ic_favorite_un);
                    isFavorites = false;
                }
            }
        });

        Play.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                playCurrentSong();
            }
        });

        imageViewCurrentPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                pauseCurrentSong();
            }
        });

        imageViewCurrentPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                playCurrentSong();
            }


        });

        Pause.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                pauseCurrentSong();
            }
        });

        // The popup acts on the song at PlayerState.position; the share item returns true without
        // doing anything.
        menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(context, view);
                MenuInflater inf = popup.getMenuInflater();
                inf.inflate(R.menu.music_player_activity_menu, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Log.i("itemname", item + "    " + item.getTitle());
                        switch (item.getItemId()) {

                            case R.id.menu_song_speedbooster:
                                Intent speedIntent = new Intent(MainPlayerActivity.this, BlasterActivity.class);
                                startActivity(speedIntent);
                                return true;
                            case R.id.menu_song_ringtone:
                                SongActions.setAsRingtone(context, PlayerState.playlist.get(PlayerState.position));
                                return true;
                            case R.id.menu_song_share:
                                return true;
                            case R.id.menu_song_details:
                                Toast.makeText(getApplicationContext(), "SongDetail", Toast.LENGTH_SHORT).show();
                                SongActions.showSongInfo(context, PlayerState.playlist.get(PlayerState.position));
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * Rechecks both permissions directly instead of reading grantResults. A cancelled request
     * brings two empty arrays, whose lengths match, so it still reaches the check and finishes the
     * activity unless both are granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {

                if (permissions.length == grantResults.length) {
                    boolean allNeededPermissionsGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                    if (allNeededPermissionsGranted) {
                        initialize();
                        settingPermission();
                        // initialize already calls click; calling it again only replaces each
                        // listener, since setOnClickListener keeps one listener per view.
                        click();
                        updateUI();
                        MainPlayerActivity.changeButton();

                    } else {
                        //Finish the app if user doesnt provides all the needed permissions

                        finish();
                    }
                } else {
                    finish();
                }
                return;
            }
        }
    }

    /**
     * mDrawerToggle is null-checked because nothing here assigns it; the search item is consumed
     * so its action view handles input.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
                return true;
            }
        }
        if (id == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Pauses the current song and refreshes the notification and buttons. s is loaded from
     * R.string.titlme_pause, so the pause branch runs unless the play and pause strings are equal
     * ignoring case. Setting pausePlaybackOnCall to false first marks the pause as the user's
     * choice.
     */
    public void pauseCurrentSong() {

        PhonecallReceiver.pausePlaybackOnCall = false;
        String s = getApplicationContext().getResources().getString(
                R.string.titlme_pause);
        linearLayoutPlay.setVisibility(View.VISIBLE);
        if (s.equalsIgnoreCase(getApplicationContext().getResources()
                .getString(R.string.titlme_play))) {
            PlayerState.isPaused = false;
            Log.i("try", "false");

            SongService.mediaPlayer.start();
        } else if (s.equalsIgnoreCase(getApplicationContext().getResources()
                .getString(R.string.titlme_pause))) {
            PlayerState.isPaused = true;
            Log.i("try", "true");


            if (SongService.mediaPlayer != null) {
                SongService.mediaPlayer.pause();
            }
        }

        headNotification.showNotification();
        changeSlidePanelButton();
    }

    /**
     * Resumes playback. s is loaded from R.string.titlme_play, so the first branch runs unless the
     * strings are equal ignoring case. With the service running, the existing player starts and a
     * new progress thread follows it; otherwise the service is started and the bars keep their
     * current progress.
     */
    private void playCurrentSong() {

        boolean isServiceRunning = MediaUtils.isServiceRunning(SongService.class.getName(), this);


        String s = getApplicationContext().getResources().getString(
                R.string.titlme_play);
        linearLayoutPlay.setVisibility(View.VISIBLE);
        PhonecallReceiver.pausePlaybackOnCall = true;
        if (s.equalsIgnoreCase(getApplicationContext().getResources()
                .getString(R.string.titlme_play))) {
            PlayerState.isPaused = false;
            Log.i("try", "false");
            if (isServiceRunning) {
                SongService.mediaPlayer.start();

                seekBar.setMax(SongService.mediaPlayer.getDuration());
                seekBarPlaySong.setMax(SongService.mediaPlayer.getDuration());
                Log.i("proigressbarvalue1232", String.valueOf(seekBar.getProgress()));


                Thread thread = new Thread(MainPlayerActivity.this);

                thread.start();

            } else {

                Intent service = new Intent(this, SongService.class);


                startService(service);

                seekBar.setProgress(seekBar.getProgress());
                seekBarPlaySong.setProgress(seekBarPlaySong.getProgress());
            }
        } else if (s.equalsIgnoreCase(getApplicationContext().getResources()
                .getString(R.string.titlme_pause))) {
            PlayerState.isPaused = true;
            Log.i("try", "true");

            if (!isServiceRunning) {

                Intent intent = new Intent(this, SongService.class);

                startService(intent);

            }

            SongService.mediaPlayer.pause();

        }
        headNotification.showNotification();
        changeSlidePanelButton();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }


    /**
     * Background loop that moves both seek bars to the player position once per second. It ends
     * when the position reaches the duration, when mediaPlayer becomes null, on any exception,
     * when a newer such thread starts, or when the activity is destroyed.
     */
    @Override
    public void run() {
        // Claiming progressThread first makes every older loop exit at its next check.
        progressThread = Thread.currentThread();
        if (SongService.mediaPlayer != null) {
            // Read once before the loop; if the player is already at its end, the loop body never
            // runs.
            int currentPosition = SongService.mediaPlayer.getCurrentPosition();

            int total = SongService.mediaPlayer.getDuration();

            // While paused, the position stays below total, so the loop keeps polling each second
            // until another exit condition ends it.
            while (progressThread == Thread.currentThread() && SongService.mediaPlayer != null
                    && currentPosition < total) {
                try {

                    Thread.sleep(1000);
                    currentPosition = SongService.mediaPlayer.getCurrentPosition();
                    seekBar.setProgress(currentPosition);
                    seekBarPlaySong.setProgress(currentPosition);

                } catch (Exception e) {
                    // Covers mediaPlayer becoming null between the check and the call, and an
                    // interrupt during sleep; either ends the thread quietly.
                    return;
                }

            }

        } else {

            return;
        }
    }

    /**
     * Seeks only on user drags; the setProgress calls from run() arrive with fromUser false and
     * are ignored. Because max is the duration in ms, progress is a position in ms and goes
     * straight to seekTo. The seconds and time values feed only the log lines.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        try {

            if (SongService.mediaPlayer != null && fromUser) {


                Log.i("progressdvvvddsdsdsdsv", String.valueOf(progress));
                int musicsourcetime = SongService.mediaPlayer.getDuration();
                int health = SongService.mediaPlayer.getCurrentPosition();

                Log.i("musictimeghsufeghh", String.valueOf((musicsourcetime + "  " + health)));
                int seconds = (int) ((health / 1000f) % 60);
                float time = health / 40.0f;
                Log.i("starttime", String.valueOf(time + " " + musicsourcetime + " " + health));
                SongService.mediaPlayer.seekTo(progress);
                // The label shows the position the bar was dragged to.
                String str = MediaUtils.formatDuration(progress);
                textBufferDuration.setText(str);

            }
        } catch (Exception e) {
            Log.i("seek bar", "" + (e));
            e.printStackTrace();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Called from every onResume, so the drawer is unlocked each time the screen comes back.
     */
    public void setDrawerVisibilty() {

        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    /**
     * Scans storage off the main thread unless an opened file has set PlayerState.loading, in
     * which case nothing is scanned.
     */
    public class SongLoadTask extends AsyncTask<Void, Void, Void> {
        public SongLoadTask() {
        }

        @Override
        public Void doInBackground(Void... params) {
            if (!PlayerState.loading) {
                MediaUtils.scanStorageForMusic(MainPlayerActivity.this);
            }


            return null;
        }
    }

    /**
     * Shows the mini bar only while SongService runs. When launched with isServiceRun and a
     * current song, it reloads all songs into a new playlist, rebuilds the pager through
     * initialize and shows currentSong by title; otherwise it just shows currentSong. clear()
     * empties the old list object, which song_infos and the old adapter still reference, before
     * the new one replaces it.
     */
    @Override
    public void onResume() {
        super.onResume();

        isServiceRunning = MediaUtils.isServiceRunning(SongService.class.getName(), this);

        if (isServiceRunning) {

            SongInfo songInfo1 = PlayerState.currentSong;

            if (isServiceRun && songInfo1 != null) {
                // Cleared first so this reload happens only once per launch.
                isServiceRun = false;
                PlayerState.playlist.clear();
                PlayerState.playlist = MediaUtils.loadAllSongs(this);
                initialize();
                songInfo1 = PlayerState.currentSong;
                updateUI(songInfo1);
            } else if (songInfo1 != null) {
                updateUI(songInfo1);
            }
            linearLayoutPlay.setVisibility(View.VISIBLE);
        } else {
            linearLayoutPlay.setVisibility(View.GONE);
        }

        setDrawerVisibilty();
    }

    public void settingPermission() {
    }

    /**
     * Binds every static and instance view and creates the notification helper; everything else in
     * this class assumes it has run. Views that are not in the layout stay null.
     */
    private void setView() {

        seekBarPlaySong = findViewById(R.id.sb_play_song);
        linearLayoutNoSong = findViewById(R.id.iv_no_songs);

        textViewMessage = findViewById(R.id.isFirst);
        linearLayoutPlay = findViewById(R.id.current_play);

        imageViewSongThumb = findViewById(R.id.iv_song_thumb);
        imageViewCurrentPlay = findViewById(R.id.iv_playCurrent);
        imageViewCurrentPause = findViewById(R.id.iv_pauseCurrent);

        textViewSongName = findViewById(R.id.text_song_name);
        textViewArtistName = findViewById(R.id.text_Artist_Name);


        ll_options = findViewById(R.id.ll_options);
        listViewFavorites = findViewById(R.id.ListView_favorites);

        viewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tab_Layout);

        song_name = findViewById(R.id.song_name);
        song_artist = findViewById(R.id.song_artist);
        headNotification = new PlayerNotification(getApplicationContext());

        Album_image = findViewById(R.id.album_image);
        menu = findViewById(R.id.itemm);
        songname = findViewById(R.id.song_name);
        songartist = findViewById(R.id.song_artist);
        seekBar = findViewById(R.id.playerseekbar);
        textBufferDuration = findViewById(R.id.currentTime);
        textDuration = findViewById(R.id.totalTime);

        Shuffle = findViewById(R.id.shuffle);
        Shuffle_fill = findViewById(R.id.shuffle_fill);
        Repeat = findViewById(R.id.repeat);
        Repeat_fill = findViewById(R.id.repeat_fill);
        Previous = findViewById(R.id.previous);
        Next = findViewById(R.id.next);
        linearLayoutPlayingSong = findViewById(R.id.ll_playing_song);
        imageViewFavorite = findViewById(R.id.iv_favorite);
        imageViewAddPlayList = findViewById(R.id.iv_addPlayList);
        imageViewShare = findViewById(R.id.iv_share);
        imageViewDelete = findViewById(R.id.iv_delete);
        imageViewBack = findViewById(R.id.iv_back);
        Play = findViewById(R.id.play);
        Pause = findViewById(R.id.pause);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        textViewFavorite = findViewById(R.id.text_favorite);
        imageViewFavoriteBack = findViewById(R.id.iv_favorite_back);
        linearLayoutFavoriteList = findViewById(R.id.ll_favorite_list);

        // Both back icons share onBackPressed's layered behaviour.
        imageViewFavoriteBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }


        });

        imageViewBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }


        });

        // The mini bar's initial visibility comes from the layout, so on a fresh start updateUI
        // runs here only if the layout shows it.
        if (linearLayoutPlay.getVisibility() == View.VISIBLE) {
            updateUI();
        }
    }

    /**
     * Shows the interstitial as soon as the SDK reports it loaded, so each load() call in
     * playAndStopSong or the mini bar click can end in an ad on screen.
     */
    @Override
    public void onLoadSuccess(MBridgeIds unitId) {

        mInterstitalVideoHandler.show();
    }

    @Override
    public void onVideoLoadFail(MBridgeIds unitId, String errorMsg) {

        // A failed video load is only logged; playback continues unaffected.
        Log.e("SDKInitStatus", errorMsg);
    }

    @Override
    public void onVideoLoadSuccess(MBridgeIds unitId) {

    }

    @Override
    public void onAdShow(MBridgeIds unitId) {

    }

    @Override
    public void onShowFail(MBridgeIds unitId, String error) {

    }

    @Override
    public void onVideoAdClicked(MBridgeIds unitId) {

    }

    @Override
    public void onEndcardShow(MBridgeIds unitId) {

    }

    @Override
    public void onVideoComplete(MBridgeIds unitId) {

    }

    @Override
    public void onAdClose(MBridgeIds unitId, RewardInfo rewardInfo) {

    }


    @Override
    public void onAdCloseWithIVReward(MBridgeIds unitId, RewardInfo rewardInfo) {

    }
}
