/*
 * Shows a WebHalfScreenFragment inside a full-height dialog. setTransportModel must be called
 * before init builds the page, and on dismiss the default listener receives that same model.
 */
package web;

import android.content.DialogInterface;

import com.example.basebean.bean.WebTransportModel;
import com.galmeto.base.R;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum;

/** A web page in a dialog; a tap outside the page closes it, and the default listener hears of the close. */
public class WebDialogFragment extends BaseDialogFragment {
    private WebTransportModel transportModel;

    public static WebDialogFragment newInstance() {
        return new WebDialogFragment();
    }

    public WebDialogFragment() {
        // The gravity style is applied at construction, before any view exists.
        applyGravityStyle(GravityEnum.HeightFullScreen);
    }

    public void setTransportModel(WebTransportModel model) {
        transportModel = model;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.webdialog_view;
    }

    @Override
    public void init() {
        WebHalfScreenFragment webFragment = new WebHalfScreenFragment();
        webFragment.setWebTransportModel(transportModel);
        // A tap on clRoot dismisses the dialog.
        requireView().findViewById(R.id.clRoot).setOnClickListener(v -> dismiss());
        // commitAllowingStateLoss lets the page be added even after state was saved, at the cost
        // of that transaction not being kept.
        getChildFragmentManager().beginTransaction().add(R.id.flRoot, webFragment).commitAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getMDefaultListener() != null) {
            // The listener gets the model the page was opened with.
            getMDefaultListener().onDismiss(this, transportModel);
        }
    }
}
