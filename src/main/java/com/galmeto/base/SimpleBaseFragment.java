/*
 * Gives ViewModel-free fragments the same flow as BaseFragment, without the context field, child
 * manager or EventBus helpers. The layout is inflated unattached, then initView gets the root and
 * setViewData gets the saved state, which is null on first creation.
 */
package com.galmeto.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/** Base of fragments without a ViewModel: inflates requestLayoutId, then runs initView and setViewData. */
public abstract class SimpleBaseFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(requestLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Runs after initView so the views it fills have already been found.
        setViewData(savedInstanceState);
    }

    protected abstract int requestLayoutId();

    protected abstract void initView(View contentView);

    protected abstract void setViewData(Bundle savedInstanceState);
}
