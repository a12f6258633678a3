/*
 * Shows an about screen with the app version and rows that open a store page or one of six bundled
 * HTML documents. The version pair from Utils.getAppVersionCode fills two text views. Each about
 * row calls showAbout with the same header string and its own asset path, and showAbout hands both
 * to a RulesAndAgreementsFragment through the activity's changeFragment.
 */
package com.syvotix.app.ui.activities.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvotix.app.R;
import com.syvotix.app.main.Utils;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.main.MainActivity;

public class AboutTheAppFragment extends BaseFragment {

    public static final String N = "About";

    MainActivity activity;
    @BindView(R.id.appVersionTv)
    TextView appVersionTv;
    @BindView(R.id.versionTv_AboutTheAppFrag)
    TextView versionTv;

    public AboutTheAppFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached at creation for all later callbacks; the cast throws ClassCastException if the
        // host is not a MainActivity.
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_the_app, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity.showMenuBottom(false);
        activity.setCurrentFragment(this);
        // ver must hold at least two entries: ver[1] appears alone and in parentheses, and ver[0]
        // only in the label, so {"1.2", "34"} shows "34" and "Версия 1.2 (34)".
        String[] ver = Utils.getAppVersionCode(activity);
        appVersionTv.setText(ver[1]);
        versionTv.setText("Версия " + ver[0] + " (" + ver[1] + ")");
    }

    @OnClick(R.id.rateTheAppCl_AboutTheAppFrag)
    void onRateTheAppClClick() {
        // ACTION_VIEW with an https Uri lets the system pick the app that opens it; if none can,
        // startActivity throws ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.syvotix.app")));
    }

    /**
     * Every about row passes the same title, so only the path tells the documents apart.
     */
    private void showAbout(String title, String path) {
        RulesAndAgreementsFragment frag = new RulesAndAgreementsFragment(title, path);
        activity.changeFragment(frag, "RulesAndAgreementsFragment");
    }

    @OnClick(R.id.about1Cl_AboutTheAppFrag)
    void onAbout1ClClick() {
        showAbout(getString(R.string.about_header), "file:///android_asset/about_1.html");
    }

    @OnClick(R.id.about2Cl_AboutTheAppFrag)
    void onAbout2ClClick() {
        showAbout(getString(R.string.about_header), "file:///android_asset/about_2.html");
    }

    @OnClick(R.id.about3Cl_AboutTheAppFrag)
    void onAbout3ClClick() {
        showAbout(getString(R.string.about_header), "file:///android_asset/about_3.html");
    }

    @OnClick(R.id.about4Cl_AboutTheAppFrag)
    void onAbout4ClClick() {
        showAbout(getString(R.string.about_header), "file:///android_asset/about_4.html");
    }

    @OnClick(R.id.about5Cl_AboutTheAppFrag)
    void onAbout5ClClick() {
        showAbout(getString(R.string.about_header), "file:///android_asset/about_5.html");
    }

    @OnClick(R.id.about6Cl_AboutTheAppFrag)
    void onAbout6ClClick() {
        showAbout(getString(R.string.about_header), "file:///android_asset/about_6.html");
    }

    @OnClick(R.id.backIv_AboutTheAppFrag)
    void onBackIvClick() {
        // Back is handed to the activity.
        activity.onBackPressed();
    }
}
