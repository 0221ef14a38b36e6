/*
 * On creation, looks for a running task whose base activity belongs to this package and starts
 * MainActivity only when none is found or that task holds a single activity. It then finishes
 * itself either way, so it never stays on the back stack.
 */
package ixdevo.com.herolib;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.List;

public class SplashActivity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean needStartApp = needStartApp();

        Log.e("SplashActivity", String.format(" needStartApp ===>:%s", needStartApp));

        if (needStartApp) {

            Intent intent = new Intent(this, MainActivity.class);

            startActivity(intent);

        }

        finish();
    }

    // 本应用的任务中只有当前这一个 Activity 时才需要启动主界面
    private boolean needStartApp() {

        boolean needStart = true;

        Log.e("SplashActivity", String.format(" needStartApp=:%s", "================="));

        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);


        // The list is capped at 1024 tasks, and only the first matching task in the returned order
        // decides the result.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1024);
        if (!tasks.isEmpty()) {
            String packageName = this.getPackageName();
            int taskSize = tasks.size();
            for (int i = 0; i < taskSize; i++) {
                ActivityManager.RunningTaskInfo task = tasks.get(i);
                if (packageName.equals(task.baseActivity.getPackageName())) {
                    needStart = task.numActivities == 1;

                    break;
                }
            }
        }

        // Stays true when no task from this package is found, so MainActivity is launched.
        return needStart;
    }
}
