/*
 * Lets the user send playback to the left channel, the right channel or both, through three
 * TextView toggles. Each choice is saved as a mode number through SongsInfoAdapter and applied to
 * SongService's shared static MediaPlayer with setVolume(left, right). The toggles are shown only
 * while PlayerState.headsetConnected is true. headsetPlugged and headsetUnplugged change them
 * later, and unplugging resets playback to both channels. The background shows the album art of
 * the current track.
 */
package com.cyrimex.audioplayer.Fragments;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cyrimex.audioplayer.R;
import com.cyrimex.audioplayer.ServiceBroadcast.SongService;
import com.cyrimex.audioplayer.ServiceBroadcast.headphoneReceiver;

import app.player.MediaUtils;
import app.player.PlayerState;

import prefs.SongsInfoAdapter;

import notification.PlayerNotification;

public class blasterTunerFragment extends Fragment {
	public ImageView ivMain;
	public PlayerNotification headNotification;
	public View view;
	public LinearLayout rlVol;
	public TextView channelLabel;
	public TextView volNormal, volLeft, volRight;
	public SongsInfoAdapter blasterTunePrefrs;
	private headphoneReceiver myReceiver;

	public blasterTunerFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Created here because onCreate runs before onCreateView, where checkMode and the click
		// handlers read it.
		blasterTunePrefrs = new SongsInfoAdapter(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.blaster_fragment, container, false);
		ivMain = view.findViewById(R.id.ivBackGround);
		// A new receiver is made for each view, so onDestroyView always unregisters the instance
		// that this view registered.
		myReceiver = new headphoneReceiver();
		// The receiver is registered against the activity each time the view is created, and
		// unregistered when that view is destroyed.
		getActivity().registerReceiver(myReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
		rlVol = view.findViewById(R.id.rlVol);
		channelLabel = view.findViewById(R.id.rr);
		// Only the connected case changes visibility; otherwise the controls keep their layout
		// visibility and a toast asks for headphones.
		if (PlayerState.headsetConnected) {
			channelLabel.setVisibility(View.VISIBLE);
			rlVol.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(getActivity(), "Please attach HeadPhone for options", Toast.LENGTH_SHORT).show();
		}

		volLeft = view.findViewById(R.id.volLeft);
		volNormal = view.findViewById(R.id.volNormal);
		volRight = view.findViewById(R.id.volRight);
		// Must follow the three findViewById calls, because checkMode sets the background of one
		// of these labels.
		checkMode();
		volLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mode 1 is left only: setVolume(1, 0) gives the left channel full volume and
				// mutes the right. The mode is saved even when no player exists yet, so checkMode
				// can show it later.
				blasterTunePrefrs.saveMode(1);

				setBackgroundTextViewDrawable(volLeft);
				setBackgroundDefault(volNormal);
				setBackgroundDefault(volRight);
				MediaPlayer mediaPlayer = SongService.mediaPlayer;
				if (mediaPlayer != null) {
					mediaPlayer.setVolume(1, 0);
				}
			}
		});
		volNormal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mode 2 restores both channels at full volume, setVolume(1, 1).
				blasterTunePrefrs.saveMode(2);
				setBackgroundTextViewDrawable(volNormal);
				setBackgroundDefault(volLeft);
				setBackgroundDefault(volRight);
				MediaPlayer mediaPlayer = SongService.mediaPlayer;
				if (mediaPlayer != null) {
					mediaPlayer.setVolume(1, 1);
				}
			}
		});
		volRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mode 3 mirrors mode 1: setVolume(0, 1) mutes the left channel.
				blasterTunePrefrs.saveMode(3);
				setBackgroundTextViewDrawable(volRight);
				setBackgroundDefault(volNormal);
				setBackgroundDefault(volLeft);

				MediaPlayer mediaPlayer = SongService.mediaPlayer;
				if (mediaPlayer != null) {
					mediaPlayer.setVolume(0, 1);
				}
			}
		});
		headNotification = new PlayerNotification(getActivity());
		// Runs after ivMain is assigned, because updateUi sets its background.
		updateUi();

		return view;
	}

	/**
	 * Highlights the saved mode, but only when a player exists. Any stored value other than 1 or 3
	 * highlights the normal label, including the default 0 when nothing was saved. The other
	 * labels keep their layout backgrounds.
	 */
	private void checkMode() {
		if (SongService.mediaPlayer != null) {
			int mode = blasterTunePrefrs.preferences.getInt("mode", 0);
			switch (mode) {
				case 1:
					setBackgroundTextViewDrawable(volLeft);
					break;
				case 2:
				default:
					setBackgroundTextViewDrawable(volNormal);
					break;
				case 3:
					setBackgroundTextViewDrawable(volRight);
					break;
			}
		}
	}

	/**
	 * Only reveals the controls; the saved mode and the player volume are left as they are.
	 */
	public void headsetPlugged() {
		rlVol.setVisibility(View.VISIBLE);
		channelLabel.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the controls and returns to mode 2 with both channels at full volume. Exceptions are
	 * caught and printed, for example if the views were never created.
	 */
	public void headsetUnplugged() {
		try{
			rlVol.setVisibility(View.GONE);
			channelLabel.setVisibility(View.GONE);

			MediaPlayer mediaPlayer = SongService.mediaPlayer;
			if (mediaPlayer != null)
				mediaPlayer.setVolume(1, 1);
			blasterTunePrefrs.saveMode(2);
			setBackgroundDefault(volLeft);
			setBackgroundDefault(volRight);
			setBackgroundTextViewDrawable(volNormal);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registerReceiver call in onCreateView, once per created view.
		getActivity().unregisterReceiver(myReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void setBackgroundTextViewDrawable(TextView textView) {
		textView.setBackground(getResources().getDrawable(R.drawable.label_dark));
	}

	public void setBackgroundDefault(TextView textView) {
		textView.setBackground(getResources().getDrawable(R.drawable.item_bg_default_36dp));
	}

	/**
	 * Loads art for playlist.get(position). An empty playlist or an out-of-range position throws,
	 * which is caught, so the background stays unchanged. Missing art falls back to the dummy
	 * drawable.
	 */
	public void updateUi() {
		try {
			Bitmap bitmap = MediaUtils.loadAlbumArt(getActivity(), PlayerState.playlist.get(PlayerState.position).albumId);

			BitmapDrawable ob;

			if (bitmap == null) {
				ob = new BitmapDrawable(getResources(), BitmapFactory
						.decodeResource(getResources(), R.drawable.dummy_new_2));

			} else {
				ob = new BitmapDrawable(getResources(), bitmap);
			}
			ivMain.setBackground(ob);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
