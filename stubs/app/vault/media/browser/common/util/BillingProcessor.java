// Stand-in for Google Play billing, which can't be had here. It answers unpaid: no product is
// listed unless a test lists one with listProduct, nothing is ever purchased, and a purchase shows
// an error and reports it to the listener.
package app.vault.media.browser.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class BillingProcessor {
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final Map<String, ProductDetails> listed = new HashMap<>();

    private final BillingListener listener;

    public interface BillingListener {
        void onProductPurchased(String productId, PurchaseDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    // Like the real service, it reports that it is ready once the caller has its processor.
    public BillingProcessor(Activity activity, String licenseKey, String merchantId, final BillingListener listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingInitialized();
            }
        });
    }

    public static boolean isAvailable(Context context) {
        return true;
    }

    // For tests only: the store lists this product at this price.
    public static void listProduct(String productId, String price) {
        listed.put(productId, new ProductDetails(price));
    }

    public ProductDetails getPurchaseListingDetails(String productId) {
        return listed.get(productId);
    }

    public boolean isPurchased(String productId) {
        return false;
    }

    public boolean purchase(Activity activity, String productId) {
        Toast.makeText(activity, "Billing is unavailable", Toast.LENGTH_LONG).show();
        listener.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null);
        return false;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
