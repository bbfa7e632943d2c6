package app.vault.media.browser;

/**
 * Told how many items a picker has selected, after each change.
 */
public interface ItemSelectionListener {
	/**
	 * The total number selected now, not the change since the last call.
	 */
	void onItemSelected(int count);
}
