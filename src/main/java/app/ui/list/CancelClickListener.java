/*
 * Cancels the clicked dialog, closing it and firing its cancel listener if one is set.
 */
package app.ui.list;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener{

	public CancelClickListener(SearchAdapter searchAdapter) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}



}
