/*
 * Shows file paths as list rows: each row reuses the item_builder layout, cached through a holder
 * in the row's tag, with album art fetched by the id at the same position in albumIds and the file
 * name as title. paths and albumIds are parallel lists and must line up index by index; the row
 * count comes from paths alone.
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

import java.io.File;
import java.util.ArrayList;

import app.player.BrowseMode;

public class SongAdapter extends BaseAdapter implements SectionIndexer {

    public LayoutInflater inflater;
    public ArrayList<String> paths = new ArrayList<String>();
    public ArrayList<Long> albumIds = new ArrayList<Long>();
    public BrowseMode mode ;

    public class SongViewHolder {
        public TextView title;
        public TextView subtitle;
        public ImageView icon;
        public ImageView  albumArt;
        public TextView badge;
    }
    public SongViewHolder holder;

    public SongAdapter(Context context, ArrayList<String> al, ArrayList<Long>  albumIds) {
        inflater = LayoutInflater.from(context);
        this.paths = al;
        this.albumIds = albumIds;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, not a value tied to the path.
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
            holder = new SongViewHolder();
            holder.title = row.findViewById(R.id.tv_title);
            holder.subtitle = row.findViewById(R.id.tv_subtitle);
            holder.icon = row.findViewById(R.id.img_icon);
            holder.albumArt = row.findViewById(R.id.icon_fileType);
            holder.badge = row.findViewById(R.id.tv_badge);
            // Badge and icon are hidden once at inflation and stay hidden when the row is reused.
            holder.badge.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
            row.setTag(holder);
        } else {
            holder = (SongViewHolder) row.getTag();
        }



            try {

               Log.i("album id", String.valueOf(albumIds.get(position)));
                // An exception here, such as a missing id, is printed and skipped; title and
                // subtitle are still filled.
                Picasso.get().load("content://media/external/audio/albumart" + "/" + String.valueOf(albumIds.get(position))).placeholder(R.drawable.bg7).into(holder.albumArt, null);

            } catch (Exception e) {
                e.printStackTrace();
            }


        // The title uses the lowercased path's file name, joined back unchanged, so
        // "/Music/Song.MP3" shows "song.mp3"; a path with an empty name, such as "", shows the
        // whole lowercased path.
        String path = paths.get(position).toLowerCase();
        File f = new File(path);
        if (f.getName().length() > 0)
            holder.title.setText(f.getName().substring(0, 1) + f.getName().substring(1));
        else
            holder.title.setText(path);

        // The subtitle keeps the original case of the full path.
        holder.subtitle.setText(paths.get(position));

        return (row);
    }
}
