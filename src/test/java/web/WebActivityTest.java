/*
 * Checks that WebActivity.start sends a WebTransportModel's title and URL in an intent. It also
 * checks that the screen built from that intent shows the title, loads the URL in the WebView
 * inside flWeb, and finishes when the back view is tapped.
 */
package web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.basebean.bean.WebTransportModel;
import com.galmeto.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @Test
    public void startShowsTheTitleAndLoadsThePage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebTransportModel model = new WebTransportModel();
        model.title = "用户协议";
        // Robolectric's WebView records the loaded URL without fetching it, so nothing needs to
        // listen at this address.
        model.url = "http://127.0.0.1:1/agreement.html";
        WebActivity.start(host, model);
        // Robolectric does not start activities by itself, so the recorded intent is taken from
        // the host and replayed.
        Intent intent = shadowOf(host).getNextStartedActivity();

        ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class, intent).setup();
        assertEquals("用户协议", ((TextView) web.get().findViewById(R.id.tvWebTitle)).getText().toString());
        // The WebView is expected to be the first child of flWeb.
        WebView page = (WebView) ((android.view.ViewGroup) web.get().findViewById(R.id.flWeb)).getChildAt(0);
        assertEquals(model.url, shadowOf(page).getLastLoadedUrl());
        web.get().findViewById(R.id.tvWebBack).performClick();
        assertEquals(true, web.get().isFinishing());
    }
}
