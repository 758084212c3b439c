/*
 * Robolectric tests for the half-screen web dialog, each run against a real FragmentActivity host.
 * open() binds a model URL, registers a dismiss counter and shows the dialog. page() digs the
 * WebView out of the dialog's child fragment, so tests can check what it loaded and call its
 * WebViewClient directly. The tests cover three paths: a tap on the root closes the dialog, a
 * CLOSE_WEB event on EventBus closes one dialog or all of them, and a card link starts WebActivity
 * instead of loading in place.
 */
package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.example.basebean.bean.WebTransportModel;
import com.example.basebean.bean.event.MessageEvent;
import com.galmeto.base.R;
import com.galmeto.base.constants.AppConstant;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebHalfScreenDialogFragmentTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets a fresh host
     * activity and a zeroed dismissed count.
     */
    final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    /**
     * Counts dismiss-callback calls across every dialog opened by open(), so a test that closes
     * two dialogs expects 2.
     */
    int dismissed;

    /**
     * The model is bound before show() so the dialog has its URL when its views are built. The URL
     * is also the fragment tag, which keeps two dialogs in one test apart.
     */
    WebHalfScreenDialogFragment open(String url) {
        WebTransportModel model = new WebTransportModel();
        model.url = url;
        WebHalfScreenDialogFragment dialog = WebHalfScreenDialogFragment.newInstance();
        dialog.bindModel(model);
        dialog.setDismissCallback(() -> dismissed++);
        dialog.show(host.getSupportFragmentManager(), url);
        // Idling runs the pending fragment transaction and view creation, so the returned dialog
        // already has its view and WebView.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    WebView page(WebHalfScreenDialogFragment dialog) {
        // The page's root view is taken to be the WebView itself, found through the child fragment
        // tagged "WebDialogFragment"; the cast fails if that layout changes.
        return (WebView) dialog.getChildFragmentManager().findFragmentByTag("WebDialogFragment").getView();
    }

    @Test
    public void showsTheModelsPageAndClosesOnATapOutsideIt() {
        WebHalfScreenDialogFragment dialog = open("http://127.0.0.1:1/half.html");
        assertEquals("http://127.0.0.1:1/half.html", shadowOf(page(dialog)).getLastLoadedUrl());
        dialog.requireView().findViewById(R.id.clRoot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
        assertEquals(1, dismissed);
    }

    @Test
    public void closeWebClosesTheDialogItNamesOrEveryOneWithoutAModel() {
        WebHalfScreenDialogFragment a = open("http://127.0.0.1:1/a.html");
        WebHalfScreenDialogFragment b = open("http://127.0.0.1:1/b.html");
        // The payload is a sentence that only contains b's URL, so a match does not need the whole
        // text to equal the URL. Dialog a, whose URL is absent, stays open, and the OTHER event is
        // ignored.
        EventBus.getDefault().post(new MessageEvent("CLOSE_WEB", "close http://127.0.0.1:1/b.html now"));
        EventBus.getDefault().post(new MessageEvent("OTHER"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isAdded());
        assertFalse(b.isAdded());
        // A CLOSE_WEB with no payload closes every dialog still open. Dismissed reaches 2 because
        // b's close already counted one.
        EventBus.getDefault().post(new MessageEvent("CLOSE_WEB"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isAdded());
        assertEquals(2, dismissed);
        // A closed dialog must also leave EventBus, or later posts would still call into it.
        assertFalse(EventBus.getDefault().isRegistered(a));
    }

    @Test
    public void aStarCardLinkOpensWebActivityInstead() {
        WebView page = page(open("http://127.0.0.1:1/half.html"));
        // An ordinary link returns false, so the WebView loads it in place, and no activity is
        // started.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1:1/other.html"));
        assertNull(shadowOf(host).getNextStartedActivity());
        String card = "http://127.0.0.1:1/autumnCard2021/index.html?auid=0";
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, card));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // The model travels as a Serializable extra under "web_transport_model". It carries the
        // card URL, the title 星卡, bur type 109 and the out-of-live-room type.
        WebTransportModel model = (WebTransportModel) intent.getSerializableExtra("web_transport_model");
        assertEquals(card, model.url);
        assertEquals("星卡", model.title);
        assertEquals(109, model.burType);
        assertEquals(AppConstant.LiveRoomType.INSTANCE.getOutLiveRoom(), model.liveRoomType);
    }
}
