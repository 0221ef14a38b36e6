package ixdevo.com.herolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.misaza.global.account.AccountManager2;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private GameHarness game;

    @Before
    public void setUp() throws Exception {
        game = new GameHarness();
    }

    @After
    public void tearDown() {
        game.stop();
    }

    @Test
    public void launchInitsTheSdkAgainstTheServer() {
        MainActivity main = game.launch();
        assertTrue(UnityPlayer.currentActivity == main);
        assertTrue(game.waitFor(() -> game.server.eventCount("c_init") == 1 && game.server.eventCount("c_main") == 1));
        assertTrue(game.waitFor(() -> "wx5f2a0c1e9d3b7a11".equals(AccountManager2.getInstance().getThirdConfig().get("WECHAT_APP_ID"))));
        assertEquals(true, AccountManager2.getInstance().isBindEnabled());
    }
}
