/*
 * Handles a choice from a song row's popup menu, acting on the song at the position the
 * ItemMenuListener captured when the row was bound, looked up in the adapter's current songs list.
 * Delete asks for confirmation first and hands the work to DeleteConfirmListener.
 */
package app.ui.list;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.cyrimex.audioplayer.R;

import app.player.PlayerState;
import app.player.SongActions;

public class ItemMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    public final ItemMenuListener listener;

    public ItemMenuItemListener(ItemMenuListener listener) {
        this.listener = listener;


    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Log.i("itemname", item+"    "+item.getTitle());

        // Handled items return true; any other id returns false, leaving the click to other
        // handlers.
        switch (item.getItemId()) {

            case R.id.item_add_to_playlist:
                // don't do anything
                return true;

            case R.id.item_set_ringtone:
                SongActions.setAsRingtone(listener.adapter.context, listener.adapter.songs.get(listener.position));
                return true;

            case R.id.item_song_information:
                SongActions.showSongInfo(listener.adapter.context, listener.adapter.songs.get(listener.position));
                return true;

            case R.id.item_delete:
                Log.i("position========", String.valueOf(listener.position)+"++++++++"+PlayerState.position);
                Context context = listener.adapter.context;
                // Path and position are read now, so the confirmation deletes this file even if
                // the list changes while the dialog is open.
                String path = listener.adapter.songs.get(listener.position).path;
                int position = listener.position;
                AlertDialog.Builder builder;
                // From API 23 the dialog is wrapped in the AlertDialogCustom theme; older versions
                // use the context's own theme.
                if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M) {
                    builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
                } else {
                    builder = new AlertDialog.Builder(context);
                }
                builder.setTitle(" Delete ");
                builder.setMessage("Are you sure?");
                try {
                    builder.setPositiveButton("Yes", new DeleteConfirmListener(listener.adapter,path, position,context));

                } catch (Exception e) {
                }

                // No just cancels the dialog, leaving the list and the file untouched.
                builder.setNegativeButton("No", new CancelClickListener(listener.adapter));
                AlertDialog alert = builder.create();
                alert.show();

                return true;
            default:
                return false;
        }

    }
}
