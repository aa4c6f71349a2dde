/*
 * Trampoline activity that forwards its launch Intent to the real target, either inside the
 * mainmodule plugin or in the host APK. onCreate hands startTarget to MainModuleLauncher.v and
 * keeps the returned token, which onDestroy passes to MainModuleLauncher.y. startTarget first
 * offers a copy of the Intent to a static startTarget method on EntryStarter, which is found once
 * by reflection. If that method does not report success, startTarget launches the target itself.
 * When the target is started for a result, onActivityResult gives EntryStarter's onActivityResult
 * the first chance; otherwise it passes the result back to this activity's caller and finishes.
 */
package com.lanvenex.video.shell.entry;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvira.rogers.vplugin.VPlugin;
import com.lanvenex.pluginload.AveLoader;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.shell.launch.MainModuleLauncher;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;

import java.lang.reflect.Method;

public class EntryActivity extends Activity {

    private static final String TAG = "EntryActivity";

    // redirect launches to these methods
    private static boolean starterResolved;
    private static Method startTargetMethod;
    private static Method onActivityResultMethod;

    // current intent to launch main module
    private Intent mIntent;
    // token to perform cleanup
    private int mToken = -1;

    private static Method getOnResultMethod() {
        if (!starterResolved) {
            resolveStarterMethods();
        }

        return onActivityResultMethod;
    }

    private static Method getStarterMethod() {
        if (!starterResolved) {
            resolveStarterMethods();
        }

        return startTargetMethod;
    }

    private static boolean invokeStarter(Activity activity, Intent intent) {
        Method starter = getStarterMethod();

        if (starter == null) {
            return false;
        }

        try {
            // A null receiver means the reflected method is invoked as a static method; a Boolean
            // true means it fully handled the launch.
            Object result = ReflectMonitor.invoke(starter, null, activity, intent);

            if (result instanceof Boolean) {
                return (boolean) result;
            } else {
                // A non-Boolean result, or an exception below, counts as not handled, so
                // startTarget falls back to its own launch.
                TVCommonLog.e(TAG, "unexpected starter method result: " + result);
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "failed to call starter method", e);
        }

        return false;
    }

    private static boolean invokeOnResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Method onResult = getOnResultMethod();

        if (onResult == null) {
            return false;
        }

        try {
            Object result = ReflectMonitor.invoke(onResult, null, activity, requestCode, resultCode, data);

            if (result instanceof Boolean) {
                return (boolean) result;
            } else {
                TVCommonLog.e(TAG, "unexpected onResult method result: " + result);
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "failed to call onResult method", e);
        }

        return false;
    }

    private static void resolveStarterMethods() {
        starterResolved = true;

        try {
            // Loaded through the plugin ClassLoader when one is set, so EntryStarter resolves from
            // mainmodule once mainmodule has loaded.
            Class<?> cls = AveLoader.loadInterceptedClass("com.lanvenex.video.activity.EntryStarter", AppEnvironment.getClassLoader(), false);

            if (cls == null) {
                TVCommonLog.e(TAG, "starter class not found");
                return;
            }

            Method starter = cls.getDeclaredMethod("startTarget", Activity.class, Intent.class);
            starter.setAccessible(true);
            startTargetMethod = starter;

            Method onResult = cls.getDeclaredMethod("onActivityResult", Activity.class, int.class, int.class, Intent.class);
            onResult.setAccessible(true);
            onActivityResultMethod = onResult;
        } catch (Exception e) {
            TVCommonLog.e(TAG, "starter methods not found", e);
        }
    }

    private static boolean isNewTaskIntent(Intent intent) {
        return (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
    }

    private void startTarget(boolean isMainModuleLoaded) {
        // Works on a copy, so the component and flag changes below do not alter mIntent.
        Intent intent = new Intent(mIntent);

        // try custom starter
        if (invokeStarter(this, intent)) {
            return; // we're done
        }

        if (isMainModuleLoaded) {
            // Keeps the class name but swaps the package to "mainmodule": a component for class
            // "a.b.Player" becomes ("mainmodule", "a.b.Player"), which VPlugin then resolves.
            redirectToMainModule(intent);

            if (isNewTaskIntent(intent)) {
                // A NEW_TASK launch is not awaited for a result, so this activity finishes first
                // and then starts the target.
                finish();

                VPlugin.startActivity(this, intent);

                fadeInTransition();
            } else {
                clearNoAnimationFlag(intent);

                // onActivityResult matches request code 1000 to forward the target's result to
                // this activity's caller.
                if (!VPlugin.startActivityForResult(this, intent, 1000)) {
                    // don't wait for result if failed to launch
                    finish();
                }
            }
        } else {
            // handle NEW_TASK case
            if (isNewTaskIntent(intent)) {
                finish();

                ContextOptimizer.startActivity(this, intent);

                fadeInTransition();
            } else {
                // On this host path the activity stays open behind the target, which is started
                // for request code 1000, so onActivityResult can hand the result code and data
                // back.
                clearNoAnimationFlag(intent);

                // wait for result if not NEW_TASK
                startActivityForResult(intent, 1000);
            }
        }
    }

    private static void redirectToMainModule(Intent intent) {
        final ComponentName cn = intent.getComponent();

        if (cn != null) {
            intent.setComponent(new ComponentName("mainmodule", cn.getClassName()));
        }
    }

    private void fadeInTransition() {
        overridePendingTransition(android.R.anim.fade_in, 0);
    }

    private static void clearNoAnimationFlag(Intent intent) {
        // clear FLAG_ACTIVITY_FORWARD_RESULT before starting for a result
        intent.setFlags(intent.getFlags() & ~0x02000000);
    }

    /**
     * Returns the plugin Application if there is one, otherwise the host Application.
     */
    @Override
    public Context getApplicationContext() {
        return AppEnvironment.getApplication();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only when the custom handler declines and the request code is 1000 does this activity
        // copy the result to its own caller and close.
        if (!invokeOnResult(this, requestCode, resultCode, data) && requestCode == 1000) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means the framework restores no saved state
        // for this trampoline.
        super.onCreate(null);

        mIntent = getIntent();

        if (mIntent == null) {
            // nothing to launch, just finish
            finish();
        } else {
            // The boolean that startTarget receives selects between the mainmodule path and the
            // host path; mToken stays -1 when there was no Intent.
            mToken = MainModuleLauncher.v(this::startTarget);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // cleanup resources
        MainModuleLauncher.y(mToken);
    }
}
