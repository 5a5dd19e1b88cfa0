/*
 * Runs background playback of the shared playlist. onCreate builds one static MediaPlayer and a
 * BassBoost chosen from the saved Blaster setting, and wires the player's error and completion
 * listeners. onStartCommand plays the song at PlayerState.position, shows the foreground
 * notification and installs PlayerState.playbackHandler, so a posted message replays whatever
 * entry that position then holds. Notification buttons fire custom broadcasts to
 * NotificationBroadcast, which is registered on the first start after each onCreate and
 * unregistered in onDestroy. Other classes read state through static fields such as mediaPlayer,
 * shuffle, repeat and service, and mediaPlayer is null once the service is destroyed.
 */
package com.cyrimex.audioplayer.ServiceBroadcast;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.cyrimex.audioplayer.Activity.HensetActivity;
import com.cyrimex.audioplayer.Activity.MainPlayerActivity;
import com.cyrimex.audioplayer.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;

import app.player.MediaUtils;
import app.player.PlaybackControl;
import app.player.PlayerState;
import app.player.PlaylistEntry;
import app.player.PrefsStore;
import prefs.BlasterPrefs;
import app.player.SongInfo;

/**
 * Implements Runnable so that playSong can start a thread that runs this service's own run method.
 */
public class SongService extends Service implements AudioManager.OnAudioFocusChangeListener, Runnable {


    /**
     * Used as the user-visible name of the notification channel created on Android O and later.
     */
    public String channelname = "SongService";
    // declare mediaplayer initial Values

    public static Random random;
    /**
     * Shuffle takes precedence over repeat in onCompletion; with repeat alone the position is left
     * unchanged, so the same song plays again.
     */
    public static boolean shuffle, repeat;
    /**
     * When Blaster is on, this is an enabled effect on this player's audio session; otherwise it
     * is a disabled instance on a fixed session id.
     */
    public static BassBoost bassBoost;
    public static MediaPlayer mediaPlayer;
    /**
     * When false, showNotification leaves bigContentView unset and skips every update to it;
     * onCreate sets it to true.
     */
    public static boolean useBigView;
    /**
     * This is set true in onCreate, and the first onStartCommand registers the notification
     * receiver and clears it.
     */
    public static boolean receiverPending;
    /**
     * onStartCommand resets this to false on every start.
     */
    public static boolean stopRequested;
    /**
     * The running service, or null; PlayerNotification has it rebuild its notification.
     */
    public static SongService service;
    /**
     * The error listener sets this flag for the track that failed, and playSong clears it when the
     * next track starts. MediaPlayer does not call onCompletion after an error it has handled, so
     * a completion that sees the flag is the failed track's, and it does not skip forward.
     */
    public boolean playbackError = false;
    /**
     * Fixed id passed to startForeground, so each showNotification call replaces the same
     * notification rather than adding another.
     */
    public int notificationId = 1111;
    public NotificationBroadcast notificationReceiver;
    /**
     * Created in onCreate and only cancelled in onDestroy; this class schedules no task on it.
     */
    public Timer mTimer;

    /**
     * This registers at runtime for the five custom notification actions plus MEDIA_BUTTON, once
     * for each service created; onDestroy unregisters it.
     */
    @SuppressLint("NewApi")
    public final void registerNotificationReceiver() {
        // The field keeps this instance so that onDestroy unregisters the same receiver that was
        // registered.
        notificationReceiver = new NotificationBroadcast();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cyrimex.audioplayer.delete");
        filter.addAction("com.cyrimex.audioplayer.pause");
        filter.addAction("com.cyrimex.audioplayer.next");
        filter.addAction("com.cyrimex.audioplayer.play");
        filter.addAction("com.cyrimex.audioplayer.previous");
        // MEDIA_BUTTON is included so hardware media-key broadcasts reach the same receiver as the
        // notification buttons.
        filter.addAction("android.intent.action.MEDIA_BUTTON");
        registerReceiver(notificationReceiver, filter);
    }

    public SongService() {
        // progress handler; it is created here but never stored or posted to
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mediaPlayer != null) {
                    int total = mediaPlayer.getDuration();
                    int curTime = mediaPlayer.getCurrentPosition();
                    int percentTime = (curTime * 100) / total;
                    try {
                        ArrayList<PlaylistEntry> songs = PlayerState.artists;
                        curTime = mediaPlayer.getCurrentPosition();
                        total = mediaPlayer.getDuration();
                        PlaylistEntry playlistEntry = songs.get(PlayerState.position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Publishes this instance so other code can reach showNotification; onDestroy clears it
        // again.
        service = this;
        random = new Random();
        // A single player lasts for the service's whole life; playSong resets and reuses it for
        // each track rather than creating a new one.
        mediaPlayer = new MediaPlayer();
        try {
            // The Blaster switch keeps its state as "is_blaster".
            if (new BlasterPrefs(getApplicationContext()).prefs.getBoolean("is_blaster", false)) {
                // Attaching the effect to this player's audio session limits the boost to its
                // output; the strength is the saved bass level, cast to short as BassBoost takes
                // it.
                bassBoost = new BassBoost(0, mediaPlayer.getAudioSessionId());
                bassBoost.setStrength((short) PrefsStore.getBassLevel(getApplicationContext()));
                bassBoost.setEnabled(true);
            } else {
                // The off case still builds an effect, on a fixed session id rather than this
                // player's, and disables it; if construction throws, the catch leaves bassBoost as
                // it was.
                bassBoost = new BassBoost(0, 1000);
                bassBoost.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        useBigView = true;
        receiverPending = true;
        mTimer = new Timer();

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.i("mediaplayererroe", "mediaplayererroe");
                playbackError = true;
                return true;
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Example: shuffle and repeat both true, so skipNext runs and a new song plays.
                // Shuffle false and repeat true leaves the position unchanged, so the same song
                // restarts. Both false runs skipNext, unless the finished track was the failed
                // one.
                if (shuffle) {
                    Log.i("shuffleSong", String.valueOf(shuffle));
                    // skipNext picks a different song; a single-song list has no other choice
                    PlaybackControl.skipNext(getApplicationContext());
                } else if (!repeat) {
                    if (playbackError) {
                        playbackError = false;
                    } else {
                        PlaybackControl.skipNext(getApplicationContext());
                    }
                }
                Log.i("errorhjjkj", String.valueOf(playbackError));
                // An empty playlist stops here and nothing plays; position must be a valid index,
                // since this get sits outside the try.
                if (PlayerState.playlist.size() > 0) {
                    SongInfo entry = PlayerState.playlist.get(PlayerState.position);
                    String songpath = entry.path;
                    Log.i("songpathrgththfgh", String.valueOf(PlayerState.playlist));
                    // The notification is rebuilt before playback starts, so its title and album
                    // come from the entry at the current position.
                    showNotification();

                    try {
                        playSong(songpath, entry);
                        // These UI refreshes sit inside the try, so a failure in the activity
                        // statics cannot undo the notification already shown; they are repeated
                        // below whether or not playSong succeeded.
                        MainPlayerActivity.changeButton();
                        MainPlayerActivity.updateUI();
                        HensetActivity.updateUI(true);
                        Intent intent = new Intent("SONG.TURN");
                        sendBroadcast(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    MainPlayerActivity.updateUI();
                    HensetActivity.updateUI(true);
                    Intent intent = new Intent("SONG.TURN");
                    sendBroadcast(intent);
                    // These seek bar updates run even if playSong threw.
                    MainPlayerActivity.seekBar.setProgress(0);
                    MainPlayerActivity.seekBarPlaySong.setProgress(0);
                    MainPlayerActivity.seekBar.setMax(mediaPlayer.getDuration());
                    MainPlayerActivity.seekBarPlaySong.setMax(mediaPlayer.getDuration());
                }

            }
        });


        super.onCreate();
    }


    @SuppressLint("NewApi")
    public void showNotification() {

        // The manager comes from MainPlayerActivity.context, so that static must be set before any
        // notification is built.
        NotificationManager notificationManager = (NotificationManager)
                MainPlayerActivity.context.getSystemService(NOTIFICATION_SERVICE);
        // Title and album are read from the current playlist entry; an out-of-range position
        // throws here, before anything is posted.
        String title = PlayerState.playlist.get(PlayerState.position).title;
        String album = PlayerState.playlist.get(PlayerState.position).album;

        NotificationCompat.Builder notificationBuilder;
        Notification notification;
        // Channels exist only from Android O on; creating one again with the same id on every call
        // does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel("my_channel_id_01", channelname, NotificationManager.IMPORTANCE_LOW);

            notificationChannel.setDescription("desc");
            notificationChannel.setLightColor(Color.CYAN);
            notificationChannel.setShowBadge(true);

            notificationManager.createNotificationChannel(notificationChannel);

        }


        RemoteViews contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification);
        RemoteViews bigView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_expanded);


        // The builder uses the same channel id; NotificationCompat ignores it on versions before
        // O.
        notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "my_channel_id_01")

                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_small_icon)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentTitle(title);
        // The custom views are set on the built Notification object rather than through the
        // builder, so they replace whatever layout build() produced.
        notification = notificationBuilder.build();
        setButtonIntents(contentView);
        setButtonIntents(bigView);
        notification.contentView = contentView;
        if (useBigView) {
            notification.bigContentView = bigView;
        }
        Log.e("notification", String.valueOf(useBigView + " " + useBigView));


        try {
            // Falls back to the bundled thumbnail when loadAlbumArt returns null; an exception
            // leaves the image view as the layout defines it.
            Bitmap b = MediaUtils.loadAlbumArt(getApplicationContext(), PlayerState.playlist.get(PlayerState.position).albumId);
            if (b != null) {
                Log.e("albumart", "albumart");
                notification.contentView.setImageViewBitmap(R.id.largeIcon, b);
                if (useBigView) {
                    notification.bigContentView.setImageViewBitmap(R.id.largeIcon, b);
                }
            } else {
                Log.e("albumart", "else");
                notification.contentView.setImageViewResource(R.id.largeIcon, R.drawable.songthumb);
                if (useBigView) {
                    notification.bigContentView.setImageViewResource(R.id.largeIcon, R.drawable.songthumb);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Exactly one of the two buttons shows. While paused it is btnAudioPlay, wired to the play
        // broadcast; while playing it is playButton, wired to the pause broadcast.
        if (PlayerState.isPaused) {
            notification.contentView.setViewVisibility(R.id.playButton, View.GONE);
            notification.contentView.setViewVisibility(R.id.btnAudioPlay, View.VISIBLE);
            if (useBigView) {
                notification.bigContentView.setViewVisibility(R.id.playButton, View.GONE);
                notification.bigContentView.setViewVisibility(R.id.btnAudioPlay, View.VISIBLE);
            }
        } else {
            notification.contentView.setViewVisibility(R.id.playButton, View.VISIBLE);
            notification.contentView.setViewVisibility(R.id.btnAudioPlay, View.GONE);
            if (useBigView) {
                notification.bigContentView.setViewVisibility(R.id.playButton, View.VISIBLE);
                notification.bigContentView.setViewVisibility(R.id.btnAudioPlay, View.GONE);
            }
        }

        // Both layouts get the same text: title fills artistName and album fills songName.
        notification.contentView.setTextViewText(R.id.artistName, title);
        notification.contentView.setTextViewText(R.id.songName, album);


        if (useBigView) {
            notification.bigContentView.setTextViewText(R.id.artistName, title);
            notification.bigContentView.setTextViewText(R.id.songName, album);
        }


        notification.priority = Notification.PRIORITY_MAX;

        // startForeground both posts the notification and keeps the service in the foreground;
        // repeated calls with the same id update it in place.
        startForeground(notificationId, notification);
    }

    @SuppressLint("NewApi")
    public final void playSong(String songpath, SongInfo songinfo) {
        try {
            // reset returns the player to idle, so a new data source can be set whatever state the
            // previous track left it in.
            mediaPlayer.reset();
            playbackError = false;
            mediaPlayer.setDataSource(songpath);
            // prepare is synchronous and blocks the calling thread until the file is ready. An
            // unreadable path throws IOException, caught below, so currentSong and the seek bars
            // keep the previous track's values.
            mediaPlayer.prepare();
            mediaPlayer.start();
            Log.e("playsong", "playsong");

            PlayerState.currentSong = songinfo;
            MainPlayerActivity.updateUI(songinfo);

            MainPlayerActivity.seekBar.setProgress(0);
            MainPlayerActivity.seekBarPlaySong.setProgress(0);
            MainPlayerActivity.seekBar.setMax(mediaPlayer.getDuration());
            MainPlayerActivity.seekBarPlaySong.setMax(mediaPlayer.getDuration());

            // Each call starts a new thread running run(), which polls once a second until the
            // position reaches the duration.
            new Thread(this).start();


        } catch (IOException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    public void setButtonIntents(RemoteViews remoteViews) {
        // add button  action according to the button
        Intent previous = new Intent("com.cyrimex.audioplayer.previous");
        Intent delete = new Intent("com.cyrimex.audioplayer.delete");
        Intent pause = new Intent("com.cyrimex.audioplayer.pause");
        Intent next = new Intent("com.cyrimex.audioplayer.next");
        Intent play = new Intent("com.cyrimex.audioplayer.play");

        // All five PendingIntents share request code 0 but differ by action, so each stays
        // distinct; FLAG_UPDATE_CURRENT updates extras on an existing match.
        remoteViews.setOnClickPendingIntent(R.id.prevButton, PendingIntent.getBroadcast(getApplicationContext(), 0, previous, PendingIntent.FLAG_UPDATE_CURRENT));

        remoteViews.setOnClickPendingIntent(R.id.notificationExit, PendingIntent.getBroadcast(getApplicationContext(), 0, delete, PendingIntent.FLAG_UPDATE_CURRENT));

        remoteViews.setOnClickPendingIntent(R.id.playButton, PendingIntent.getBroadcast(getApplicationContext(), 0, pause, PendingIntent.FLAG_UPDATE_CURRENT));

        remoteViews.setOnClickPendingIntent(R.id.nextButton, PendingIntent.getBroadcast(getApplicationContext(), 0, next, PendingIntent.FLAG_UPDATE_CURRENT));

        remoteViews.setOnClickPendingIntent(R.id.btnAudioPlay, PendingIntent.getBroadcast(getApplicationContext(), 0, play, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    @Override
    public void onDestroy() {
        service = null;
        mTimer.cancel();
        // If onStartCommand never registered a receiver, the field is null and nothing is unregistered.
        if (notificationReceiver != null)
            unregisterReceiver(notificationReceiver);

        if (mediaPlayer != null) {
            // Releasing frees the native player, and nulling the static lets run() and the
            // play/pause handler see that it is gone.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            stopRequested = false;
            // An out-of-range position throws here, and the catch skips registration, playback and
            // handler setup, though START_STICKY is still returned.
            SongInfo entry = PlayerState.playlist.get(PlayerState.position);
            if (receiverPending) {
                registerNotificationReceiver();
                receiverPending = false;
            }
            playSong(entry.path, entry);
            showNotification();

            // Other code posts to this handler to play the entry now at PlayerState.position. The
            // handler is replaced on each start and bound to the main thread, where onStartCommand
            // runs.
            PlayerState.playbackHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    try {
                        SongInfo songinfo = PlayerState.playlist.get(PlayerState.position);
                        String songpath = songinfo.path;
                        Log.i("songpath", songpath + "   " + songinfo);
                        showNotification();
                        playSong(songpath, songinfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });

            Handler TAGHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    Log.e("sgdgdfgdfbg", String.valueOf(msg.obj));
                    String TAG = String.valueOf(msg.obj);
                    if (mediaPlayer == null)
                        return false;
                    // msg.obj is compared case-insensitively with the play and pause strings; any
                    // other text changes nothing but still rebuilds the notification.
                    if (TAG.equalsIgnoreCase(getResources().getString(R.string.play))) {
                        PlayerState.isPaused = false;
                        mediaPlayer.start();
                    } else if (TAG.equalsIgnoreCase(getResources().getString(R.string.pause))) {
                        PlayerState.isPaused = true;
                        mediaPlayer.pause();
                    }
                    showNotification();
                    Log.d("TAG", "TAG Pressed: " + TAG);
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY asks the system to recreate the service after it is killed. It may then
        // call onStartCommand with a null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    @Override
    public void run() {
        // The duration is read once. The loop ends when the position reaches it, when mediaPlayer
        // becomes null, or when any exception, such as a call on a released or null player, breaks
        // out.
        int curTime = mediaPlayer.getCurrentPosition();
        int total = mediaPlayer.getDuration();

        while (mediaPlayer != null && curTime < total) {
            try {
                Thread.sleep(1000);
                curTime = mediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                break;
            }
        }
    }
}
