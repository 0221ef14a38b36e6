package ixdevo.com.herolib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.misaza.global.HgActivity;
import com.misaza.global.R;
import com.misaza.global.account.AccountManager2;
import com.misaza.market.MarketSDK;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import stubs.server.HgServer;

/**
 * Plays Android's and Unity's part around the SDK: runs the stand-in server on the port the settings name,
 * launches the app as the launcher does (SplashActivity, then MainActivity), builds every HgActivity the SDK
 * starts, destroys those that finish, keeps the other apps' screens it starts, and reads Unity's messages.
 */
public class GameHarness {
    public HgServer server;
    public MainActivity main;
    public final List<ActivityController<HgActivity>> screens = new ArrayList<>();
    /** Screens of other apps (Facebook, Google, the Play Store...) that the SDK asked for. */
    public final List<Intent> otherApps = new ArrayList<>();

    public GameHarness() throws Exception {
        server = new HgServer();
        server.start(HgServer.DEFAULT_PORT);
        UnityPlayer.messages.clear();
        MarketSDK.events.clear();
        AccountManager2.getInstance().setSession(null);
        Application app = RuntimeEnvironment.getApplication();
        // A real install is signed; the SDK sends the certificate's md5 with its init request.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082010a")};
    }

    public void stop() {
        server.stop();
    }

    /** The stand-in server's settings file, as it ships. */
    public static Properties settings() throws Exception {
        Properties settings = new Properties();
        try (FileInputStream in = new FileInputStream(HgServer.DEFAULT_SETTINGS)) {
            settings.load(in);
        }
        return settings;
    }

    /** Runs the server again on a copy of its settings with these keys changed (key, value, ...). */
    public void useSettings(String... changes) throws Exception {
        Properties settings = settings();
        for (int i = 0; i < changes.length; i += 2) settings.setProperty(changes[i], changes[i + 1]);
        File file = File.createTempFile("hgserver", ".properties");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            settings.store(out, null);
        }
        server.stop();
        server = new HgServer(file.getPath());
        server.start(HgServer.DEFAULT_PORT);
    }

    public MainActivity launch() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        pump();
        return main;
    }

    /** Runs the main looper, builds the screens the SDK started and destroys the finished ones. */
    public void pump() {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                changed = true;
                if (intent.getComponent() != null && HgActivity.class.getName().equals(intent.getComponent().getClassName())) {
                    screens.add(Robolectric.buildActivity(HgActivity.class, intent).setup());
                } else {
                    otherApps.add(intent);
                }
            }
            for (ActivityController<HgActivity> screen : screens) {
                if (screen.get().isFinishing() && !screen.get().isDestroyed()) {
                    screen.pause().stop().destroy();
                    changed = true;
                }
            }
            if (!changed) return;
        }
    }

    /** Pumps until the condition holds (the server answers on a background thread). */
    public boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            pump();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Waits for the next message of that method to HeroSDKListener and answers its JSON. */
    public JSONObject awaitMessage(String method) {
        int[] found = {-1};
        boolean ok = waitFor(() -> {
            for (int i = consumed; i < UnityPlayer.messages.size(); i++) {
                if (UnityPlayer.messages.get(i)[1].equals(method)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        if (!ok) throw new AssertionError("no " + method + " message; got:\n" + describe());
        consumed = found[0] + 1;
        return JSON.parseObject(UnityPlayer.messages.get(found[0])[2]);
    }

    /** Messages to HeroSDKListener not yet taken by awaitMessage. */
    public int pending() {
        return UnityPlayer.messages.size() - consumed;
    }

    private int consumed;

    public String describe() {
        StringBuilder sb = new StringBuilder();
        for (String[] m : UnityPlayer.messages) sb.append(m[1]).append(' ').append(m[2]).append('\n');
        return sb.toString();
    }

    /** The top screen the SDK shows. */
    public HgActivity screen() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    public ActivityController<HgActivity> screenController() {
        return screens.get(screens.size() - 1);
    }

    public Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a view of the latest dialog and lets the SDK react. */
    public void click(int id) {
        View view = dialog().findViewById(id);
        if (view == null) throw new AssertionError("no view " + id + " in " + dialog());
        view.performClick();
        pump();
    }

    /** Fails unless every visible view of the dialog lies whole inside its window and its layout_root. */
    public static void assertWhole(Dialog dialog) {
        View window = dialog.getWindow().getDecorView();
        assertWhole(window, window);
    }

    private static void assertWhole(View view, View box) {
        if (view.getVisibility() != View.VISIBLE) return;
        int[] at = new int[2];
        int[] in = new int[2];
        view.getLocationInWindow(at);
        box.getLocationInWindow(in);
        if (at[0] < in[0] || at[1] < in[1] || at[0] + view.getWidth() > in[0] + box.getWidth()
                || at[1] + view.getHeight() > in[1] + box.getHeight()) {
            throw new AssertionError(view + " at " + at[0] + "," + at[1] + " lies outside " + box);
        }
        if (view.getId() == R.id.layout_root) box = view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) assertWhole(((ViewGroup) view).getChildAt(i), box);
        }
    }

    /** Answers the request of another app's screen to the activity that asked for it. */
    public void answer(Activity activity, int requestCode, int resultCode, Intent data) {
        shadowOf(activity).callOnActivityResult(requestCode, resultCode, data);
        pump();
    }
}
