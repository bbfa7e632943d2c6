/*
 * Binds a selectable grid of video thumbnails from a shared MediaItem list and tells an
 * ItemSelectionListener how many are checked. A click on a row's toggle flips that item's flag and
 * moves selectedCount by one. clearSelection and setAllSelected set the flags and the count in
 * bulk, notify the listener and redraw. totalItemsCount is refreshed by getCount and lets the code
 * tell when all items are checked.
 */
package app.vault.media.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;

import solrirel.calculator.vault.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class VideoSelectAdapter extends BaseAdapter {

    Context cntx;
    List<MediaItem> items;
    LayoutInflater inflater;

    int width, height;
    LinearLayout.LayoutParams params;
    int visibility = View.GONE;
    boolean isAllSelected;
    ItemSelectionListener mListener;
    int totalItemsCount;
    int selectedCount;

    public VideoSelectAdapter(Context cntx, List<MediaItem> items, ItemSelectionListener listener) {
        mListener = listener;
        this.items = items;
        inflater = (LayoutInflater) cntx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.cntx = cntx;
        width = AppConfig.imageWidth;
        height = AppConfig.imageHeight;
        // Widths below 490 scale by 140/480 and larger ones by 150/480: 320 gives 93 px, 480 gives
        // 140 px and 720 gives 225 px square.
        if (width < 330) {
            params = new LinearLayout.LayoutParams(width * 140 / 480,
                    width * 140 / 480);
        } else if (width < 490) {
            params = new LinearLayout.LayoutParams(width * 140 / 480,
                    width * 140 / 480);
        } else {
            params = new LinearLayout.LayoutParams(width * 150 / 480,
                    width * 150 / 480);
        }
        params.setMargins(2, 2, 2, 2);
    }

    /**
     * Clears every flag and the count, notifies the listener with 0, then redraws.
     */
    public void clearSelection() {
        for (MediaItem mi : items)
            mi.isChecked = false;
        isAllSelected = false;
        selectedCount = 0;
        mListener.onItemSelected(selectedCount);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Recorded here because setAllSelected and the click handler compare against it.
        totalItemsCount = items.size();
        return totalItemsCount;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns a new list of the paths of checked items in list order; it is empty when none are
     * checked.
     */
    public ArrayList<String> getSelectedModel() {

        ArrayList<String> selected = new ArrayList<String>();

        for (MediaItem mi : items) {
            if (mi.getchecked())
                selected.add(mi.path);
        }

        return selected;
    }

    class VideoViewHolder {
        ToggleButton tb;
        ImageView imageView;

        private VideoViewHolder() {}
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        VideoViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.raw_item_image, null);

            holder = new VideoViewHolder();
            holder.tb = (ToggleButton) convertView.findViewById(R.id.toggleButton1);
            // Set only at inflation; the item index comes from the tag, which each bind rewrites,
            // so a recycled row acts on its current item. Two clicks on the same toggle move the
            // count up one and back down.
            holder.tb.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    boolean checked = !(items.get(position).isChecked);
                    items.get(position).setChecked(checked);
                    if (checked) {
                        selectedCount++;
                    } else {
                        selectedCount--;
                    }
                    mListener.onItemSelected(selectedCount);
                    // After a click, isAllSelected is true exactly when the count equals the list
                    // size, so setAllSelected would then uncheck all.
                    isAllSelected = (selectedCount == totalItemsCount);
                }
            });

            holder.imageView = (ImageView) convertView.findViewById(R.id.imageButton1);
            holder.imageView.setLayoutParams(params);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            convertView.setTag(holder);
        } else {
            holder = (VideoViewHolder) convertView.getTag();
        }
        // Reapplied on every bind so a setVisible change reaches rows created before it.
        holder.tb.setVisibility(visibility);

        // Only file rows load a thumbnail. Non-file rows drop the image the recycled view
        // last showed.
        if (items.get(position).isFile) {

            ImageLoader.with(cntx).load(items.get(position).path)
                    .placeholder(R.drawable.error_video).error(R.drawable.error_video)
                    .into(holder.imageView);
        } else
            Glide.clear(holder.imageView);
        holder.tb.setTag(position);
        // setChecked does not trigger the click listener, so restoring the state here leaves
        // selectedCount unchanged.
        holder.tb.setChecked(items.get(position).isChecked);

        return convertView;
    }

    /**
     * The first call after a clear checks all items and reports totalItemsCount; a second call
     * clears them and reports 0.
     */
    public void setAllSelected() {
        isAllSelected = !isAllSelected;
        for (MediaItem mi : items)
            mi.isChecked = isAllSelected;
        selectedCount = isAllSelected ? totalItemsCount : 0;
        mListener.onItemSelected(selectedCount);
        notifyDataSetChanged();
    }

    /**
     * Read by getView; toggles change when rows are rebound.
     */
    public void setVisible(int visibility) {

        this.visibility = visibility;
    }

}
