// Stand-in for the remote realtime database, which can't be had here: why a read was refused. The
// in-process store refuses none.
package app.vault.media.browser.common.util;

public class DataError {
}
