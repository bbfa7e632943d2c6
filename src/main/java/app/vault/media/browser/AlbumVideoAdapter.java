/*
 * Feeds rows for video albums or single videos from a shared MediaItem list to an AdapterView. The
 * constructor sizes one shared LayoutParams from the configured width, and getView binds the
 * caption, selection toggle, mask overlay and thumbnail for each row. Rows whose isFile is false
 * are looked up in the video store by bucket name, which yields both the count shown and the path
 * of the newest video used as the cover. Check state is kept on the MediaItem objects, which
 * clearSelection resets and getSelectedModel reads.
 */
package app.vault.media.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import solrirel.calculator.vault.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class AlbumVideoAdapter extends BaseAdapter {

    Context context;
    List<MediaItem> items;
    LayoutInflater inflater;

    ImageView imageView;
    int height;
    int width;
    RelativeLayout.LayoutParams params;
    /**
     * Starts hidden; setVisible changes it for rows bound afterwards.
     */
    int visibility = android.view.View.GONE;
    ImageView iv_mask;
    ToggleButton tb;
    /**
     * Written by photoCountByAlbum and read straight after it in getView, so it holds the cover of
     * the last bucket counted.
     */
    String firstVideoPath;

    public AlbumVideoAdapter(Context cntx, List<MediaItem> items) {

        this.items = items;
        inflater = (LayoutInflater) cntx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = cntx;
        width = AppConfig.imageWidth;
        height = AppConfig.imageHeight;
        // Sizes scale from the width alone, with no landscape or tablet branch: width 1080 gives
        // 225 px square, and width 320 gives 53 x 55 px.
        if (width < 330) {
            params = new RelativeLayout.LayoutParams(width * 120 / 720,
                    width * 125 / 720);
        } else if (width < 490) {
            params = new RelativeLayout.LayoutParams(width * 130 / 720,
                    width * 130 / 720);
        } else {
            params = new RelativeLayout.LayoutParams(width * 150 / 720,
                    width * 150 / 720);
        }
        params.setMargins(2, 2, 2, 2);
    }

    /**
     * Counts the videos in the named bucket, newest first. As a side effect it stores the first
     * row's file path in firstVideoPath. An exception gives 0 and keeps the old path.
     */
    private int photoCountByAlbum(String album_name) {

        int Listsize = 0;
        try {

            String orderBy = MediaStore.Video.Media.DATE_TAKEN;
            Cursor countCursor = context
                    .getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            null,
                            MediaStore.Video.Media.BUCKET_DISPLAY_NAME
                                    + " = ?", new String[]{album_name},
                            orderBy + " DESC");

            if (countCursor.getCount() > 0) {
                countCursor.moveToFirst();
                firstVideoPath = countCursor.getString(countCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                Listsize = countCursor.getCount();
                countCursor.close();
            } else {
                countCursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return Listsize;
    }

    /**
     * Clears only the model flags; views update on their next bind.
     */
    public void clearSelection() {

        for (MediaItem mi : items)
            mi.isChecked = false;
    }

    @Override
    public int getCount() {
        return items.size();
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
     * Returns a new list of the paths of checked items in list order, empty when none are checked.
     */
    public ArrayList<String> getSelectedModel() {

        ArrayList<String> selected = new ArrayList<String>();

        for (MediaItem mi : items) {
            if (mi.getchecked())
                selected.add(mi.path);
        }

        return selected;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.raw_item_album, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.textView1);
        TextView count = (TextView) convertView.findViewById(R.id.textView2);

        tb = (ToggleButton) convertView.findViewById(R.id.toggleButton1);
        tb.setVisibility(visibility);
        // The listener finds its item through the button's tag, not a captured position, since a
        // recycled button serves different rows.
        tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                items.get((Integer) buttonView.getTag()).setChecked(isChecked);
            }
        });

        String val = items.get(position).fileName;
        // Names over 9 characters become the first 9 plus "..": "Holiday_Trip" (12 characters)
        // shows as "Holiday_T..".
        if (val.length() > 9) {
            name.setText(val.substring(0, 9) + "..");
        } else {
            name.setText(val);
        }

        imageView = (ImageView) convertView.findViewById(R.id.imageButton1);
        iv_mask = (ImageView) convertView.findViewById(R.id.iv_mask);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // For file rows, NeedBorder decides whether the mask overlay shows over the thumbnail.
        if (items.get(position).isFile) {
            iv_mask.setVisibility(items.get(position).NeedBorder ? View.VISIBLE : View.GONE);
            ImageLoader.with(context).load(items.get(position).path)
                    .placeholder(R.drawable.error_video).error(R.drawable.error_video)
                    .into(imageView);
        } else {
            // Bucket rows use fileName as the bucket display name for both the count and the cover
            // lookup.
            name.setVisibility(View.VISIBLE);

            // Must precede the load so firstVideoPath holds this bucket's newest video.
            int count_images = photoCountByAlbum(items.get(position).fileName);
            count.setText(count_images + " Video(s)");

            ImageLoader.with(context).load(firstVideoPath)
                    .placeholder(R.drawable.error_video).error(R.drawable.error_video)
                    .into(imageView);
        }

        // Set before setChecked, which may fire the change listener; the listener resolves its
        // item through this tag, so an older tag would send the state to another item.
        tb.setTag(position);
        tb.setChecked(items.get(position).isChecked);

        return convertView;
    }

    /**
     * Takes effect in getView, so callers see it only once rows are rebound.
     */
    public void setVisible(int visibility) {

        this.visibility = visibility;
    }

}
