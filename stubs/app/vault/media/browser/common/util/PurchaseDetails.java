// Stand-in for Google Play billing, which can't be had here: a purchase, which never happens.
package app.vault.media.browser.common.util;

public class PurchaseDetails {
}
