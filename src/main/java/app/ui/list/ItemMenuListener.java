/*
 * Opens the per-row popup menu anchored to the tapped view, and passes itself to
 * ItemMenuItemListener so the chosen action knows the adapter and the row position fixed when the
 * row was bound.
 */
package app.ui.list;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.cyrimex.audioplayer.R;

public class ItemMenuListener implements View.OnClickListener{

	public final SearchAdapter adapter;
	public final int position;

	public ItemMenuListener(SearchAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;

	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onClick(View view) {
		// Creating the instance of PopupMenu 

		PopupMenu popup = new PopupMenu(adapter.context,view);
		// Inflating the Popup using xml file 
		popup.getMenuInflater().inflate(R.menu.context_menu_listitem,popup.getMenu());
		// registering popup with OnMenuItemClickListener 
		popup.setOnMenuItemClickListener(new ItemMenuItemListener(this));
        // The click returns as soon as the menu shows; the chosen item is handled later by the
        // menu listener.
        popup.show();
    }




}
