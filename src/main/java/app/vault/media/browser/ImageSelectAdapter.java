/*
 * Binds a selectable grid of images from a shared MediaItem list and reports the running number of
 * checked items to an ItemSelectionListener. getCount records the list size in totalItemsCount,
 * which the toggle clicks and setAllSelected compare against. Each inflated row gets a view holder
 * and one click listener, and the row that listener acts on is read from the button's tag, which
 * getView refreshes on every bind. selectedCount moves by one on each click and is set in bulk by
 * clearSelection and setAllSelected, which also notify the listener and redraw the list.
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

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import solrirel.calculator.vault.R;
import solrirel.calculator.vault.multiImageActivity.NewImageAlbumActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ImageSelectAdapter extends BaseAdapter {

    Context context;
    List<MediaItem> items;
    LayoutInflater inflater;

    int width, height;
    LinearLayout.LayoutParams params;
    int visibility;
    boolean isAlbumView;
    ItemSelectionListener mListener;
    /**
     * Copied from the list size in getCount, so it reflects the list as of the last getCount call.
     */
    int totalItemsCount;
    /**
     * After a click it mirrors selectedCount == totalItemsCount; setAllSelected flips it.
     */
    boolean isAllSelected;
    int selectedCount;

    public ImageSelectAdapter(Context cntx, List<MediaItem> items,
                              boolean isAlbumView, ItemSelectionListener listener) {
        mListener = listener;
        this.isAlbumView = isAlbumView;
        inflater = (LayoutInflater) cntx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = cntx;
        width = AppConfig.imageWidth;
        height = AppConfig.imageHeight;
        visibility = View.GONE;
        this.items = items;

        // Landscape or tablet sizes scale from the height: height 1280 gives 480 px square.
        // Portrait sizes scale from the width: 320 gives 106 px, 480 gives 150 px and 720 gives
        // 240 px.
        if (NewImageAlbumActivity.isLandscape
                || NewImageAlbumActivity.isTab) {
            params = new LinearLayout.LayoutParams(height * 180 / 480,
                    height * 180 / 480);
        } else {
            if (width < 330) {
                params = new LinearLayout.LayoutParams(width * 160 / 480,
                        width * 160 / 480);
            } else if (width < 490) {
                params = new LinearLayout.LayoutParams(width * 150 / 480,
                        width * 150 / 480);
            } else {
                params = new LinearLayout.LayoutParams(width * 160 / 480,
                        width * 160 / 480);
            }
        }
    }

    /**
     * Resets the model flags, both counters and the listener's count, then redraws so every toggle
     * shows unchecked.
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

    public ArrayList<String> getSelectedModel() {
        ArrayList<String> selected = new ArrayList<String>();
        for (MediaItem mi : items) {
            if (mi.getchecked())
                selected.add(mi.path);
        }
        return selected;
    }

    class ImageViewHolder {
        ImageView iv_mask;

        ToggleButton tb;
        ImageView imageView;

        private ImageViewHolder() {}
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.raw_item_image, null);
            holder = new ImageViewHolder();
            holder.tb = (ToggleButton) convertView.findViewById(R.id.toggleButton1);

            // Attached once per inflated view, so the position comes from the tag set on each
            // bind. The new state is taken from the model rather than from the button, and the
            // count moves by one.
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
                    // Checking the last unchecked item by hand makes isAllSelected true, so a
                    // following setAllSelected clears everything.
                    isAllSelected = (selectedCount == totalItemsCount);

                }
            });
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.imageButton1);
            holder.iv_mask = (ImageView) convertView
                    .findViewById(R.id.iv_mask);


            // The mask overlay is hidden at inflation and is not touched again in this adapter.
            holder.iv_mask.setVisibility(View.GONE);
            holder.imageView.setLayoutParams(params);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);


            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }
        // Reapplied on each bind so a setVisible change reaches recycled rows.
        holder.tb.setVisibility(visibility);

        ImageLoader.with(context).load(items.get(position).path).centerCrop()
                .placeholder(R.drawable.error_image).error(R.drawable.error_image)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.imageView);

        holder.tb.setTag(position);
        // A click listener, unlike a change listener, does not fire on setChecked, so restoring
        // the state here leaves selectedCount alone.
        holder.tb.setChecked(items.get(position).isChecked);

        return convertView;
    }

    /**
     * Toggles between all and none: with 30 items, the first call checks all of them and reports
     * 30, and the next call clears them and reports 0. It relies on totalItemsCount, so getCount
     * must have run first.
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
     * Read in getView; rows change only when they are rebound.
     */
    public void setVisible(int visibility) {
        this.visibility = visibility;
    }

}
