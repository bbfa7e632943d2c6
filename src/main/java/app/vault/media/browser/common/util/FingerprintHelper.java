/*
 * Wraps one fingerprint scan: startAuth stores the callback and registers this object with the
 * fingerprint manager, which then reports each recognised or rejected finger here.
 */
package app.vault.media.browser.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * Listens for a finger and reports whether it was recognised.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHelper extends FingerprintManager.AuthenticationCallback {
	private AuthCallback callback;

	public interface AuthCallback {
		void onAuthSucceed();

		void onAuthFailed();
	}

	public FingerprintHelper(Context context) {
	}

	/**
	 * startAuth must run before any result arrives, since the overrides call the stored callback
	 * directly.
	 */
	public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject, AuthCallback callback) {
		this.callback = callback;
		manager.authenticate(cryptoObject, new CancellationSignal(), 0, this, null);
	}

	@Override
	public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
		callback.onAuthSucceed();
	}

	@Override
	public void onAuthenticationFailed() {
		callback.onAuthFailed();
	}
}
