package com.zenlanor.privacysecurity.Fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenlanor.privacysecurity.OnlineThemeViewerActivity;
import com.zenlanor.privacysecurity.PrivacySecurityApplication;

/**
 * A tap on an online theme opens the viewer on the shown list at that theme.
 */
final class OnlineThemeFragment$1 implements AdapterView.OnItemClickListener {
    final OnlineThemeFragment fragment;

    OnlineThemeFragment$1(OnlineThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((PrivacySecurityApplication) fragment.getAppContext()).wallpapers = fragment.themes;
        Intent intent = new Intent(fragment.getActivity(), OnlineThemeViewerActivity.class);
        intent.putExtra("position", position);
        fragment.startActivityForResult(intent, 1);
    }
}
