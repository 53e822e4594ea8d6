package com.dorronex.cloudtree.view.pageIndicator;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A pager fragment that builds its content only when first shown: onCreateViewLazy runs when the
 * page becomes visible, onResumeLazy each time it resumes while visible, onDestroyViewLazy when a
 * built view goes away. Subclasses fill the page with setContentView and look views up with
 * findViewById.
 */
public class LazyFragment extends Fragment {
    private FrameLayout mContainer;
    private LayoutInflater mInflater;
    private Bundle mSavedState;
    private boolean mCreated;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        mSavedState = savedInstanceState;
        mContainer = new FrameLayout(inflater.getContext());
        if (getUserVisibleHint())
            createLazy();
        return mContainer;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mContainer != null && !mCreated) {
            createLazy();
            if (isResumed())
                onResumeLazy();
        }
    }

    private void createLazy() {
        mCreated = true;
        onCreateViewLazy(mSavedState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCreated && getUserVisibleHint())
            onResumeLazy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCreated)
            onDestroyViewLazy();
        mCreated = false;
        mContainer = null;
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onResumeLazy() {
    }

    protected void onDestroyViewLazy() {
    }

    public void setContentView(int layoutResId) {
        mContainer.removeAllViews();
        mInflater.inflate(layoutResId, mContainer, true);
    }

    public View findViewById(int id) {
        return mContainer == null ? null : mContainer.findViewById(id);
    }
}
