/*
 * Runs a first-launch consent screen with two panels in one layout: a fullscreen welcome panel
 * whose two texts carry tappable links, and a rules panel whose WebView shows a bundled HTML page
 * chosen by the tapped link. onCreate binds views, builds both link texts with setStr and paints
 * the consent icons. Each link handler loads its page and calls showRules, while the back arrow or
 * back key calls showWelcome. The two consent flags, toggled by their icons, gate the continue
 * button, which stores preferences and opens either onboarding or the main screen.
 */
package com.syvotix.app.ui.activities.start;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvotix.app.R;
import com.syvotix.app.main.Utils;
import com.syvotix.app.ui.activities.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {

    /**
     * True while the welcome panel is shown; onBackPressed uses it to choose between returning to
     * that panel and leaving the activity.
     */
    boolean welcomeFlag;
    /**
     * Consent flags toggled by the two icons; both must be true for continue to be enabled and to
     * act. They are reset in onCreate and not restored from savedInstanceState.
     */
    boolean termsOfUseFlag;
    boolean privacyPolicyFlag;

    @BindView(R.id.welcomeCl_WelcomeAct)
    ConstraintLayout welcomeCl;
    @BindView(R.id.usageRulesIv_WelcomeAct)
    ImageView usageRulesIv;
    @BindView(R.id.usageRulesTv_WelcomeAct)
    TextView usageRulesTv;
    @BindView(R.id.privacyPolicyIv_WelcomeAct)
    ImageView privacyPolicyIv;
    @BindView(R.id.privacyPolicyTv_WelcomeAct)
    TextView privacyPolicyTv;

    @BindView(R.id.rulesCl_WelcomeAct)
    ConstraintLayout rulesCl;
    @BindView(R.id.headerTv_WelcomeAct)
    TextView headerTv;

    @BindView(R.id.continueTv_WelcomeAct)
    TextView continueTv;

    @BindView(R.id.infoWv_WelcomeAct)
    WebView infoWv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // Binding must follow setContentView because the lookup runs against the window's decor
        // view, and every method below touches the bound fields.
        unbinder = ButterKnife.bind(this);

        showWelcome();

        // Type 1 fills the usage-rules text with one link; type 2 fills the privacy text with up
        // to five, each opening its own asset page.
        setStr(getString(R.string.about_1), getString(R.string.about_1_1), "", "",
                "", "", 1);
        setStr(getString(R.string.about_2), getString(R.string.about_2_1), getString(R.string.about_2_2),
                getString(R.string.about_2_3), getString(R.string.about_2_4), getString(R.string.about_2_5), 2);

        termsOfUseFlag = false;
        privacyPolicyFlag = false;

        updateChecked();
    }

    /**
     * Builds a SpannableString of s with a clickable span on each non-empty word, in order word1
     * to word5, and installs it in the text view picked by type. word1 opens about1.html for type
     * 1 and about2.html otherwise; word2 to word5 open about3 to about6.
     */
    private void setStr(String s, String word1, String word2, String word3, String word4, String word5, int type) {
        SpannableString spannableString = new SpannableString(s);

        List<Pair<String, View.OnClickListener>> pairs = new ArrayList<>();
        pairs.add(new Pair<>(word1, view -> {
            if (type == 1)
                show1_1();
            else
                show2_1();
        }));
        if (!isEmpty(word2))
            pairs.add(new Pair<>(word2, view -> show2_2()));
        if (!isEmpty(word3))
            pairs.add(new Pair<>(word3, view -> show2_3()));
        if (!isEmpty(word4))
            pairs.add(new Pair<>(word4, view -> show2_4()));
        if (!isEmpty(word5))
            pairs.add(new Pair<>(word5, view -> show2_5()));

        // Each search starts one past the previous match, so the words must appear in s in list
        // order. For s = "see a and b", "a" is found at 4, then "b" is searched from 5 and found
        // at 10. A word not found gives -1, which setSpan rejects.
        int currentIdx = -1;
        for (Pair<String, View.OnClickListener> link : pairs) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // Clears the selection LinkMovementMethod places over the touched span and
                    // redraws the text before running the word's handler.
                    Selection.setSelection(((SpannableString) ((TextView) view).getText()), 0);
                    view.invalidate();
                    link.second.onClick(view);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Draws each link in link_color and underlined, whatever the text view's own
                    // color.
                    ds.setColor(getColor(R.color.link_color));
                    ds.setUnderlineText(true);
                }
            };
            currentIdx = s.indexOf(link.first, currentIdx + 1);
            spannableString.setSpan(clickableSpan, currentIdx, currentIdx + link.first.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (type == 1) {
            // LinkMovementMethod routes taps to the ClickableSpans; without it the links draw but
            // do nothing.
            usageRulesTv.setMovementMethod(LinkMovementMethod.getInstance());
            usageRulesTv.setText(spannableString, TextView.BufferType.SPANNABLE);
        } else {
            privacyPolicyTv.setMovementMethod(LinkMovementMethod.getInstance());
            privacyPolicyTv.setText(spannableString, TextView.BufferType.SPANNABLE);
        }
    }

    private void showWelcome() {
        welcomeFlag = true;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        welcomeCl.setVisibility(View.VISIBLE);
        rulesCl.setVisibility(View.GONE);

        // Replaces the page last loaded with empty HTML, so the hidden WebView holds nothing.
        infoWv.loadData("", "text/html", "utf-8");
    }

    private void showRules() {
        welcomeFlag = false;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        welcomeCl.setVisibility(View.GONE);
        rulesCl.setVisibility(View.VISIBLE);
    }

    private void show1_1() {
        headerTv.setText(getString(R.string.about_header));

        // A transparent background lets the rules panel show through the page; show2_1 to show2_5
        // repeat these steps with their own asset file.
        infoWv.setBackgroundColor(Color.TRANSPARENT);
        infoWv.loadUrl("file:///android_asset/about1.html");

        showRules();
    }

    private void show2_1() {
        headerTv.setText(getString(R.string.about_header));

        infoWv.setBackgroundColor(Color.TRANSPARENT);
        infoWv.loadUrl("file:///android_asset/about2.html");

        showRules();
    }

    private void show2_2() {
        headerTv.setText(getString(R.string.about_header));

        infoWv.setBackgroundColor(Color.TRANSPARENT);
        infoWv.loadUrl("file:///android_asset/about3.html");

        showRules();
    }

    private void show2_3() {
        headerTv.setText(getString(R.string.about_header));

        infoWv.setBackgroundColor(Color.TRANSPARENT);
        infoWv.loadUrl("file:///android_asset/about4.html");

        showRules();
    }

    private void show2_4() {
        headerTv.setText(getString(R.string.about_header));

        infoWv.setBackgroundColor(Color.TRANSPARENT);
        infoWv.loadUrl("file:///android_asset/about5.html");

        showRules();
    }

    private void show2_5() {
        headerTv.setText(getString(R.string.about_header));

        infoWv.setBackgroundColor(Color.TRANSPARENT);
        infoWv.loadUrl("file:///android_asset/about6.html");

        showRules();
    }

    @OnClick(R.id.backIv_WelcomeAct)
    void onBackIvClick() {
        showWelcome();
    }

    @Override
    public void onBackPressed() {
        // From the rules panel, back returns to the welcome panel; only from the welcome panel
        // does it leave the activity.
        if (!welcomeFlag)
            showWelcome();
        else
            super.onBackPressed();
    }

    @OnClick(R.id.usageRulesIv_WelcomeAct)
    void onUsageRulesIvClick() {
        termsOfUseFlag = !termsOfUseFlag;
        updateChecked();
    }

    @OnClick(R.id.privacyPolicyIv_WelcomeAct)
    void onPrivacyPolicyIvClick() {
        privacyPolicyFlag = !privacyPolicyFlag;
        updateChecked();
    }

    private void updateChecked() {
        usageRulesIv.setImageDrawable(getDrawable(termsOfUseFlag ? R.drawable.ic_welcome_active : R.drawable.ic_welcome_inactive));
        privacyPolicyIv.setImageDrawable(getDrawable(privacyPolicyFlag ? R.drawable.ic_welcome_active : R.drawable.ic_welcome_inactive));
        continueTv.setEnabled(termsOfUseFlag && privacyPolicyFlag);
    }

    @OnClick(R.id.continueTv_WelcomeAct)
    void onContinueTvClick() {
        // Acts only when both consents are given, matching the enabled state from updateChecked.
        // It stores start_app_flag2 as true and lir_mode as false and calls setLirMode(false)
        // before navigating.
        if (termsOfUseFlag && privacyPolicyFlag) {
            Utils.putBooleanPref("start_app_flag2", true);
            Utils.putBooleanPref("lir_mode", false);
            setLirMode(false);
            // When checkOnBoarding(20) is false, onboarding screen 20 opens with MapFragment
            // stored as the last opened fragment and this activity finishes; otherwise
            // openMainActivity takes over.
            if (!Utils.checkOnBoarding(20)) {
                Utils.putStringPref("last_opened_fragment", "MapFragment");
                Intent intent = new Intent(this, OnBoardingActivity.class);
                intent.putExtra("id", 20);
                startActivity(intent);
                finish();
            } else {
                openMainActivity();
            }
        }
    }

}
