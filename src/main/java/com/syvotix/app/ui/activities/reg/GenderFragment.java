/*
 * Shows the gender step of registration: the user taps one of two option panels, the choice is
 * highlighted, and the next button saves the profile and moves on to the interests step. gender
 * holds 0 for no choice, 1 for female and 2 for male. The click handlers set gender and then
 * restyle both panels through the matching set-active method. The username, name and birthday from
 * earlier steps arrive through the constructor and arguments and are passed on in the profile
 * update and to the next fragment.
 */
package com.syvotix.app.ui.activities.reg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.main.MainActivity;

public class GenderFragment extends BaseFragment {
    /**
     * Log tag passed to L.log.
     */
    public static final String N = "Gender";

    int userId;
    MainActivity act;
    String username, name, birthday; int gender;

    @BindView(R.id.femaleCl_GenderFrag) ConstraintLayout femaleCl;
    @BindView(R.id.femaleTv_GenderFrag) TextView femaleTv;
    @BindView(R.id.femaleIv_GenderFrag) ImageView femaleIv;
    @BindView(R.id.maleCl_GenderFrag) ConstraintLayout maleCl;
    @BindView(R.id.maleTv_GenderFrag) TextView maleTv;
    @BindView(R.id.maleIv_GenderFrag) ImageView maleIv;
    @BindView(R.id.nextBtnTv_GenderFrag) TextView nextBtnTv;

    public GenderFragment() {}
    /**
     * username, name and birthday are also kept in the arguments, so a recreated fragment gets
     * them back in onCreate.
     */
    public GenderFragment(String username, String name, String birthday) {
        this.username=username;
        this.name=name;
        this.birthday=birthday;
        Bundle args = new Bundle();
        args.putString("username", username);
        args.putString("name", name);
        args.putString("birthday", birthday);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Each value falls back to the current field value only when the key is absent or maps
            // to null.
            username = getArguments().getString("username", username);
            name = getArguments().getString("name", name);
            birthday = getArguments().getString("birthday", birthday);
        }
        // The host is cast to MainActivity, so hosting this fragment in any other activity throws
        // ClassCastException here.
        act = (MainActivity) getActivity();
        userId = Project.getProject().getUserManager().getActiveUserId();
        // The choice resets only when the fragment is created. onCreate does not run again when
        // only the view is rebuilt from the back stack, so the pick survives and onViewCreated
        // redraws it.
        gender=0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gender, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        L.log(N, "onViewCreated()", IConstants.REG_SHOW.booleanValue(), "Registration");
        act.setCurrentFragment(this);
        act.showMenuBottom(false);
        // Lets the window draw past the system bars while this screen is shown.
        act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // Restores the selection styling; with no choice yet, the next button is styled inactive.
        if(gender==1) femaleSetActive();
        else if(gender==2) maleSetActive();
        else setNextBtnInactive(nextBtnTv);
    }

    @OnClick(R.id.femaleCl_GenderFrag) void onFemaleClClick() {
        gender=1;
        femaleSetActive();
    }
    /**
     * Styles the female panel as selected, with the active background and white text and icon, and
     * resets the male panel to the plain background and gray icon. maleSetActive mirrors this, so
     * whichever runs last wins.
     */
    private void femaleSetActive() {
        femaleCl.setBackground(getDrawable(R.drawable.bg_gender_btn_active));
        femaleTv.setTextColor(getColor(R.color.white));
        femaleIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_quiz_female_white));
        maleCl.setBackground(getDrawable(R.drawable.et_phone_bg));
        maleTv.setTextColor(getColor(R.color.black_lir));
        maleIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_quiz_male_gray));
        setNextBtnActive(nextBtnTv);
    }
    @OnClick(R.id.maleCl_GenderFrag) void onMaleClClick() {
        gender=2;
        maleSetActive();
    }
    private void maleSetActive() {
        maleCl.setBackground(getDrawable(R.drawable.bg_gender_btn_active));
        maleTv.setTextColor(getColor(R.color.white));
        maleIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_quiz_male_white));
        femaleCl.setBackground(getDrawable(R.drawable.et_phone_bg));
        femaleTv.setTextColor(getColor(R.color.black_lir));
        femaleIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_quiz_female_gray));
        setNextBtnActive(nextBtnTv);
    }

    /**
     * Shows progress and sends the update with username, name, birthday and gender, with zero or
     * empty values for the rest. The callback hides progress, then either shows the error as an
     * alert or moves on to InterestsFragment with the same four values.
     */
    @OnClick(R.id.nextBtnTv_GenderFrag) void onNextBtnTvClick() {
        act.showProgress(true);
        Project.getProject().getUserManager().updateUserProfile(userId,username,0,name,birthday,gender,"","",0,0,0,
                0,0,0,false,e -> {
            act.showProgress(false);
            if(e!=null) act.showError(e.getMessage(),act, IConstants.ERROR_TYPE.ALERT);
            else act.changeFragment(new InterestsFragment(username,name,birthday,gender),"InterestsFragment");
        });
    }

    @OnClick(R.id.backBtnIv) void onBackBtnIvClick() {
        act.onBackPressed();
    }
}
