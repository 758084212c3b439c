package com.talbevia.live.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.biz.login.ProtocolTipDialog;
import com.talbevia.live.activity.splash.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the app as Android would under Robolectric: launches, lets time pass, reads what a screen shows. */
public class AppRun {

    /**
     * Starts the backend stand-in. The application started before the test did, so the app reads the
     * backend setting again, as it would have read it at its start had the setting been there.
     */
    public static Backend backend() throws IOException {
        Backend backend = Backend.start();
        EnvironmentConfig.init(RuntimeEnvironment.getApplication());
        return backend;
    }

    /** Lets the main looper run for [ms] of app time while background calls answer. */
    public static void pass(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Lets the app run until [done] holds (at most 10 s of app time). */
    public static void until(BooleanSupplier done) throws InterruptedException {
        boolean held = done.getAsBoolean();
        for (int i = 0; i < 1000 && !held; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            held = done.getAsBoolean();
        }
        assertTrue("timed out", held);
    }

    /** The launcher icon's tap: MAIN/LAUNCHER to the splash. */
    public static SplashActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** The launcher with a user stored: the consent if not yet given, then the splash logs in and the main screen opens. */
    public static FragmentActivity startLoggedIn() throws Exception {
        SplashActivity splash = launch();
        ProtocolTipDialog consent = dialog(splash, ProtocolTipDialog.class);
        if (consent != null) click(consent, com.talbevia.live.R.id.tvTipConfirm);
        return (FragmentActivity) next();
    }

    /** Waits for the next screen the app opens, and opens it. */
    public static Activity next() throws Exception {
        Intent[] intent = new Intent[1];
        until(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Class<? extends Activity> cls = Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent[0]).setup().get();
    }

    /** The name of the next screen the app opens, without opening it. */
    public static String nextName() throws Exception {
        Intent[] intent = new Intent[1];
        until(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return intent[0].getComponent().getClassName();
    }

    /** The shown dialog of that class, or null. */
    public static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return cls.cast(f);
            }
        }
        return null;
    }

    public static void click(DialogFragment dialog, int id) throws InterruptedException {
        dialog.requireView().findViewById(id).performClick();
        pass(20);
    }

    /** What the screen shows: its texts, hints, buttons and boxes, then any dialogs over it. */
    public static String show(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append(":");
        texts(activity.getWindow().getDecorView(), out);
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && f.getView() != null && ((DialogFragment) f).getDialog().isShowing()) {
                    texts(f.getView(), out.append("\n  dialog ").append(f.getClass().getSimpleName()).append(":"));
                }
            }
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest instanceof android.app.AlertDialog && latest.isShowing()) {
            texts(latest.getWindow().getDecorView(), out.append("\n  window:"));
        }
        return out.toString();
    }

    /** The texts under [view] only (a part of the screen). */
    public static String show(Activity activity, Object view) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append(" part:");
        texts((View) view, out);
        return out.toString();
    }

    /** The main screen's current page: its index, fragment, texts, selected tab label and dialogs. */
    public static String page(Activity main) {
        androidx.viewpager.widget.ViewPager pager = main.findViewById(com.talbevia.live.R.id.mainPager);
        Fragment f = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        StringBuilder out = new StringBuilder("page ").append(pager.getCurrentItem()).append(" ").append(f.getClass().getSimpleName()).append(":");
        if (f.getView() != null) texts(f.getView(), out);
        for (int id : new int[] {com.talbevia.live.R.id.tvVideo, com.talbevia.live.R.id.tvActive, com.talbevia.live.R.id.tvHome, com.talbevia.live.R.id.tvMe, com.talbevia.live.R.id.tvSearch}) {
            TextView label = main.findViewById(id);
            if (label.getCurrentTextColor() == main.getResources().getColor(com.talbevia.live.R.color.color_796DEF)) out.append("\n  selected tab: ").append(label.getText());
        }
        String all = show(main);
        int dialogs = all.indexOf("\n  dialog");
        return dialogs < 0 ? out.toString() : out.append(all.substring(dialogs)).toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            String text = t.getText().toString();
            if (view instanceof EditText) text = "[" + text + "|" + t.getHint() + "]";
            else if (view instanceof CompoundButton) text = (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + text;
            else if (view.isClickable()) text = "<" + text + (view.isEnabled() ? "" : " (off)") + ">";
            if (!text.isEmpty()) out.append(" ").append(text.replace('\n', ' '));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }
}
