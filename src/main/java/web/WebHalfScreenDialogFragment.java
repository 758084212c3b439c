/*
 * Shows a web page inside a dialog fragment by hosting a WebHalfScreenFragment as a child
 * fragment, cancelable and using the HeightFullScreen gravity. Callers construct it, call
 * bindModel with the page's model and then show it. init then hands the model to the child and
 * adds the child. bindModel registers the dialog on the EventBus and onDestroyView unregisters it,
 * so a CLOSE_WEB message can close the dialog while its view exists. Close paths in this class go
 * through dismiss, which then notifies the optional dismiss callback, and links of one kind are
 * handed to WebActivity instead of loading here.
 */
package web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;

import com.example.basebean.bean.WebTransportModel;
import com.example.basebean.bean.event.MessageEvent;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quararen.ut.helper.ActivityManager;
import com.galmeto.base.R;
import com.galmeto.base.constants.AppConstant;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WebHalfScreenDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Set only by bindModel; if it stays null, init gives the child fragment no model.
     */
    WebTransportModel transportModel;
    ConstraintLayout rootLayout;
    private WebHalfScreenFragment webFragment;

    private Callback dismissCallback;

    View rootView;

    public static WebHalfScreenDialogFragment newInstance() {
        return new WebHalfScreenDialogFragment();
    }

    /**
     * Cancelable and gravity are applied at construction, before any lifecycle callback runs.
     */
    public WebHalfScreenDialogFragment() {
        applyCancelable(true);
        applyGravityStyle(GravityEnum.HeightFullScreen);
    }

    /**
     * Must run before init for the model to reach the child fragment; calling it again replaces
     * the model but does not register a second time.
     */
    public void bindModel(WebTransportModel model) {
        transportModel = model;

        // Class.forName throws when the room activity class is absent; the catch then leaves both
        // in-room flags untouched.
        try {
            Class roomClass = Class.forName("com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity");
            transportModel.setInRoom(false);
            // dialogInRoom becomes true only when ActivityManager reports that activity as
            // existing, and inRoom is forced false whenever the lookup succeeds.
            transportModel.setDialogInRoom(ActivityManager.getInstance().isActivityExist(roomClass));
        } catch (Exception e) {
            // ignored when the room activity class is not available
        }

        // EventBus throws if an already registered subscriber registers again, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.webdialog_view;
    }

    @Override
    public void createViewModelAndObserveLiveData() {

    }

    @Override
    public void init() {
        // getView() is null until the layout is inflated, so this relies on init running after
        // view creation.
        rootView = getView();
        rootLayout = rootView.findViewById(R.id.clRoot);

        webFragment = new WebHalfScreenFragment();
        if (transportModel != null) {
            transportModel.setTrans(true);
            webFragment.setWebTransportModel(transportModel);
        }

        webFragment.setOverrideUrlCallBack(new WebHalfScreenFragment.OverrideUrlCallBack() {
            @Override
            public boolean shouldOverrideUrl(WebView view, String s) {
                // A link containing both autumnCard2021 and auid=0 opens WebActivity with a new
                // model (burType 109, out-of-room type) and returns true. Every other link returns
                // false.
                if (s.contains("autumnCard2021") && s.contains("auid=0")) {
                    WebTransportModel model = new WebTransportModel();
                    model.url = s;
                    model.title = "星卡";
                    model.burType = 109;
                    model.liveRoomType = AppConstant.LiveRoomType.INSTANCE.getOutLiveRoom();
                    WebActivity.start(getActivity(), model);
                    return true;
                } else {
                    return false;
                }
            }
        });

        // A click on clRoot that no child view consumes closes the dialog; the tracing calls
        // around dismiss add no behavior.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The child manager ties the web fragment to this dialog's lifecycle.
        // commitAllowingStateLoss lets the add go through even after state was saved, at the cost
        // of the transaction not being restored.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.addToBackStack("");
        transaction.add(R.id.flRoot, webFragment, "WebDialogFragment").show(webFragment);
        transaction.commitAllowingStateLoss();
    }


    /**
     * Only tracing hooks run here; a click routed to this listener does nothing else.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * The callback fires after the dialog is dismissed, for clicks on clRoot and CLOSE_WEB events
     * alike.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }

    public interface Callback {
        void onDismiss();
    }


    /**
     * A CLOSE_WEB event with no model closes every registered dialog. With a String model, only a
     * dialog whose url is contained in it closes: url /pay matches /pay?step=2 but not /shop.
     * Other model types and other messages are ignored.
     */
    @Subscribe
    public void onEvent(MessageEvent event) {
        if (event.getMessage().equals("CLOSE_WEB")) {
            if (event.getModel() != null) {
                if (event.getModel() instanceof String && ((String) event.getModel()).contains(transportModel.url)) {
                    dismiss();
                }
            } else {
                dismiss();
            }
        }
    }

    public void setDismissCallback(Callback callback) {
        dismissCallback = callback;
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    public NBSTraceUnit traceUnit;

    /**
     * These lifecycle overrides only wrap the super call in tracing begin and end calls keyed by
     * the class name; they change no behavior.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "web.WebHalfScreenDialogFragment", container);
        View v = super.onCreateView(inflater, container, savedInstanceState);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "web.WebHalfScreenDialogFragment");
        return v;
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "web.WebHalfScreenDialogFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "web.WebHalfScreenDialogFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "web.WebHalfScreenDialogFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "web.WebHalfScreenDialogFragment");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
