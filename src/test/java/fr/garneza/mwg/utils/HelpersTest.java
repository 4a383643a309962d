package fr.garneza.mwg.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.app.e_2;

import java.util.Arrays;
import java.util.Collections;

import fr.garneza.mwg.api.OnlineTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(OnlineTestRunner.class)
public class HelpersTest {

    /** The "ck" checksum the game server checks: the char codes of a value, added up. */
    @Test
    public void checksumIsTheSumOfCharCodes() {
        assertEquals('4' + '2' + 'é', e_2.e("42é"));
        assertEquals(e_2.e("42é"), e_2.e("42é"));
        assertEquals(0, e_2.e(""));
    }

    /** Player lists are stored and sent comma-separated, in the given order. */
    @Test
    public void joinSeparatesWithCommas() {
        assertEquals("#3Bob,Zoe,12", e_2.g(Arrays.asList("#3Bob", "Zoe", 12), false));
        assertEquals("", e_2.g(Collections.emptyList(), false));
    }

    @Test
    public void networkCheckFollowsTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertTrue(e_2.D(context));

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(e_2.D(context));

        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(e_2.D(context));
    }
}
