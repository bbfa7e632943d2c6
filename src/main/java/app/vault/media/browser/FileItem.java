package app.vault.media.browser;

/**
 * An entry of the vault: a MediaItem with its type (AppConfig.IMAGE_TYPE, VIDEO_TYPE, TEXT_TYPE or
 * FILE_TYPE for a folder).
 */
public class FileItem extends MediaItem {
	/**
	 * One of the AppConfig type constants, given at construction.
	 */
	public int type;

	public FileItem(String path, boolean isFile, String fileName, boolean NeedBorder, int type) {
		super(path, isFile, fileName, NeedBorder);
		this.type = type;
	}
}
