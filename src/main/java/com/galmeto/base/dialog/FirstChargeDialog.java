/*
 * Shows the first-charge layout and wires its go button: a tap closes the dialog, then runs the
 * callback if one was set. The callback can be set at any time before the tap.
 */
package com.galmeto.base.dialog;

import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.talbevia.live.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The first-charge offer shown to a user who has never recharged; taking it runs the callback. */
public class FirstChargeDialog extends BaseDialogFragment {
    private Function0<Unit> callback;

    public Function0<Unit> getCallback() {
        return callback;
    }

    public void setCallback(Function0<Unit> callback) {
        this.callback = callback;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.dialog_first_charge;
    }

    @Override
    public void init() {
        requireView().findViewById(R.id.tvFirstChargeGo).setOnClickListener(v -> {
            dismiss();
            // Without a callback the tap only closes the dialog.
            if (callback != null) {
                callback.invoke();
            }
        });
    }
}
