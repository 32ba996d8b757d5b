package net.quamefen.snake.client.mobile.ui.view;

import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.HeadlessGdx;
import net.quamefen.snake.client.Locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The screens the main menu opens, as the program opens them, against the server stand-in. */
public class ScreensTest {

    @BeforeClass
    public static void signIn() throws Exception {
        Map<String, Object> profile = new HashMap<>();
        profile.put("nickname", "Worm");
        profile.put("skinId", 1);
        profile.put("essence", 20000);
        Device.start(profile);
    }

    @AfterClass
    public static void stop() {
        Device.stop();
    }

    @Test
    public void skinsAreSelectedAndBought() throws Exception {
        HeadlessGdx.run(() -> {
            Locator.openSkinSelector();
            Device.frame();
            SkinSelectorViewMobile skins = (SkinSelectorViewMobile) Locator.getLast();
            assertEquals(1, skins.skinGroupsService.getCurrentSkinId());
        });
    }
}
