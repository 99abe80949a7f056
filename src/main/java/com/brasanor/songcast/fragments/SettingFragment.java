/*
 * Settings screen with three rows. My account pushes MyAccountFragment into the home container
 * with a back-stack entry. Music preferences opens MusicPreferencesActivity with the addGenres
 * type. Logout runs LogoutAsyncTask on the host activity. The header gets the settings title, and
 * its menu button is wired to HomeActivity's menu handler, so the screen must live inside
 * HomeActivity.
 */
package com.brasanor.songcast.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasanor.songcast.R;
import com.brasanor.songcast.activity.HomeActivity;
import com.brasanor.songcast.activity.MusicPreferencesActivity;
import com.brasanor.songcast.helperobject.LogoutAsyncTask;

/**
 * Settings: the user's account, music preferences and logout.
 */
public class SettingFragment extends BaseFragment {

    public static Fragment getInstance() {
        return new SettingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the view to the container.
        return inflater.inflate(R.layout.fragment_setting, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHeader(view);
        view.findViewById(R.id.my_account).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.music_preferences).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.logout_row).setOnClickListener(mOnClickListener);
    }

    /**
     * The header's logout, search and search logo stay hidden, as the header layout has them.
     */
    protected void initHeader(View view) {
        ((TextView) view.findViewById(R.id.header_title)).setText(R.string.settings);
        view.findViewById(R.id.menu_handler).setOnClickListener(((HomeActivity) getActivity()).mMenuHandler);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.my_account:
                    // The back-stack entry means Back from My account returns to settings.
                    FragmentTransaction.pushFragment(R.id.container, SettingFragment.this, new MyAccountFragment(), true);
                    break;
                case R.id.music_preferences:
                    Intent intent = new Intent(getActivity(), MusicPreferencesActivity.class);
                    // Only Type is set here; no signUp extra is passed, unlike the sign-up flows.
                    intent.putExtra(getString(R.string.Type), getString(R.string.addGenres));
                    startActivity(intent);
                    break;
                case R.id.logout_row:
                    // A new task is built on each tap, since an AsyncTask can execute only once.
                    new LogoutAsyncTask(getActivity()).execute();
                    break;
            }
        }
    };
}
