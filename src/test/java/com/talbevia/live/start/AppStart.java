/*
 * Drives one long walk through the app with the AppRun helpers and reports only by printing, so
 * the test fails only when a helper times out, a dialog lookup returns null, or a cast fails. It
 * never fails because of what a screen says. Every tap or launch is followed by AppRun.pass or
 * AppRun.next, because clicks and server answers take effect only while the main looper is
 * advanced. Inputs come from system properties, so the same walk can be steered without changing
 * code.
 */
package com.talbevia.live.start;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.galmeto.base.dialog.FirstChargeDialog;
import com.galmeto.biz.login.ProtocolAgainTipDialog;
import com.galmeto.biz.login.ProtocolTipDialog;
import com.talbevia.live.R;
import com.talbevia.live.activity.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): starts the backend stand-in, launches the app from its launcher as Android
 * would, walks consent, splash, login and the main screen's tabs (accepting a privacy-update prompt), launches
 * again, and prints what each screen shows. Input: -Dwalk.consent=no
 * (decline once first), -Dwalk.user, -Dwalk.password.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static void print(String what) {
        System.out.println(what);
    }

    @Test
    public void walk() throws Exception {
        // Started before the first launch, because the splash makes its first requests as soon as
        // it is set up.
        print("backend stand-in at " + AppRun.backend().url);
        SplashActivity splash = AppRun.launch();
        print(AppRun.show(splash));
        // Any value other than "no", including an unset property, takes the accept branch. On the
        // decline path, cancelling the first dialog opens the second one, and its confirm counts
        // as consent.
        if ("no".equals(System.getProperty("walk.consent"))) {
            AppRun.click(AppRun.dialog(splash, ProtocolTipDialog.class), R.id.tvTipCancel);
            print(AppRun.show(splash));
            AppRun.click(AppRun.dialog(splash, ProtocolAgainTipDialog.class), R.id.tvTipConfirm);
        } else {
            AppRun.click(AppRun.dialog(splash, ProtocolTipDialog.class), R.id.tvTipConfirm);
        }
        // 300 ms of app time lets the splash act on the consent before its state is printed.
        AppRun.pass(300);
        print(AppRun.show(splash));

        // Waits until the splash starts its next activity, then builds it. With no stored user,
        // this is the login screen.
        Activity login = AppRun.next();
        print(AppRun.show(login));
        ((TextView) login.findViewById(R.id.etUserId)).setText(System.getProperty("walk.user", "13800000001"));
        ((TextView) login.findViewById(R.id.etPassWord)).setText(System.getProperty("walk.password", "password1"));
        ((CheckBox) login.findViewById(R.id.cbAgree)).setChecked(true);
        // The fields are filled and the agreement box ticked before the click, so the click goes
        // straight to the request instead of raising the agreement prompt that LoginTest checks.
        print(AppRun.show(login));
        login.findViewById(R.id.btn_login).performClick();
        AppRun.pass(1500);
        // A failed login shows a toast and starts no screen, so the walk stops here instead of
        // waiting in next() until it times out.
        if (ShadowToast.getTextOfLatestToast() != null) {
            print("toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        Activity main = AppRun.next();
        AppRun.pass(1500);
        // Prints only the part of the screen under the parent of ivFootBack.
        print(AppRun.show(main, main.getWindow().getDecorView().findViewById(R.id.ivFootBack).getParent()));
        print(AppRun.page(main));
        DialogFragment privacy = AppRun.dialog((FragmentActivity) main, ProtocolTipDialog.class);
        // The privacy prompt is accepted only if it is showing, so it does not cover the tab taps
        // below.
        if (privacy != null) AppRun.click(privacy, R.id.tvTipConfirm);
        for (int tab : new int[] {R.id.llVideo, R.id.llActive, R.id.llHome, R.id.llMe, R.id.llSearch}) {
            View view = main.findViewById(tab);
            // Hidden tabs are skipped, so only tabs a user could tap are walked.
            if (view.getVisibility() != View.VISIBLE) continue;
            view.performClick();
            AppRun.pass(1500);
            print("tap " + main.getResources().getResourceEntryName(tab) + " -> " + AppRun.page(main));
            DialogFragment charge = AppRun.dialog((FragmentActivity) main, FirstChargeDialog.class);
            // A first-charge dialog can appear after a tab change. Dismissing it keeps it out of
            // the next tab's page dump.
            if (charge != null) charge.dismiss();
        }

        print("-- next launch");
        // This launch reuses the consent and login stored above, so no dialog is clicked and the
        // splash should move to the main screen by itself.
        SplashActivity again = AppRun.launch();
        AppRun.pass(300);
        print(AppRun.show(again));
        Activity mainAgain = AppRun.next();
        AppRun.pass(1500);
        print(AppRun.page(mainAgain));
    }
}
