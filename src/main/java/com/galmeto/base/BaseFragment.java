/*
 * Runs a fixed setup sequence for ViewModel-backed fragments. onAttach keeps the context and
 * onCreateView inflates requestLayoutId. onViewCreated then fetches the child fragment manager and
 * the ViewModel before calling the four hooks in order, so every hook can use viewModel and
 * supportFM.
 */
package com.galmeto.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's fragments. Once the view exists it makes the ViewModel named by the type
 * argument (with the arguments), then runs initView, observeLiveData, setViewData and initData.
 */
public abstract class BaseFragment<VM extends ViewModel> extends Fragment {
    protected VM viewModel;
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected FragmentManager supportFM;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(requestLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        supportFM = getChildFragmentManager();
        // Built here rather than in onCreate, so viewModel is null before onViewCreated;
        // getClass() passes the concrete subclass, whose type argument is looked up.
        viewModel = BaseActivity.createViewModel(this, getClass(), requireActivity().getApplication(), getArguments());
        initView(view);
        // initView runs first so the views exist before observers fill them, and observers are
        // attached before initData starts loading.
        observeLiveData();
        setViewData(savedInstanceState);
        initData(getArguments());
    }

    protected abstract int requestLayoutId();

    protected abstract void initView(View rootView);

    protected abstract void observeLiveData();

    protected abstract void setViewData(Bundle savedInstanceState);

    protected abstract void initData(Bundle argments);

    public Context getActivityContext() {
        return getActivity();
    }

    public void registEventBus(Object subscriber) {
        // EventBus throws if a subscriber registers twice, so with this check repeated calls
        // register only once.
        if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber);
    }

    public void unregisterEventBus(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
