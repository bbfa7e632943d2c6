/*
 * Checks two services at the app's edges. Ad flags pushed into the remote store's CalcVaultAdClass
 * node reach the application object. A push message becomes a notification that opens the
 * calculator.
 */
package solrirel.calculator.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.vault.media.browser.common.util.Database;
import solrirel.calculator.vault.model.CalcVaultAdClass;
import solrirel.calculator.vault.model.MyApp;

public class ServicesTest extends VaultTest {

    @Test
    public void adSettingsInTheRemoteStoreReachTheApp() {
        Database store = Database.getInstance().getReference().child("CalcVaultAdClass");
        store.push().setValue(new CalcVaultAdClass(true, false, true, false, true, false, true, false));
        // A connected Wi-Fi network is reported before launch, so the app sees a network when it
        // starts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));
        passwordSet();
        // The application object is reached through the launched calculator to read the flags it
        // loaded.
        MyApp myApp = (MyApp) launch().getApplication();
        assertTrue(myApp.adClass.isGoogle);
        assertFalse(myApp.adClass.isFirst);
        assertTrue(myApp.adClass.isSixth);

        // A second push while the app runs changes the flags without a relaunch, so the app keeps
        // receiving updates after the first read.
        store.push().setValue(new CalcVaultAdClass(false, true, false, false, false, false, false, true));
        assertFalse(myApp.adClass.isGoogle);
        assertTrue(myApp.adClass.isSeven);
    }

    @Test
    public void pushMessageShowsANotificationThatOpensTheCalculator() {
        // The message is delivered as a started service intent that carries from and body extras.
        Intent message = new Intent(app, MyFCMService.class).putExtra("from", "server").putExtra("body", "New feature");
        Robolectric.buildService(MyFCMService.class, message).create().startCommand(0, 1);
        // The notification is looked up with id 0, and its content text must be the message body.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("New feature", shadowOf(shown).getContentText());
        assertEquals(CalculatorActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
