/*
 * Feeds a grid of album or image rows to an AdapterView from a shared list of MediaItem entries.
 * The constructor works out one thumbnail size from the configured screen size and the landscape
 * and tablet flags, and every bound row reuses that one LayoutParams object. getView binds each
 * row's caption, selection toggle and picture; for rows whose isFile is false it queries the image
 * store by bucket name for a count and the newest picture's path. Check state lives in the
 * MediaItem objects, so clearSelection and getSelectedModel work on the list rather than on views.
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

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import solrirel.calculator.vault.R;
import solrirel.calculator.vault.multiImageActivity.NewImageAlbumActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class AlbumImageAdapter extends BaseAdapter{

	Context cntx;
	List<MediaItem> items;
	LayoutInflater inflater;

	ImageView imageView;
	int width, height;
	RelativeLayout.LayoutParams params;
	ToggleButton tb;
	int visibility;
	/**
	 * Set as a side effect of photoCountByAlbum and read right after it in getView, so it holds
	 * the newest path of the bucket counted last.
	 */
	String firstImagePath;
	boolean isAlbumView;

	public AlbumImageAdapter(Context cntx, List<MediaItem> items,
			boolean isAlbumView) {
		this.isAlbumView = isAlbumView;
		inflater = (LayoutInflater) cntx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.cntx = cntx;
		width = AppConfig.imageWidth;
		height = AppConfig.imageHeight;
		visibility = View.GONE;
		this.items = items;
		// A width or height below 1 falls back to 720 or 1280; with the fallback width the
		// portrait branch gives a 120 x 120 px thumbnail.
		if (width < 1) {
			width = 720;
		}
		if (height < 1) {
			height = 1280;
		}

		// Landscape or tablet sizes scale from the height instead: height 1280 gives 150 px
		// square, and height 720 gives 84 px.
		if (NewImageAlbumActivity.isLandscape
				|| NewImageAlbumActivity.isTab) {
			params = new RelativeLayout.LayoutParams(height * 150 / 1280,
					height * 150 / 1280);
		} else {
			// Example: width 320 gives 53 x 55 px, width 480 gives 86 px square.
			if (width < 330) {
				params = new RelativeLayout.LayoutParams(width * 120 / 720,
						width * 125 / 720);
			} else if (width < 490) {
				params = new RelativeLayout.LayoutParams(width * 130 / 720,
						width * 130 / 720);
			} else {
				params = new RelativeLayout.LayoutParams(width * 120 / 720,
						width * 120 / 720);
			}

		}
		// The margins go on the shared params, so every row's image gets the same 2 px gap.
		params.setMargins(2, 2, 2, 2);
	}

	/**
	 * Returns how many images are in the named bucket, newest first. As a side effect it stores
	 * the first row's file path in firstImagePath. Any exception gives 0 and leaves firstImagePath
	 * as it was.
	 */
	private int photoCountByAlbum(String album_name) {

		int Listsize = 0;
		try {

			String orderBy = MediaStore.Images.Media.DATE_TAKEN;
			Cursor countCursor = cntx
					.getContentResolver()
					.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							null,
							MediaStore.Images.Media.BUCKET_DISPLAY_NAME
									+ " = ?", new String[]{album_name},
							orderBy + " DESC");

			if (countCursor.getCount() > 0) {
				countCursor.moveToFirst();
				firstImagePath = countCursor.getString(countCursor.getColumnIndex(MediaStore.Images.Media.DATA));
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
	 * Resets only the model flags; toggles show the change the next time their rows are bound.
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
	 * Builds a new list holding the path of each checked item, in list order; it is empty when
	 * nothing is checked.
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

		// A recycled view keeps its old listener and tag, so everything below is reset on each
		// bind and nothing from the previous row shows through.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.raw_item_album, null);

		}
		TextView name = (TextView) convertView.findViewById(R.id.textView1);
		name.setTypeface(AppUtils.typeface);

		TextView count = (TextView) convertView.findViewById(R.id.textView2);
		count.setTypeface(AppUtils.typeface);

		tb = (ToggleButton) convertView.findViewById(R.id.toggleButton1);
		tb.setVisibility(visibility);

		// The listener reads the row from the button's tag rather than capturing position, because
		// the same button serves other rows after recycling.
		tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				items.get((Integer) buttonView.getTag()).setChecked(isChecked);
			}
		});

		String val = items.get(position).fileName;
		// Names longer than 12 characters are cut: a 14-character name shows its first 12
		// characters followed by "..".
		if (val.length() > 12) {
			name.setText(val.substring(0, 12) + "..");
		} else {
			name.setText(val);
		}
		name.setTypeface(AppUtils.typeface);
		imageView = (ImageView) convertView.findViewById(R.id.imageButton1);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Rows with isFile false stand for buckets: fileName is used as the bucket display name
		// both to count pictures and to pick the cover image.
		if (!items.get(position).isFile) {
			name.setVisibility(View.VISIBLE);

			// Must run before the load below, since it refreshes firstImagePath with this bucket's
			// newest picture.
			int count_images = photoCountByAlbum(items.get(position).fileName);
			count.setText(count_images + " Image(s)");

			ImageLoader.with(cntx).load(firstImagePath).centerCrop().placeholder(R.drawable.error_image)
					.diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.error_image)
					.into(imageView);
		} else {
			// NeedBorder rows load with no placeholder and no animation; other files show the
			// error image as a placeholder while loading.
			if(items.get(position).NeedBorder)
			{
				ImageLoader.with(cntx).load(items.get(position).path).centerCrop().error(R.drawable.error_image)
						.dontAnimate().into(imageView);
			}else{
				ImageLoader.with(cntx).load(items.get(position).path).centerCrop().placeholder(R.drawable.error_image)
						.error(R.drawable.error_image).into(imageView);
			}
		}

		// The tag is set before setChecked because setChecked can fire the listener above; with a
		// stale tag it would write this row's state into another item, and with no tag it would
		// unbox a null.
		tb.setTag(position);
		tb.setChecked(items.get(position).isChecked);

		return convertView;
	}

	/**
	 * The new value reaches the toggles only as rows are next bound in getView.
	 */
	public void setVisible(int visibility) {

		this.visibility = visibility;
	}

}
