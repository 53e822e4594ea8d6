package com.dorronex.cloudtree.activities.baby_show;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorronex.cloudtree.activities.baby_show.widget.NetRequestState;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the baby-show and growth-chart fragments: inflates getLayoutName(), binds its views
 * with ButterKnife, then calls doInit() and beloadData() (after showing the waiting dialog when
 * isNeedShowLoadingView()).
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;

    private Unbinder mUnbinder;
    private NetRequestState mProgressDialog;

    protected abstract int getLayoutName();

    /** Sets up the views and adapters; runs once the views are bound. */
    protected abstract void doInit();

    /** Loads the data into the views; runs after doInit(). */
    protected abstract void beloadData();

    protected abstract boolean isNeedShowLoadingView();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutName(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        doInit();
        if (isNeedShowLoadingView()) {
            showProcee();
        }
        beloadData();
        return view;
    }

    @Override
    public void onDestroyView() {
        dismissProcess();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroyView();
    }

    protected void showProcee() {
        if (mProgressDialog == null) {
            mProgressDialog = new NetRequestState(mContext);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    protected void dismissProcess() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
