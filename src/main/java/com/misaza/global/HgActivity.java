/*
 * Runs one host activity that the SDK opens with an int "type" extra and turns into one screen or
 * flow: login and protocol dialogs, the bind dialog, the pay layout, or a direct third-party login
 * or bind. The static start helpers move onto the main thread before running a starter runnable.
 * While open, it forwards activity results, new intents, pause and resume to DialogManager,
 * ThirdController and LayoutManager in that order. onDestroy tears all three down, and the stored
 * type then decides whether login completion is announced.
 */
package com.misaza.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.Toast;

import com.misaza.global.account.AccountManager2;
import com.misaza.global.util.ResourceUtils;
import com.misaza.global.util.ScreenUtil;
import com.misaza.global.login.LoginFlow;
import com.misaza.global.third.ThirdController;
import com.misaza.global.ui.dialog.AlreadyRelatedDialog;
import com.misaza.global.ui.dialog.ExitDialog;
import com.misaza.global.ui.dialog.IndexDialog;
import com.misaza.global.ui.dialog.ProtocolsDialog;
import com.misaza.global.ui.dialog.manger.DialogManager;
import com.misaza.global.ui.layout.PayIndexLayout;
import com.misaza.global.ui.layout.manager.LayoutManager;

public class HgActivity extends Activity {
    /**
     * Passes no data; callers supply the type codes that onCreate switches on, such as 1 from
     * SDKManager.startBind.
     */
    public static void start(Context context, int type) {
        startWithData(context, type, null);
    }

    public static void startWithThird(final Context context, int type, int third) {
        Runnable runnable = new ThirdStarter(context, type, third);
        // On the main thread the starter runs at once; from any other thread it is posted to the
        // context's main looper instead.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            new Handler(context.getMainLooper()).post(runnable);
        }
    }

    /**
     * Uses the same main-thread hand-off as startWithThird, but carries an optional Parcelable
     * instead of a third-party code; start passes null here.
     */
    public static void startWithData(final Context context, int type, Parcelable data) {
        Runnable runnable = new DataStarter(context, type, data);
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            new Handler(context.getMainLooper()).post(runnable);
        }
    }

    /**
     * Kept after onCreate because onDestroy switches on it to decide what to report when the
     * screen closes.
     */
    private int type;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DialogManager.dispatchActivityResult(this, requestCode, resultCode, data);
        ThirdController.dispatchActivityResult(this, requestCode, resultCode, data);
        LayoutManager.dispatchActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The layout stack gets the press first, and the activity closes only when it reports the
        // press as unhandled.
        if (LayoutManager.handleBackPress(this)) {
            return;
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // -1 also marks a missing extra, so a launch without "type" closes at once.
        type = intent.getIntExtra("type", -1);
        if (type == -1) {
            finish();
            return;
        }

        // May be null; it is passed on unchanged as the "data" param in the cases that use it.
        Parcelable data = intent.getParcelableExtra("data");

        switch (type) {
            case 0:
                // Tablets get IndexDialog, while phones see ProtocolsDialog in "ui" mode first,
                // with the third code under K_THIRD (0 when the extra is absent).
                if (ScreenUtil.isTablet(this)) {
                    DialogManager.show(this, IndexDialog.class, DialogManager.newParams().putExtra("key_overlay", true).putExtra("data", data));
                } else {
                    DialogManager.show(this, ProtocolsDialog.class, DialogManager.newParams().putExtra("key_overlay", true).putExtra("data", data).putExtra("type", "ui").putExtra("K_THIRD", intent.getIntExtra("third", 0)));
                }
                break;
            case 1:
                // Binding needs a session; without one the activity closes and shows a login-first
                // toast built from a resolved string resource.
                if (AccountManager2.getInstance().getSession() == null) {
                    finish();
                    Toast.makeText(this, this.getString(ResourceUtils.resolveResource(this, R.string.hg_str_login_before)), Toast.LENGTH_SHORT).show();
                    return;
                }
                DialogManager.show(this, AlreadyRelatedDialog.class, DialogManager.newParams().putExtra("key_overlay", true).putExtra("data", data));
                break;
            case 2:
                // Payment without a session closes silently, with no toast.
                if (AccountManager2.getInstance().getSession() == null) {
                    finish();
                    return;
                }
                LayoutManager.show(this, PayIndexLayout.class, LayoutManager.newParams().put("key_overlay", true).put("data", data));
                break;
            case 3:
                // For third-party login, tablets start it straight away, and phones see
                // ProtocolsDialog in "noui" mode first.
                if (ScreenUtil.isTablet(this)) {
                    LoginFlow.startThirdLogin(this, intent.getIntExtra("third", 0));
                } else {
                    DialogManager.show(this, ProtocolsDialog.class, DialogManager.newParams().putExtra("key_overlay", true).putExtra("data", data).putExtra("type", "noui").putExtra("K_THIRD", intent.getIntExtra("third", 0)));
                }
                break;
            // Types 4 and 5 hand the third code straight to LoginFlow, with no dialog.
            case 4:
                LoginFlow.bindThird(this, intent.getIntExtra("third", 0));
                break;
            case 5:
                LoginFlow.loginThird(this, intent.getIntExtra("third", 0));
                break;
            // Shows the same screens as case 0; SDKManager.switchAccount launches with this code.
            case 6:
                if (ScreenUtil.isTablet(this)) {
                    DialogManager.show(this, IndexDialog.class, DialogManager.newParams().putExtra("key_overlay", true).putExtra("data", data));
                } else {
                    DialogManager.show(this, ProtocolsDialog.class, DialogManager.newParams().putExtra("key_overlay", true).putExtra("data", data).putExtra("type", "ui").putExtra("K_THIRD", intent.getIntExtra("third", 0)));
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogManager.destroy(this);
        ThirdController.destroy(this);
        LayoutManager.destroy(this);

        // The managers are gone by now. Types 0 and 6 report login completion and show an
        // ExitDialog, type 3 only reports, and any other type does nothing.
        switch (type) {
            case 0:
            case 6:
                AccountManager2.getInstance().notifyLoginComplete();
                ExitDialog dialog = new ExitDialog();
                dialog.show();
                break;
            case 3:
                AccountManager2.getInstance().notifyLoginComplete();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DialogManager.dispatchNewIntent(this, intent);
        ThirdController.dispatchNewIntent(this, intent);
        LayoutManager.dispatchNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume go to the managers in the same order as results and intents.
        DialogManager.pause(this);
        ThirdController.pause(this);
        LayoutManager.pause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DialogManager.resume(this);
        ThirdController.resume(this);
        LayoutManager.resume(this);
    }
}
