/*
 * Wires the two buttons of a subclass's layout to an optional listener, passing getResult as the
 * data; subclasses override getResult to hand back what the user chose. Taps never dismiss the
 * dialog, so the listener decides whether to close it.
 */
package com.galmeto.base.dialog.lifecycledialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galmeto.base.R;

/** A dialog with a positive (tvPositive) and a negative (tvNegative) button, reported to its listener. */
public abstract class BasePNdialogFragment extends DialogFragment {

    public interface BasePNdialogListener {
        void onDialogPositiveClick(@NonNull DialogFragment dialog, @NonNull Object any);

        void onDialogNegativeClick(@NonNull DialogFragment dialog, @NonNull Object any);
    }

    protected BasePNdialogListener mDefaultListener;

    public void setMDefaultListener(BasePNdialogListener listener) {
        mDefaultListener = listener;
    }

    protected abstract int getViewLayoutId();

    /** What the buttons hand to the listener. */
    @NonNull
    protected Object getResult() {
        // An empty string by default, so the listener always gets a non-null value.
        return "";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getViewLayoutId(), container, false);
        // The layout must contain tvPositive and tvNegative; a missing id gives null here and the
        // call throws.
        view.findViewById(R.id.tvPositive).setOnClickListener(v -> {
            // The listener is read at tap time, so it may be set after the view is created.
            if (mDefaultListener != null) {
                mDefaultListener.onDialogPositiveClick(this, getResult());
            }
        });
        view.findViewById(R.id.tvNegative).setOnClickListener(v -> {
            if (mDefaultListener != null) {
                mDefaultListener.onDialogNegativeClick(this, getResult());
            }
        });
        return view;
    }
}
