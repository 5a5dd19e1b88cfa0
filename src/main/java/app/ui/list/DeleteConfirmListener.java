package app.ui.list;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.cyrimex.audioplayer.Activity.MainPlayerActivity;
import com.cyrimex.audioplayer.ServiceBroadcast.SongService;

import app.player.PlaybackControl;
import app.player.PlayerState;
import app.player.PrefsUtils;
import app.player.SongInfo;

import java.io.File;

/**
 * Deletes a song after confirmation: moves playback off it if it is the current song, removes the
 * row, then the media entry and the file.
 */
public class DeleteConfirmListener implements DialogInterface.OnClickListener{

	public final SearchAdapter adapter;
	public final String path;
	public final int position;
	public final Context context;

	public DeleteConfirmListener(SearchAdapter adapter, String path, int position, Context context) {
		this.adapter = adapter;
		this.path=path;
		this.position = position;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		File file= new File(path);
		// Nothing happens, not even removal of the row, unless the path is an existing regular
		// file.
		if(file.exists()&&file.isFile())
		{
			if (PlayerState.position == position) {
				Log.i("position========", String.valueOf(position)+"++++++++"+adapter.songs.size());

				if (SongService.shuffle) {
					Log.i("shuffleSong", String.valueOf(SongService.shuffle));
					int current;
					// Draws random indexes until one differs from the current song; a single song
					// keeps its position.
					for (current = PlayerState.position; current == PlayerState.position && adapter.songs.size() != 1; current = SongService.random.nextInt(adapter.songs.size())) {
					}
					PlayerState.position = current;

					PlaybackControl.playNext(context);
					Handler handler = new Handler();
					// UI refresh is delayed one second so the next song has time to start.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							MainPlayerActivity.updateUI();
						}
					}, 1000);
				}else {
					// Set to one before the deleted song so that playNext lands on the song that
					// follows it.
					PlayerState.position = (position-1);
					PlaybackControl.playNext(context);
					Log.d("TAG", "updateUIadapter: "+PlayerState.position);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							MainPlayerActivity.updateUI();
						}
					}, 1000);
				}
				}
			// The row is removed from the list before the media entry and the file are deleted.
			SongInfo deleted = adapter.songs.remove(position);
			// While a search filters the list, the song also leaves the unfiltered list, and the
			// position follows it there when that is the playing list.
			if (adapter.allSongs != null && adapter.allSongs != adapter.songs) {
				int row = adapter.allSongs.indexOf(deleted);
				adapter.allSongs.remove(row);
				if (adapter.allSongs == PlayerState.playlist && PlayerState.position > row)
					PrefsUtils.saveInt(context, "position", --PlayerState.position);
			}
			adapter.notifyDataSetChanged();
			// In the playing list the position follows the song that plays: a row above it moves
			// it up one, and past the last row it wraps to the first song, as Next does.
			if (adapter.songs == PlayerState.playlist) {
				if (PlayerState.position > position)
					PlayerState.position--;
				else if (PlayerState.position == adapter.songs.size())
					PlayerState.position = 0;
				PrefsUtils.saveInt(context, "position", PlayerState.position);
			}
			try {
				// The media entry is matched on its DATA column equal to the path; an error is
				// only printed.
				context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
			} catch (Exception e) {
				e.printStackTrace();
			}
			file.delete();
			Log.i("deletevalue", String.valueOf(which));
			}

		}


}
