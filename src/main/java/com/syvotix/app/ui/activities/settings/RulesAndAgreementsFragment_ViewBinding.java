/*
 * Connects a RulesAndAgreementsFragment to its inflated layout. The header TextView and the
 * WebView are stored in the fragment's fields, and this screen's own back arrow id gets a click
 * listener that calls onBackIvClick. unbind clears both fields and the listener, and throws if
 * called a second time.
 */
package com.syvotix.app.ui.activities.settings;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class RulesAndAgreementsFragment_ViewBinding implements Unbinder {
  private RulesAndAgreementsFragment target;

  private View backIvView;

  public RulesAndAgreementsFragment_ViewBinding(final RulesAndAgreementsFragment target,
      View source) {
    this.target = target;

    target.headerTv = Utils.findRequiredViewAsType(source, R.id.headerTv_RulesAndAgreements, "field 'headerTv'", TextView.class);
    target.infoWv = Utils.findRequiredViewAsType(source, R.id.infoWv_RulesAndAgreements, "field 'infoWv'", WebView.class);
    // Uses backIv_RulesAndAgreements rather than the shared backIv id bound for DecorFragment and
    // NotificationSettingsFragment.
    View view = Utils.findRequiredView(source, R.id.backIv_RulesAndAgreements, "method 'onBackIvClick'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackIvClick();
      }
    });
  }

  @Override
  public void unbind() {
    RulesAndAgreementsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTv = null;
    target.infoWv = null;

    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
