/*
 * Backs a list of album or artist rows: each row is an item_builder layout whose views are cached
 * in a holder stored as the row's tag, filled with album art from the media store and with text
 * chosen by the browse mode. albums and albumIds are parallel lists read at the same position, so
 * both must hold the same number of entries in the same order; getCount uses albums alone.
 */
package app.ui.list;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cyrimex.audioplayer.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.player.BrowseMode;
import app.player.PlaylistEntry;

public class AlbumAdapter extends BaseAdapter implements SectionIndexer {

    public LayoutInflater inflater;
    public ArrayList<PlaylistEntry> albums = new ArrayList<PlaylistEntry>();
    public BrowseMode mode ;
    public ArrayList<Long> albumIds = new ArrayList<Long>();

    public class AlbumViewHolder {
        public TextView title;
        public TextView subtitle;
        public ImageView icon;
        public ImageView  albumArt;
        public TextView badge;
    }
    /**
     * Holder of the row being bound; each getView call overwrites it, so it only describes the
     * current row during that call.
     */
    public AlbumViewHolder holder;

    public AlbumAdapter(Context context, ArrayList<PlaylistEntry> al , BrowseMode mode, ArrayList<Long>  albumIds ) {
        inflater = LayoutInflater.from(context);
        this.albums = al;
        this.mode = mode;
        this.albumIds = albumIds;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it changes when entries are inserted or removed above a row.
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
    public View getView(int position, View row, ViewGroup parent) {

        if (row == null) {

            row = inflater.inflate(R.layout.item_builder, parent, false);

            holder = new AlbumViewHolder();
            holder.title = row.findViewById(R.id.tv_title);
            holder.subtitle = row.findViewById(R.id.tv_subtitle);
            holder.icon = row.findViewById(R.id.img_icon);
            holder.albumArt = row.findViewById(R.id.icon_fileType);
            holder.badge = row.findViewById(R.id.tv_badge);
            // Badge and icon are hidden only when a row is first inflated; reused rows keep that
            // state because no branch shows them again.
            holder.badge.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);

            row.setTag(holder);
        } else {
            holder = (AlbumViewHolder) row.getTag();
        }
        // In ALBUM mode the album is shown as the title and the artist as the subtitle; other modes
        // show the artist and counts.
        if( this.mode == BrowseMode.ALBUM) {
            try {

                Log.i("album__album_id", String.valueOf(albums.get(0).albumId));
                // Art comes from the album art URI ending in the id at this position in albumIds;
                // any exception thrown while starting the load is printed and the text below is
                // still set.
                Picasso.get().load("content://media/external/audio/albumart" + "/" + String.valueOf(albumIds.get(position))).placeholder(R.drawable.bg7).into(holder.albumArt, null);


            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.title.setText(albums.get(position).album);
            holder.subtitle.setText( albums.get(position).artist);
        }else{
            try {

                Picasso.get().load("content://media/external/audio/albumart" + "/" + String.valueOf(albumIds.get(position))).placeholder(R.drawable.bg7).into(holder.albumArt, null);

            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.title.setText(albums.get(position).artist);
            // For example albumCount 3 and songCount 12 give "3 Albums, 12 Songs".
            holder.subtitle.setText(albums.get(position).albumCount +" Albums, "+albums.get(position).songCount+" Songs");
        }

        return (row);
    }
}
