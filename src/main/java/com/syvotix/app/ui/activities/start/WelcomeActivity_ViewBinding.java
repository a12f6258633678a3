/*
 * Connects a WelcomeActivity to its layout: the constructor finds each view by id under the source
 * view, casts it into the activity's field and attaches debounced click listeners that forward to
 * the activity's handlers. unbind reverses this by nulling the fields and detaching the listeners,
 * and may run only once.
 */
package com.syvotix.app.ui.activities.start;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind and null afterwards, which is how a second unbind is detected.
     */
    private WelcomeActivity target;

    /**
     * Views that got listeners, kept so unbind can detach them; the back icon has no field on the
     * activity and is reachable only here.
     */
    private View usageRulesIvView;
    private View privacyPolicyIvView;
    private View continueTvView;
    private View backIvView;

    public WelcomeActivity_ViewBinding(WelcomeActivity target) {
        // Uses the decor view as source, so the content view must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws, naming the field, when the id is missing from the layout or
        // the view has another type.
        target.welcomeCl = Utils.findRequiredViewAsType(source, R.id.welcomeCl_WelcomeAct, "field 'welcomeCl'", ConstraintLayout.class);
        view = Utils.findRequiredView(source, R.id.usageRulesIv_WelcomeAct, "field 'usageRulesIv' and method 'onUsageRulesIvClick'");
        target.usageRulesIv = Utils.castView(view, R.id.usageRulesIv_WelcomeAct, "field 'usageRulesIv'", ImageView.class);
        usageRulesIvView = view;
        // DebouncingOnClickListener ignores clicks that arrive before the previous click's reset
        // has been posted back to the main thread, so a fast double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUsageRulesIvClick();
            }
        });
        target.usageRulesTv = Utils.findRequiredViewAsType(source, R.id.usageRulesTv_WelcomeAct, "field 'usageRulesTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.privacyPolicyIv_WelcomeAct, "field 'privacyPolicyIv' and method 'onPrivacyPolicyIvClick'");
        target.privacyPolicyIv = Utils.castView(view, R.id.privacyPolicyIv_WelcomeAct, "field 'privacyPolicyIv'", ImageView.class);
        privacyPolicyIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPrivacyPolicyIvClick();
            }
        });
        target.privacyPolicyTv = Utils.findRequiredViewAsType(source, R.id.privacyPolicyTv_WelcomeAct, "field 'privacyPolicyTv'", TextView.class);
        target.rulesCl = Utils.findRequiredViewAsType(source, R.id.rulesCl_WelcomeAct, "field 'rulesCl'", ConstraintLayout.class);
        target.headerTv = Utils.findRequiredViewAsType(source, R.id.headerTv_WelcomeAct, "field 'headerTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.continueTv_WelcomeAct, "field 'continueTv' and method 'onContinueTvClick'");
        target.continueTv = Utils.castView(view, R.id.continueTv_WelcomeAct, "field 'continueTv'", TextView.class);
        continueTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onContinueTvClick();
            }
        });
        target.infoWv = Utils.findRequiredViewAsType(source, R.id.infoWv_WelcomeAct, "field 'infoWv'", WebView.class);
        view = Utils.findRequiredView(source, R.id.backIv_WelcomeAct, "method 'onBackIvClick'");
        backIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackIvClick();
            }
        });
    }

    @Override
    public void unbind() {
        WelcomeActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.welcomeCl = null;
        target.usageRulesIv = null;
        target.usageRulesTv = null;
        target.privacyPolicyIv = null;
        target.privacyPolicyTv = null;
        target.rulesCl = null;
        target.headerTv = null;
        target.continueTv = null;
        target.infoWv = null;

        // Removing the listeners drops their captured reference to the activity along with the
        // views' hold on them.
        usageRulesIvView.setOnClickListener(null);
        usageRulesIvView = null;
        privacyPolicyIvView.setOnClickListener(null);
        privacyPolicyIvView = null;
        continueTvView.setOnClickListener(null);
        continueTvView = null;
        backIvView.setOnClickListener(null);
        backIvView = null;
    }
}
