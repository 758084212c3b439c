/*
 * Creates a JavaScript-enabled WebView as the fragment's whole view and loads the model's url into
 * it. The host sets the model, and optionally a url callback, before the view is created, as
 * WebActivity and WebDialogFragment do for the model.
 */
package web;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.example.basebean.bean.WebTransportModel;

/** Shows the model's page in a WebView; a link may be taken over by the OverrideUrlCallBack. */
public class WebHalfScreenFragment extends Fragment {
    private WebTransportModel webTransportModel;
    private OverrideUrlCallBack overrideUrlCallBack;

    public void setWebTransportModel(WebTransportModel model) {
        webTransportModel = model;
    }

    public void setOverrideUrlCallBack(OverrideUrlCallBack callBack) {
        overrideUrlCallBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The callback field is read on each navigation, so a callback set after the view
                // exists still applies. With none set, false lets the WebView load the url itself.
                return overrideUrlCallBack != null && overrideUrlCallBack.shouldOverrideUrl(view, url);
            }
        });
        // With no model the view stays blank and nothing loads.
        if (webTransportModel != null) {
            if (webTransportModel.isTrans()) {
                // A transparent page lets whatever lies behind the fragment, such as the dialog's
                // backdrop, show through.
                webView.setBackgroundColor(Color.TRANSPARENT);
            }
            // Only the first load goes through loadUrl, and later link taps pass through
            // shouldOverrideUrlLoading.
            webView.loadUrl(webTransportModel.url);
        }
        return webView;
    }

    public interface OverrideUrlCallBack {
        /** Returns true when it has handled the url, so the WebView does not load it. */
        boolean shouldOverrideUrl(WebView view, String url);
    }
}
