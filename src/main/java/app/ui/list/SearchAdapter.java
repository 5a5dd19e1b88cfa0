package app.ui.list;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cyrimex.audioplayer.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

import app.player.MediaUtils;
import app.player.PlayerState;
import app.player.SongInfo;

/**
 * Search list that can filter songs by title; filtering replaces songs and also
 * PlayerState.searchResults.
 */
public class SearchAdapter extends BaseAdapter implements Filterable, SectionIndexer{

    public ArrayList<SongInfo> songs = new ArrayList<SongInfo>();
    /**
     * The unfiltered list, kept the first time a filter runs and used as the source for every later
     * query.
     */
    public ArrayList<SongInfo> allSongs;
    public Context context;
    
    public LayoutInflater inflater;
    // Subclass to hold views 
	public class ItemViewHolder {
		public TextView title;
		public TextView subtitle;
		public ImageView icon;
		public ImageView  albumArt;

		public TextView badge;
	}

	// A ViewHolder to hold views for one list item
	public ItemViewHolder holder;

	public SearchFilter filter;
	
	public SearchAdapter(Context context, ArrayList<SongInfo> al) {
		this.context = context;
		inflater = LayoutInflater.from(context);
        this.songs = al;
	}

	@Override
	public int getCount() {
        return songs.size();
    }

	@Override
    public Object getItem(int position) {
        return songs.get(position);
    }

	@Override
    public long getItemId(int position) {
        // Returns the row position, which changes after filtering or removal.
        return position;
    }
	
	@Override
	public int getSectionForPosition(int position) {
		throw null;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int i) {
		throw null;
	}
	
	@Override
    public View getView(final int position, View row, ViewGroup parent) {
 
        // Check for existence of a reusable view; inflate otherwise 
        if (row == null) {
         
        	row = inflater.inflate(R.layout.item_builder, parent, false);
            // Obtain holder views from the layout file 
            holder = new ItemViewHolder();
            holder.title = row.findViewById(R.id.tv_title);
            holder.subtitle = row.findViewById(R.id.tv_subtitle);
            holder.icon = row.findViewById(R.id.img_icon);
			holder.albumArt = row.findViewById(R.id.icon_fileType);
			holder.badge = row.findViewById(R.id.tv_badge);

            // Bind the holder views to the row view 
            row.setTag(holder);
        } else {
            holder = (ItemViewHolder) row.getTag();
        }
      
        /* Get a song from the list and bind it to the ItemViewHolder object */
		try {
			long album_id = songs.get(position).albumId;
			Log.i("album id", String.valueOf(album_id));
			Picasso.get().load("content://media/external/audio/albumart" + "/" + album_id).placeholder(R.drawable.bg7).into(holder.albumArt);
			// An empty title stays empty, so a reused row does not keep the previous title.
			holder.title.setText(songs.get(position).title.isEmpty() ? "" : songs.get(position).title.substring(0, 1).toUpperCase() + songs.get(position).title.substring(1));

		} catch (Exception e) {
			e.printStackTrace();
		}


		holder.subtitle.setText(songs.get(position).artist);
		// Duration is narrowed to int before it is formatted.
		holder.badge.setText(MediaUtils.formatDuration((int)songs.get(position).duration));
        // A new listener is set on each bind so the menu acts on this row's current position.
        holder.icon.setOnClickListener(new ItemMenuListener( this,position));
        return (row);
    }

	@Override
	public Filter getFilter() {
		// Built lazily and kept for the life of the adapter.
		if (filter == null) {
			filter = new SearchFilter();
			notifyDataSetChanged();
		}

		return filter;
	}

	public class SearchFilter extends Filter {

		@Override
		public FilterResults performFiltering(CharSequence constraint) {

			// Comparison is by lowercase in the device locale on both sides.
			String filterString = constraint.toString().toLowerCase(Locale.getDefault());

			FilterResults results = new FilterResults();

			// The unfiltered list itself is kept, so a song deleted from it or from a filtered
			// list (see DeleteConfirmListener) does not come back when the query is cleared.
			if (allSongs == null) {
				allSongs = songs;
			}

			// An empty query restores the full snapshot instead of filtering it.
			if (filterString != null && filterString.toString().length() > 0) {

				ArrayList<SongInfo> filteredItems = new ArrayList<SongInfo>();

				// A match is a title containing the query anywhere, such as "love" in "Lovely".
				for (int i = 0, l = allSongs.size(); i < l; i++) {

					SongInfo m = allSongs.get(i);

					if (allSongs.get(i).title.toLowerCase(Locale.getDefault()).contains(filterString) )
						filteredItems.add(m);

				}

				results.count = filteredItems.size();
				results.values = filteredItems;

			} else {
				synchronized (this) {
					results.values = allSongs;
					results.count = allSongs.size();
				}
			}

			return results;
		}


		@Override
		public void publishResults(CharSequence constraint, FilterResults results) {

			Log.i("published", "published");
			Log.i("publish result", "publish result");
			// Shares the result list with PlayerState.searchResults, so later removals from songs
			// also change what a tap plays from.
			songs = (ArrayList<SongInfo>) results.values;
			PlayerState.searchResults = (ArrayList<SongInfo>) results.values;
			
			// An empty result invalidates the list rather than reporting a change.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
