package app.vault.media.browser;

/**
 * A simple model holding a file path, its name and its selection state.
 */
public class MediaItem {

	/**
	 * Item model for the media grid; isChecked holds the selection state and NeedBorder asks the
	 * grid to draw a highlight border.
	 */
	public String path;
	public boolean isChecked;
	public boolean isFile;
	 public boolean NeedBorder;
	public  String fileName;
	public MediaItem(String path, boolean isFile,String fileName,boolean NeedBorder){
		this.path = path;
		this.isFile = isFile;
		this.fileName=fileName;
		this.NeedBorder=NeedBorder;
	}

	public boolean getchecked(){
		return isChecked;
	}
	public void setChecked(boolean checked){
		this.isChecked = checked;
	}
}
