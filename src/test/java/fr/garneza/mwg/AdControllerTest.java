/*
 * Checks with Robolectric that AdController puts a single AdView in the main layout's banner
 * container in the lite edition and leaves the container empty when the full version is set. Each
 * test sets the flag through Preferences before attaching. The After method removes the
 * full_version key from the SettingsStore that Koin supplies, so one test's flag does not carry
 * into the next.
 */
package fr.garneza.mwg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.facebook.ads.AdView;

import fr.garneza.mwg.ads.AdController;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.menu.SettingsStore;
import fr.garneza.mwg.api.OnlineTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;

/** The lite edition shows the banner unless the full version is set. */
@RunWith(OnlineTestRunner.class)
public class AdControllerTest {

    /** The settings live in a database that outlasts the test. */
    @After
    public void dropFullVersion() {
        KoinJavaComponent.get(SettingsStore.class).remove("full_version");
    }

    private ViewGroup attachBanner() {
        // A plain Activity given the main layout provides the container the test inspects.
        Activity activity = Robolectric.setupActivity(Activity.class);
        activity.setContentView(R.layout.main);
        new AdController().attach(activity);
        return activity.findViewById(R.id.adview_container);
    }

    @Test
    public void liteEditionShowsTheBanner() {
        Preferences.setFullVersion(false);
        ViewGroup container = attachBanner();
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
    }

    @Test
    public void fullVersionShowsNoBanner() {
        Preferences.setFullVersion(true);
        assertEquals(0, attachBanner().getChildCount());
    }
}
