/*
 * Gives the tab fragments one inflated root view, helpers for the host activity and its action
 * bar, and a search hook that does nothing by default. findView returns views only after
 * onCreateView has run.
 */
package com.zenlanor.privacysecurity.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the tab fragments: inflates the layout that the subclass names and keeps its root for
 * findView.
 */
public abstract class BaseFragment extends Fragment {
    private View rootView;

    public abstract int getLayoutResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to container itself.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        return rootView;
    }

    public View findView(int id) {
        // Null before onCreateView has run.
        return rootView == null ? null : rootView.findViewById(id);
    }

    /** The activity the fragment is attached to. */
    public Context getHostContext() {
        // Null while the fragment is not attached.
        return getActivity();
    }

    /** The application, or null once detached. */
    public Context getAppContext() {
        FragmentActivity activity = getActivity();
        return activity == null ? null : activity.getApplicationContext();
    }

    /** Sets the host's action bar title. */
    public void setActionBarTitle(int resId) {
        // instanceof is false for null, so a detached fragment changes nothing.
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(resId);
            }
        }
    }

    /** True when the fragment no longer has a live activity to work with. */
    public boolean isActivityUnavailable() {
        FragmentActivity activity = getActivity();
        // A finishing activity counts as unavailable, even though getActivity still returns it.
        return activity == null || !isAdded() || isDetached() || activity.isFinishing();
    }

    /** Hook for the fragments that filter their list; none by default. */
    public void onSearchQuery(String query) {
    }
}
