/*
 * Runs the fan-group goal list against a local Backend. setUp logs user 1001 in with a fresh
 * session, shows RealLoveDialog for anchor 1002, hooks the goal fragment's result callback and
 * waits for the first refresh to report "0,-2". Results are recorded as "code,id" strings, so each
 * wait is a poll on that list. Each test then clicks one row's button and checks its label, the
 * toast, the goal's status in the backend's data, or the dialogs that follow.
 */
package com.example.module_fangroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.example.basebean.bean.LoginModel;
import com.example.basebean.bean.UserInfo;
import com.example.module_fangroup.dialog.GoToChargeDialog;
import com.example.module_fangroup.dialog.RealLoveDialog;
import com.example.module_fangroup.fragment.GroupGoalFragment;
import com.galmeto.base.env.EnvironmentConfig;
import com.quararen.ut.AppCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import server.Backend;

/** The fan-group goals of user 1001 for anchor 1002 (seeded: goal 1 claimable, 2 needs a charge, 3 to do, 4 done). */
@RunWith(RobolectricTestRunner.class)
public class GroupGoalTest {
    private Backend backend;
    private AppCompatActivity host;
    private RealLoveDialog dialog;
    private GroupGoalFragment goals;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        AppCache.setContext(RuntimeEnvironment.getApplication());
        EnvironmentConfig.init(AppCache.getContext());
        LoginModel login = new LoginModel();
        login.setUid(1001);
        login.setUserinfo(new UserInfo());
        login.getUserinfo().uid = "1001";
        login.setToken(backend.newSession(1001));
        // Storing the login before the dialog shows lets its first request run as user 1001.
        EnvironmentConfig.onLogin(login);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        dialog = RealLoveDialog.newInstance("1002");
        dialog.show(host.getSupportFragmentManager(), "realLove");
        // Idling runs the pending show, so the dialog's child fragment exists on the next line.
        idle();
        // The goal list is taken as the dialog's first child fragment.
        goals = (GroupGoalFragment) dialog.getChildFragmentManager().getFragments().get(0);
        goals.setResultCallback((code, id) -> {
            results.add(code + "," + id);
            // The callback is a Kotlin function type returning Unit, so Java must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        goals.refreshGoals();
        waitFor(() -> results.contains("0,-2"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, each idling the main looper so results
        // posted from network threads are delivered.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Fails the test if the condition still doesn't hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    private TextView button(int row) {
        // The row must be laid out, since findViewHolderForAdapterPosition returns null for a
        // position with no bound holder.
        return goals.recyclerView().findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_single);
    }

    private JSONObject seededGoal(int id) {
        // Goal ids are one-based against the seeded array, so goal 1 is element 0.
        return backend.data.getJSONArray("goals").getJSONObject(id - 1);
    }

    @Test
    public void showsEachStatusAndClaimsAFinishedGoal() throws Exception {
        assertEquals("领取", button(0).getText().toString());
        assertEquals("去充值", button(1).getText().toString());
        assertEquals("去完成", button(2).getText().toString());
        assertEquals("完成", button(3).getText().toString());
        assertFalse(button(3).isEnabled());

        button(0).performClick();
        // The row switches to the done label and disables on the click itself, before the server's
        // "0,-1" answer arrives.
        assertEquals("完成", button(0).getText().toString());
        assertFalse(button(0).isEnabled());
        waitFor(() -> results.contains("0,-1"));
        assertEquals("领取成功，亲密度+10", ShadowToast.getTextOfLatestToast());
        // The backend's own data shows the claim stored status 3.
        assertEquals(3, seededGoal(1).getIntValue("status"));
    }

    @Test
    public void aRefusedClaimShowsTheReason() throws Exception {
        // Setting the seeded status of goal 1 to 1 before the click makes the server refuse the
        // claim, answered with code 2 and the reason as a toast.
        seededGoal(1).put("status", 1);
        button(0).performClick();
        waitFor(() -> results.contains("2,-1"));
        assertEquals("任务还没有完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goChargeShowsTheChargeDialogOnceOnly() {
        button(1).performClick();
        idle();
        // A second click while the first charge dialog is showing must not add another.
        button(1).performClick();
        idle();
        Fragment charge = goals.getChildFragmentManager().findFragmentByTag("sureOutt");
        assertTrue(charge instanceof GoToChargeDialog && charge.isAdded());
        // Exactly one child fragment proves the repeated click was ignored.
        assertEquals(1, goals.getChildFragmentManager().getFragments().size());
        charge.requireView().findViewById(com.galmeto.base.R.id.tvPositive).performClick();
        idle();
        // The positive button removes the charge dialog from the manager.
        assertNull(goals.getChildFragmentManager().findFragmentByTag("sureOutt"));
    }

    @Test
    public void goDoItClosesTheDialogAndShowsTheNotice() {
        button(2).performClick();
        idle();
        // The click reports code 1 for goal 3 and closes RealLoveDialog in the same looper pass.
        assertTrue(results.contains("1,3"));
        assertFalse(dialog.isAdded());
        Fragment notice = host.getSupportFragmentManager().findFragmentByTag("toastDialog");
        assertTrue(notice != null && notice.isAdded());
        // Advancing the looper clock three seconds runs the notice's delayed removal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(host.getSupportFragmentManager().findFragmentByTag("toastDialog"));
    }
}
