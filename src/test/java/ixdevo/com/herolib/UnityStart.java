package ixdevo.com.herolib;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

/**
 * The program's start: the stand-in server, SplashActivity -> MainActivity (SDK init), then Unity's part: the
 * HeroUnitySDK calls of -Dcalls ("method arg;method arg;..."), printing each UnitySendMessage that comes back.
 * Runs on a tablet-sized screen, where the no-UI logins need no consent tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class UnityStart {
    static final String EXAMPLE = "loginNoUi 0;setAccountPassword abc123;startLoginWithUid abc123;getBindState";

    @Test
    public void play() throws Exception {
        GameHarness game = new GameHarness();
        try {
            game.launch();
            for (String call : System.getProperty("calls", EXAMPLE).split(";")) {
                String[] parts = call.trim().split(" ", 2);
                System.out.println("Unity calls HeroUnitySDK." + call.trim());
                Object result = invoke(parts[0], parts.length > 1 ? parts[1] : null);
                if (result != null) System.out.println("  returns " + result);
                int before = UnityPlayer.messages.size();
                game.waitFor(() -> UnityPlayer.messages.size() > before);
            }
        } finally {
            game.stop();
        }
    }

    private static Object invoke(String name, String arg) throws Exception {
        for (Method method : HeroUnitySDK.class.getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != (arg == null ? 0 : 1)) continue;
            if (arg == null) return method.invoke(null);
            Class<?> type = method.getParameterTypes()[0];
            return method.invoke(null, type == int.class ? (Object) Integer.parseInt(arg) : arg);
        }
        throw new IllegalArgumentException("HeroUnitySDK has no " + name + (arg == null ? "()" : "(arg)"));
    }
}
