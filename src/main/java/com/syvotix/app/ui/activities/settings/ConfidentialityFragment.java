/*
 * Lets the active user switch two privacy settings. When the view is created it reads the stored
 * settings for the user from the database manager and sets the checkboxes from them, with the
 * phone box checked by default when nothing is stored. On every pause it turns the boxes back into
 * 0/1 values and sends them through the API manager, showing any error as a banner. The int fields
 * carry these values between those steps.
 */
package com.syvotix.app.ui.activities.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.dto.UserSettingsItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.main.MainActivity;

public class ConfidentialityFragment extends BaseFragment {

    public static final String N = "Confidentiality";

    MainActivity activity;
    @BindView(R.id.hidePhoneNumberChb_ConfidentialityFrag)
    CheckBox hidePhoneNumberChb;
    @BindView(R.id.hideLocationChb_ConfidentialityFrag)
    CheckBox hideLocationChb;
    @BindView(R.id.noInternetTv)
    TextView noInternetTv;
    int hidePhoneNumber;
    int hideLocation;
    int userId;

    public ConfidentialityFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
        // When there is no host activity, userId keeps its default of 0.
        if (activity == null) return;
        userId = Project.getProject().getUserManager().getActiveUserId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confidentiality, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity.showMenuBottom(false);
        activity.setCurrentFragment(this);
        UserSettingsItem list = Project.getProject().getDBManager().getNotificationSettings(userId);
        L.log(N, "onViewCreated(): list = " + list, IConstants.TMP_SHOW,
                "Temp", 1);
        // With no stored settings the boxes get their defaults, the phone box checked and the
        // location box unchecked, and the int fields stay 0.
        if (list == null) {
            hidePhoneNumberChb.setChecked(true);
            hideLocationChb.setChecked(false);
            return;
        }
        // The phone mapping is inverted: a stored 0 checks the box and 1 leaves it unchecked. For
        // location, 1 checks the box.
        hidePhoneNumber = list.getShowPhoneNumber();
        hidePhoneNumberChb.setChecked(hidePhoneNumber == 0);
        hideLocation = list.getHideLocation();
        hideLocationChb.setChecked(hideLocation == 1);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This reverses the mapping above, so a checked phone box sends 0 and a checked location
        // box sends 1. It runs on every pause, even when nothing changed.
        hidePhoneNumber = !hidePhoneNumberChb.isChecked() ? 1 : 0;
        hideLocation = hideLocationChb.isChecked() ? 1 : 0;
            Project.getProject().getAPIManager().updateUserSettings(
                    hidePhoneNumber,
                    hideLocation,
                    (e) -> {
                        // Errors are shown as a banner and the success log is skipped.
                        if (e != null) {
                            activity.showError(e.getMessage(), activity, IConstants.ERROR_TYPE.BANNER);
                            return;
                        }
                        L.log("Confidentiality",
                                "updateUserSettings(): done : hidePhoneNumber = " +
                                        hidePhoneNumber + " : hideLocation = " + hideLocation,
                                IConstants.TMP_SHOW, "Temp", 1);
                    });
    }

    @OnClick(R.id.backIv)
    void onBackIvClick() {
        activity.onBackPressed();
    }

    @OnClick(R.id.noInternetTv)
    void onNoInternetTvClick() {
        // The null check covers a click arriving after unbind has cleared the field.
        if (noInternetTv != null) noInternetTv.setVisibility(View.GONE);
    }
}
