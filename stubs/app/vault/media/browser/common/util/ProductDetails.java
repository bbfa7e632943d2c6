// Stand-in for Google Play billing, which can't be had here: a listed product.
package app.vault.media.browser.common.util;

public class ProductDetails {
    public final String price;

    ProductDetails(String price) {
        this.price = price;
    }
}
