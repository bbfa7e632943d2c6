// Stand-in for the remote realtime database, which can't be had here: told a place's contents.
package app.vault.media.browser.common.util;

public interface ValueListener {
    void onDataChange(DataNode node);

    void onCancelled(DataError error);
}
