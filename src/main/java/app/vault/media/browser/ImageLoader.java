/*
 * Stores each option of one image request in a field and builds the Glide request only inside
 * into(), so the options may be set in any order. into(ImageView) builds one of three request
 * kinds: a GIF request when asGif was set, else a bitmap request when asBitmap was set, else
 * Glide's default drawable request. apply() then adds the options they share.
 * into(BitmapImageViewTarget) always builds a bitmap request, and each into() call starts a fresh
 * Glide request from the stored path.
 */
package app.vault.media.browser;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Collects an image request in any order and hands it to Glide when it is put into a view: with(),
 * load(), the options, then into().
 */
public class ImageLoader {
	private final Context context;
	private String path;
	private boolean asGif, asBitmap, centerCrop, dontAnimate;
	/**
	 * Zero means unset: apply() skips a placeholder or error resource of 0.
	 */
	private int placeholder, error;
	private DiskCacheStrategy diskCacheStrategy;

	private ImageLoader(Context context) {
		this.context = context;
	}

	public static ImageLoader with(Context context) {
		return new ImageLoader(context);
	}

	public ImageLoader load(String path) {
		this.path = path;
		return this;
	}

	public ImageLoader asGif() {
		asGif = true;
		return this;
	}

	public ImageLoader asBitmap() {
		asBitmap = true;
		return this;
	}

	public ImageLoader centerCrop() {
		centerCrop = true;
		return this;
	}

	public ImageLoader placeholder(int resourceId) {
		placeholder = resourceId;
		return this;
	}

	public ImageLoader error(int resourceId) {
		error = resourceId;
		return this;
	}

	public ImageLoader diskCacheStrategy(DiskCacheStrategy strategy) {
		diskCacheStrategy = strategy;
		return this;
	}

	public ImageLoader dontAnimate() {
		dontAnimate = true;
		return this;
	}

	/**
	 * Caches the source file, so that an animated image decodes its frames from the original.
	 */
	public ImageLoader prepare() {
		return diskCacheStrategy(DiskCacheStrategy.SOURCE);
	}

	public void into(ImageView view) {
		DrawableTypeRequest<String> request = Glide.with(context).load(path);
		// asGif wins over asBitmap when both are set.
		if (asGif) {
			GifTypeRequest<String> gif = request.asGif();
			if (centerCrop)
				gif.centerCrop();
			apply(gif).into(view);
		} else if (asBitmap) {
			apply(bitmapRequest()).into(view);
		} else {
			if (centerCrop)
				request.centerCrop();
			apply(request).into(view);
		}
	}

	public void into(BitmapImageViewTarget target) {
		BitmapTypeRequest<String> request = bitmapRequest();
		// apply() changes the builder in place and returns it, so its result can be ignored here.
		apply(request);
		request.into(target);
	}

	private BitmapTypeRequest<String> bitmapRequest() {
		BitmapTypeRequest<String> request = Glide.with(context).load(path).asBitmap();
		if (centerCrop)
			request.centerCrop();
		return request;
	}

	/**
	 * Generic over the builder type, so each caller gets back its own request type and can call
	 * that type's into().
	 */
	private <T extends GenericRequestBuilder<String, ?, ?, ?>> T apply(T request) {
		if (placeholder != 0)
			request.placeholder(placeholder);
		if (error != 0)
			request.error(error);
		if (diskCacheStrategy != null)
			request.diskCacheStrategy(diskCacheStrategy);
		if (dontAnimate)
			request.dontAnimate();
		return request;
	}
}
