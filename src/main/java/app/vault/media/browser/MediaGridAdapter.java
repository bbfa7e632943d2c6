/*
 * Shows a folder's entries as a grid or list of thumbnails with name labels, tick boxes and a
 * popup menu on each item for share, rename, move, delete and restore. getView binds each FileItem
 * to a recycled row through a ViewHolder. It sizes the row with layout params computed once in the
 * constructor and loads a thumbnail through ImageLoader according to the item type. Selection
 * state lives on the FileItem objects in the shared list: the row's toggle and touch overlay write
 * it, and getSelectedPaths and getSelectedModel read it back. The static layout must be set before
 * an adapter is built, and delete and restore hand the work to the host FirstMainActivity.
 */
package app.vault.media.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.andexert.library.RippleView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import solrirel.calculator.vault.FirstMainActivity;
import solrirel.calculator.vault.MoveFileActivity;
import solrirel.calculator.vault.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("InflateParams")
public class MediaGridAdapter extends BaseAdapter {
	Activity LActivity;
	/**
	 * Screen size is read once at construction and feeds the thumbnail sizes worked out in the
	 * constructor.
	 */
	int width = AppConfig.imageWidth;
	int height = AppConfig.imageHeight;
	/**
	 * params sizes list thumbnails, paramsGrid sizes grid thumbnails and paramsFolder wraps folder
	 * and text icons; each is one instance shared by every row.
	 */
	RelativeLayout.LayoutParams params, paramsGrid, paramsFolder;
	ArrayList<String> names = new ArrayList<String>();
	ArrayList<FileItem> items;
	boolean isGrid;
	/**
	 * Applied to each row's toggle and touch overlay; the popup icon takes the opposite state, so
	 * showing the selection controls hides the menu icon.
	 */
	int visibility = View.GONE;
	/**
	 * Row layout for every adapter; it is static and read in the constructor, so it must be set
	 * before construction to choose grid or list mode.
	 */
	public static int layout;
	/**
	 * When true, rows hide their popup icon and get no menu listener.
	 */
	boolean hidePopupOptions;

	@SuppressWarnings("deprecation")
	public MediaGridAdapter(Activity c, ArrayList<FileItem> items,
			boolean isDialogue) {
		this.hidePopupOptions = isDialogue;
		LActivity = c;
		this.items = items;
		// The inflater is static, so the most recently built adapter's inflater serves every
		// instance.
		inflater = (LayoutInflater) c
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Grid mode is fixed here; changing layout afterwards does not switch an existing adapter.
		isGrid = (layout == R.layout.raw_item_grid);
		// Sizes scale from a 720-pixel base and are written to shared AppConfig fields: in
		// portrait a width of 1080 gives 1080*100/720 = 150 px for list thumbnails and
		// 1080*134/720 = 201 px for grid ones, while landscape uses the height with factors 100
		// and 114.
		if (isLandscape(c.getResources().getConfiguration().orientation)) {
			AppConfig.targetSize = height * 100 / 720;
			AppConfig.targetSizeGrid = height * 114 / 720;
		} else {
			AppConfig.targetSize = width * 100 / 720;
			AppConfig.targetSizeGrid = width * 134 / 720;
		}
		params = new RelativeLayout.LayoutParams(AppConfig.targetSize,
				AppConfig.targetSize);
		paramsGrid = new RelativeLayout.LayoutParams(
				AppConfig.targetSizeGrid, AppConfig.targetSizeGrid);
		paramsFolder = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Centering rules are added only in portrait; landscape rows keep the default placement.
		if (!isLandscape(c.getResources().getConfiguration().orientation)) {
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			paramsGrid.addRule(RelativeLayout.CENTER_IN_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
	}

	/**
	 * Every orientation other than landscape, including undefined, counts as portrait.
	 */
	private boolean isLandscape(int orientation) {
		switch (orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			return false;
		case Configuration.ORIENTATION_LANDSCAPE:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Only the flags change; rows show it after the next notifyDataSetChanged.
	 */
	public void clearSelection() {
		for (FileItem model : items) {
			model.isChecked = false;
		}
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
		// The position doubles as the id, so ids change whenever items shift in the list.
		return position;
	}

	private static LayoutInflater inflater = null;

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		View vi = convertView;
		final ViewHolder holder;
		// A new row is inflated when there is no recycled view or while the static isFilledView
		// flag is still false; the first inflation sets it.
		if (vi == null || !isFilledView) {
			vi = inflater.inflate(layout, null);
			holder = new ViewHolder();
			isFilledView = true;
			holder.llMain = (LinearLayout) vi.findViewById(R.id.ll_main);
			// When a finger lifts off the overlay, the checked flag at the tagged position flips
			// and the list redraws; returning true consumes every touch, so views beneath the
			// overlay get none.
			holder.llMain.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						int position = (int) (v.getTag());
						items.get(position).setChecked(
								!items.get(position).isChecked);
						notifyDataSetChanged();
					}
					return true;
				}
			});
			holder.text = (TextView) vi.findViewById(R.id.textView1);
			holder.text.setTypeface(AppUtils.typeface);
			holder.tb = (ToggleButton) vi.findViewById(R.id.toggleButton1);
			// The position comes from the tag at event time, so the listener follows the view
			// through recycling.
			holder.tb
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							int position = (Integer) buttonView.getTag();
							items.get(position).setChecked(isChecked);

						}
					});
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		holder.tb.setVisibility(visibility);
		holder.llMain.setVisibility(visibility);
		String textUsed = items.get(position).fileName;
		// Grid labels keep 12 characters and list labels 20; a 15-character name in grid mode
		// shows its first 12 followed by "..".
		if (isGrid) {
			if (textUsed.length() > 12)
				textUsed = textUsed.substring(0, 12) + "..";
		} else {

			if (textUsed.length() > 20)
				textUsed = textUsed.substring(0, 20) + "..";
		}
		holder.text.setText(textUsed);
		// The image views are looked up again on every bind, not only when the row is inflated.
		holder.imageView = (ImageView) vi.findViewById(R.id.imageButton1);
		holder.ivMask = (ImageView) vi.findViewById(R.id.ivMask);

		holder.ivPopup = (ImageView) vi.findViewById(R.id.iv_popup);
		// The popup icon is shown only while the selection controls are hidden.
		int visibility_popup_icon = View.VISIBLE;
		if (visibility == View.GONE)
			visibility_popup_icon = View.VISIBLE;
		else
			visibility_popup_icon = View.GONE;

		holder.ivPopup.setVisibility(visibility_popup_icon);

		// The menu listener captures this bind's position and is replaced each time the row is
		// bound again.
		if (hidePopupOptions)
			holder.ivPopup.setVisibility(View.GONE);
		else

			holder.ivPopup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPopup(v, position);
				}
			});
		// Highlight the item with a border if required.
		if (items.get(position).NeedBorder) {
			((RelativeLayout) holder.imageView.getParent())
					.setBackgroundResource(R.drawable.borderxml);

		} else {
			((RelativeLayout) holder.imageView.getParent())
					.setBackgroundResource(0);
		}

		String imageUrl = items.get(position).path;

		int itemType = items.get(position).type;

		// Videos and images get sized thumbnails loaded from the path, while folders and text
		// files get fixed icons at wrap-content size; any other type leaves the recycled image and
		// mask unchanged.
		if (itemType == AppConfig.VIDEO_TYPE) {
			if (isGrid) {
				holder.imageView.setLayoutParams(paramsGrid);
			} else {
				holder.imageView.setLayoutParams(params);
			}
			// Videos show a play mask on top and replace the border chosen above with a green one.
			holder.ivMask.setVisibility(View.VISIBLE);
			((RelativeLayout) holder.imageView.getParent())
					.setBackgroundResource(R.drawable.green_borderxml);
			holder.ivMask.setImageResource(R.drawable.video_thumb);
			ImageLoader.with(LActivity).load(imageUrl).asBitmap()
					.centerCrop()
					.placeholder(R.drawable.error_video)
					.error(R.drawable.error_video)
					
					.into(holder.imageView);
		} else if (itemType == AppConfig.FILE_TYPE) {
			holder.ivMask.setVisibility(View.GONE);
			holder.imageView.setLayoutParams(paramsFolder);
			if (isGrid)
				ImageLoader.with(LActivity).load("").dontAnimate()
						.placeholder(R.drawable.folder_icon)
						.into(holder.imageView);
			else
				ImageLoader.with(LActivity).load("").dontAnimate()
						.placeholder(R.drawable.folder_icon)
						.into(holder.imageView);

		} else if (itemType == AppConfig.IMAGE_TYPE) {
			holder.ivMask.setVisibility(View.GONE);
			if (isGrid) {
				holder.imageView.setLayoutParams(paramsGrid);
			} else
				holder.imageView.setLayoutParams(params);
			// DiskCacheStrategy.NONE keeps image thumbnails out of the disk cache.
			ImageLoader.with(LActivity).load(imageUrl)
					.placeholder(R.drawable.error_image).asBitmap()
					.error(R.drawable.error_image).diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(holder.imageView);
		} else if (itemType == AppConfig.TEXT_TYPE) {
			holder.ivMask.setVisibility(View.GONE);
			holder.imageView.setLayoutParams(paramsFolder);
			if (isGrid)
				ImageLoader.with(LActivity).load("").dontAnimate()
						.placeholder(R.drawable.text_icon_grid)
						.into(holder.imageView);
			else
				ImageLoader.with(LActivity).load("").dontAnimate()
						.placeholder(R.drawable.text_icon_grid)
						.into(holder.imageView);
		}
		// The tags must be set before setChecked: setChecked fires the toggle listener, which
		// reads the tag, and a stale tag from a recycled row would write this item's state into
		// another position.
		holder.tb.setTag(position);
		holder.llMain.setTag(position);
		holder.tb.setChecked(items.get(position).isChecked);

		return vi;
	}

	/**
	 * Static, so one flag is shared by every adapter instance; getView sets it on the first
	 * inflation.
	 */
	public  static boolean isFilledView=false;
	/**
	 * Holds a row's child views in the row's tag so that a recycled row does not need its lookups
	 * repeated.
	 */
	class ViewHolder {
		LinearLayout llMain;
		TextView text;
		ImageView imageView;
		ImageView ivMask;
		ImageView ivPopup;
		ToggleButton tb;
	}

	// Set the check mark to TRUE.
	public void setItemSelected(int position) {
		// The list is not redrawn here; the caller must call notifyDataSetChanged.
		items.get(position).setChecked(true);
	}

	// Sets the visibility of the selection controls.
	public void setVisible(int visibility) {
		// Rows pick up the new value only when they are bound again, after notifyDataSetChanged.
		this.visibility = visibility;
	}

	/**
	 * Returns the paths of the items that have been selected.
	 */
	public ArrayList<String> getSelectedPaths() {
		// Keeps list order and returns an empty list when nothing is checked.
		ArrayList<String> paths = new ArrayList<String>();
		for (FileItem mItem : items) {
			if (mItem.getchecked()) {
				paths.add(mItem.path);
			}
		}
		return paths;
	}

	/**
	 * Same scan as getSelectedPaths, but it returns the FileItem objects themselves.
	 */
	public ArrayList<FileItem> getSelectedModel() {
		ArrayList<FileItem> paths = new ArrayList<FileItem>();
		for (FileItem mItem : items) {
			if (mItem.getchecked()) {
				paths.add(mItem);
			}
		}
		return paths;
	}

	/**
	 * Asks before sharing one item; a file over 200 MB gets a size-limit dialog instead of being
	 * shared.
	 */
	@SuppressLint("NewApi")
	private void confirmShare(final FileItem model) {
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(LActivity,
					android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(LActivity);
		}
		builder.setTitle("Confirm");
		// The message names the type: "Video" for videos, "Picture" for images and "Text File" for
		// anything else.
		builder.setMessage("Share "
				+ (model.type == AppConfig.VIDEO_TYPE ? "Video"
						: model.type == AppConfig.IMAGE_TYPE ? "Picture"
								: "Text File")
				+ " outside locker? Locker will close during share.");
		// positive click listener.
		builder.setPositiveButton("SHARE",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						long sizeInMb = 0;
						sizeInMb += new File(model.path).length();
						// Integer division rounds the size down: a 200.9 MB file counts as 200 and
						// is shared, while 314572800 bytes becomes 300 and shows the limit dialog.
						sizeInMb = sizeInMb / (1024 * 1024);
						if (sizeInMb > 200) {
							final Dialog d = new Dialog(LActivity,
									R.style.CustomDialogTheme);
							View view = LActivity.getLayoutInflater().inflate(
									R.layout.delete_dialog, null);
							d.setContentView(view);
							((TextView) view.findViewById(R.id.textView1))
									.setText("Size Limit!!!!");
							((TextView) view.findViewById(R.id.tv_dialogText))
									.setText("sorry, you can not share more than 200 MB of file from locker at a time. \nyou tried to share "
											+ sizeInMb + " MB file");
							((TextView) view.findViewById(R.id.tvDelete))
									.setText("OK");
							// A single OK button remains: cancel is hidden and confirm only closes
							// the dialog.
							view.findViewById(R.id.rlCancel).setVisibility(
									View.GONE);
							view.findViewById(R.id.rlConfirm)
									.setOnClickListener(
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													d.dismiss();
												}
											});
							d.show();
						} else {
							shareItem(model.path);
						}
					}
				});

		// negative listener.
		builder.setNegativeButton("CANCEL",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Copies the file on a background thread into a hidden folder under the app's external data
	 * directory, then opens the system chooser with that copy.
	 */
	public void shareItem(final String filePath) {
		final File dstDir = new File(Environment.getExternalStorageDirectory()
				+ "/Android/data/" + LActivity.getPackageName()
				+ "/.noMedia");
		if (!dstDir.exists()) {
			dstDir.mkdirs();
		}
		new AsyncTask<Void, Void, Void>() {
			ProgressDialog pd;
			// The copy's exception is kept here and rethrown on the UI thread, so one catch block
			// reports both copy and launch failures.
			IOException copyFailure;

			@Override
			protected Void doInBackground(Void... voids) {
				try {
					FileUtils.copyFile(
							new File(filePath),
							new File(dstDir
									.getAbsolutePath()
									+ "/" + new File(filePath).getName()));
				} catch (IOException e) {
					e.printStackTrace();
					copyFailure = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				try {
					if (copyFailure != null)
						throw copyFailure;
					AlarmManager amr = (AlarmManager) LActivity
							.getSystemService(Context.ALARM_SERVICE);
					// Sets an alarm five minutes (300000 ms) ahead for ShareReminderReceiver; the
					// fixed request code 520 with FLAG_UPDATE_CURRENT yields the same
					// PendingIntent each time, so a newer share replaces the pending alarm.
					amr.set(
							AlarmManager.RTC_WAKEUP,
							System.currentTimeMillis() + (5 * 60 * 1000),
							PendingIntent.getService(LActivity, 520,
									new Intent(LActivity,
											ShareReminderReceiver.class),
									PendingIntent.FLAG_UPDATE_CURRENT));
					// A failure in this block, or of the copy, closes the dialog and is shown.
					pd.dismiss();
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/*");
					// The stream points at the copy in the hidden folder, not at the original
					// file.
					intent.putExtra(		
							Intent.EXTRA_STREAM,
							Uri.fromFile(new File(
									dstDir.getAbsolutePath()
											+ "/"
											+ new File(filePath).getName())));

					LActivity.startActivity(Intent.createChooser(intent,
							"Share image using"));
				} catch (Exception e) {
					pd.dismiss();
					ToastHelper.show(LActivity, "Share failed.");
				}
			}

			@Override
			protected void onPreExecute() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					pd = new ProgressDialog(LActivity);
				} else {
					pd = new ProgressDialog(LActivity);
				}
				pd.setCancelable(false);
				pd.setMessage("preparing...");
				pd.show();
			}

		}.execute();
	}

	/**
	 * Each option acts on the item that was at position when the popup opened, and every option
	 * except share closes the window first.
	 */
	public void showPopup(final View anchor, final int position) {
		final PopupWindow window = new PopupWindow(LActivity);
		final FileItem model = (FileItem) getItem(position);
		View view = LActivity.getLayoutInflater().inflate(
				R.layout.pop_menu_item, null);

		// Share.
		view.findViewById(R.id.item_share).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						confirmShare(model);
					}
				});

		// Rename.
		view.findViewById(R.id.item_rename).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						window.dismiss();
						final Dialog di = new Dialog(LActivity,
								android.R.style.Theme_Translucent_NoTitleBar);
						LayoutInflater inflater = (LayoutInflater) LActivity
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View view = inflater.inflate(R.layout.custom_dialog,
								null);
						TextView title=(TextView)view.findViewById(R.id.textView1);
						title.setTypeface(AppUtils.typeface);
						// The dialog layout is shared with folder creation, so its rename button
						// is shown and its create button hidden.
						title.setText("Rename");
						view.findViewById(R.id.btn_rename).setVisibility(
								View.VISIBLE);
						view.findViewById(R.id.btn_create)
								.setVisibility(View.GONE);
						final EditText name = (EditText) view
								.findViewById(R.id.editText1);
								name.setTypeface(AppUtils.typeface);
						view.findViewById(R.id.rlConfirm).setOnClickListener(
								new View.OnClickListener() {
									@SuppressLint("NewApi")
									@Override
									public void onClick(View v) {
										// Keeps the anchor from being tapped again while the
										// rename runs; it is re-enabled when the name is refused.
										anchor.setClickable(false);
										final FileItem model = (FileItem) getItem(position);
										final File file = new File(model.path);// Getting
																				// Item
																				// in
																				// view
										String oldName = file.getName();
										String newName = name.getText()
												.toString();
										String ext = "";
										// An empty name only shows a toast and leaves the dialog
										// open.
										if (newName.length() > 0) {
											// Files keep their old extension, taken from after the
											// last dot; folders and names without a dot get none.
											if (!file.isDirectory() && oldName.contains("."))
												ext = "."
														+ oldName
																.substring(
																		oldName.lastIndexOf(".") + 1,
																		oldName.length());
											// The new name stays in the same parent folder:
											// "photo.jpg" renamed to "trip" becomes "trip.jpg",
											// and "a.tar.gz" keeps only ".gz".
											File mFile = new File(file
													.getParent()
													+ "/"
													+ newName
													+ ext);
											// An existing target is refused before renameTo is
											// tried, so nothing is overwritten.
											if (mFile.exists()) {
												ToastHelper
														.show(LActivity,
																"Name already exists. try another name..!");
												anchor.setClickable(true);
											} else if (!file.renameTo(mFile)) {
												ToastHelper.show(LActivity, "Rename failed.");
												anchor.setClickable(true);
											} else {
												// updating file path.
												if (model.isFile) {
													model.fileName = newName
															+ ext;
													model.path = mFile.getPath();

													di.dismiss();
													notifyDataSetChanged();
												}
												// if it is folder.
												else {
													file.delete();
													model.fileName = newName
															+ ext;
													model.path = mFile.getPath();

													di.dismiss();

													notifyDataSetChanged();
												}
											}
										} else {
											ToastHelper.show(LActivity,
													"Enter Some name first.");
											anchor.setClickable(true);
										}
									}
								});
						((RippleView) view.findViewById(R.id.rlCancel))
								.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

									@Override
									public void onComplete(RippleView rippleView) {
										di.dismiss();
									}
								});
						di.setContentView(view);
						di.show();
					}
				});

		// Move.
		view.findViewById(R.id.item_move).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						window.dismiss();
						// The result returns to the host activity's onActivityResult with request
						// code 5.
						Intent mIntent = new Intent(LActivity,
								MoveFileActivity.class);
						mIntent.putExtra("filePath",
								((FileItem) getItem(position)).path);
						LActivity.startActivityForResult(mIntent, 5);
					}
				});

		// Delete.
		view.findViewById(R.id.item_delete).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						window.dismiss();
						// The host does the deletion, so the adapter's activity must be a
						// FirstMainActivity; confirm acts only after the ripple animation
						// completes.
						final Dialog d = new Dialog(LActivity,
								android.R.style.Theme_Translucent_NoTitleBar);
						View view = LActivity.getLayoutInflater().inflate(
								R.layout.delete_dialog, null);
						d.setContentView(view);
						((RippleView) view.findViewById(R.id.rlConfirm))
								.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

									@Override
									public void onComplete(RippleView rippleView) {
										((FirstMainActivity) LActivity)
												.deleteSingleFileMethod(position);
										d.dismiss();

									}
								});
						((RippleView) view.findViewById(R.id.rlCancel))
								.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

									@Override
									public void onComplete(RippleView rippleView) {
										d.dismiss();
									}
								});
						d.show();
					}
				});

		// Restore.
		view.findViewById(R.id.item_restore).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						window.dismiss();

						try {
							// The default folder is the external storage root plus the app name,
							// used only when no folder is set yet.
							if (AppConfig.appDirPath==null) {
								AppConfig.appDirPath = Environment
										.getExternalStorageDirectory()
										+ "/"
										+ LActivity
												.getResources()
												.getString(
														R.string.app_name);
							}
							// The chooser always lists the internal app folder and adds an
							// external card folder when a second storage directory is reported.
							final ArrayList<String> names = new ArrayList<String>();
							final ArrayList<String> paths = new ArrayList<String>();
							names.add("Calculator folder (internal memory)");
							paths.add(AppConfig.appDirPath);
							File[] res = StorageUtils.getExternalFilesDirs(LActivity,
									"Calculator");
							// Index 1 is taken as the removable card; the replace strips
							// "/Android/data/<package>/files", so
							// ".../Android/data/<package>/files/Calculator" becomes
							// ".../Calculator", and a path that still holds the package name is
							// left out.
							if (res != null && res.length > 1) {
								File folder = new File(res[1], "");
								String path = folder
										.getAbsolutePath()
										.replace(
												"/Android/data/"
														+ LActivity
																.getPackageName()
														+ "/files", "");
								if (!path.contains(LActivity.getPackageName())) {
									names.add("Calculator folder (external sdcard)");
									paths.add(path);
								}
							}
							final Dialog di = new Dialog(LActivity);
							View view = LActivity.getLayoutInflater().inflate(
									R.layout.dialog_restore_chooser, null);
							((TextView) view
									.findViewById(R.id.textView1)).setTypeface(AppUtils.typeface);
							ListView lv = (ListView) view
									.findViewById(R.id.lvDirs);
							lv.setAdapter(new PathListAdapter(names, paths,
									LActivity));
							// names and paths are parallel lists, so the clicked index picks the
							// matching folder; it is written to the shared AppConfig.appDirPath
							// and created if missing before the host restores the item.
							lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> adapterView,
										View view, int index, long id) {
									di.dismiss();
									AppConfig.appDirPath=paths.get(index);
									if (AppConfig.appDirPath==null) {
										AppConfig.appDirPath = Environment
												.getExternalStorageDirectory()
												+ "/"
												+ LActivity
														.getResources()
														.getString(
																R.string.app_name);
									}
									File folderFile = new File(
											AppConfig.appDirPath);
									if (!folderFile.exists()) {
										folderFile.mkdirs();

									}
									((FirstMainActivity)LActivity).RestoreSingleFileMethod(position);
								}
							});
							di.setContentView(view);
							di.show();
						} catch (NullPointerException
								| IllegalStateException
								| IllegalArgumentException e) {
							// Both handlers show the same long-click hint; they cover failures
							// while the chooser is being built, not the later click.
							Toast.makeText(LActivity,
									"Try Restoring with Long Click on your Media",
									Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							Toast.makeText(LActivity,
									"Try Restoring with Long Click on your Media",
									Toast.LENGTH_LONG).show();
						}
					}
				});
		// The window wraps its content's height and is 150 dp wide; the background drawable,
		// together with outside-touchable and focusable, lets a tap outside close it.
		window.setContentView(view);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		window.setWidth((int) AppUtils.convertDpToPixel(150, LActivity));
		// It opens below the anchor, shifted 10 px right and 100 px up.
		window.showAsDropDown(anchor, 10, -100);
	}
}
