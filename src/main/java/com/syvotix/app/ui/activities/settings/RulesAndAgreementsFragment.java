/*
 * Shows a title in the header and loads the given path into a WebView with a transparent
 * background inside MainActivity. Both values go into the fragment arguments and are read back in
 * onCreate, so a copy re-created through the empty constructor keeps them. On display it hides the
 * bottom menu and registers itself as the current fragment; the back icon hands over to the
 * activity's back handling.
 */
package com.syvotix.app.ui.activities.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.main.MainActivity;

/**
 * Shows one of the bundled HTML documents (asset path) under a header, as WelcomeActivity does
 * for the terms. Opened from AboutTheAppFragment.
 */
public class RulesAndAgreementsFragment extends BaseFragment {

    /**
     * Name constant of this screen.
     */
    public static final String N = "Rules";

    MainActivity activity;
    String title;
    String path;

    @BindView(R.id.headerTv_RulesAndAgreements)
    TextView headerTv;
    @BindView(R.id.infoWv_RulesAndAgreements)
    WebView infoWv;

    public RulesAndAgreementsFragment() {
    }

    public RulesAndAgreementsFragment(String title, String path) {
        this.title = title;
        this.path = path;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("path", path);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("title", title);
            path = getArguments().getString("path", path);
        }
        // The cast requires the fragment to be hosted by MainActivity.
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rules_and_agreements, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bottom menu is hidden and this fragment is registered as the activity's current one
        // before the content is shown.
        activity.showMenuBottom(false);
        activity.setCurrentFragment(this);

        headerTv.setText(title);
        // The transparent WebView lets the layout's background show behind the document.
        infoWv.setBackgroundColor(Color.TRANSPARENT);
        // The path is handed to the WebView as a URL.
        infoWv.loadUrl(path);
    }

    @OnClick(R.id.backIv_RulesAndAgreements)
    void onBackIvClick() {
        // Back navigation is left to the activity, which decides what screen to return to.
        activity.onBackPressed();
    }
}
