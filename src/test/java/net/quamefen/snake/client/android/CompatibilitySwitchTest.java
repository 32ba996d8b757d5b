package net.quamefen.snake.client.android;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.quamefen.snake.client.Platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Job 28: a switch to another compatibility mode is kept for the next start; the other build's
 * launcher is not in this one, so the switch fails there and the game stays. The build the
 * platform reports is the installed package's version code.
 */
@RunWith(RobolectricTestRunner.class)
public class CompatibilitySwitchTest {

    @Test
    public void switchKeepsTheModeAndTheGameStaysWithoutTheOtherLauncher() {
        AndroidGameActivity activity = Robolectric.buildActivity(AndroidGameActivity.class).setup().get();
        assertEquals("1", Platform.get().getClientBuild());
        try {
            Platform.get().switchCompatibility("legacy");
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof ClassNotFoundException);
        }
        assertEquals("legacy", PreferenceManager.getDefaultSharedPreferences(activity).getString(Compatibility.COMPATIBILITY, null));
        assertFalse(activity.isFinishing());
    }
}
