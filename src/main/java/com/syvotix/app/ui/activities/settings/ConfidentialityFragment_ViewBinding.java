/*
 * Links ConfidentialityFragment to its layout. It binds both checkboxes and the text view as
 * fields, and attaches debouncing click listeners to the text view and the back button that call
 * the fragment's handlers. unbind() nulls the fields, detaches the listeners, and throws if called
 * twice.
 */
package com.syvotix.app.ui.activities.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class ConfidentialityFragment_ViewBinding implements Unbinder {
  private ConfidentialityFragment target;

  /**
   * Kept in addition to the fragment field so unbind can remove the listener after the fragment's
   * field is nulled.
   */
  private View noInternetTv;

  private View backIv;

  public ConfidentialityFragment_ViewBinding(final ConfidentialityFragment target, View source) {
    this.target = target;

    View view;
    target.hidePhoneNumberChb = Utils.findRequiredViewAsType(source, R.id.hidePhoneNumberChb_ConfidentialityFrag, "field 'hidePhoneNumberChb'", CheckBox.class);
    target.hideLocationChb = Utils.findRequiredViewAsType(source, R.id.hideLocationChb_ConfidentialityFrag, "field 'hideLocationChb'", CheckBox.class);
    // A single lookup serves both the field and the click listener.
    view = Utils.findRequiredView(source, R.id.noInternetTv, "field 'noInternetTv' and method 'onNoInternetTvClick'");
    target.noInternetTv = Utils.castView(view, R.id.noInternetTv, "field 'noInternetTv'", TextView.class);
    noInternetTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoInternetTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.backIv, "method 'onBackIvClick'");
    backIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackIvClick();
      }
    });
  }

  @Override
  public void unbind() {
    ConfidentialityFragment target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hidePhoneNumberChb = null;
    target.hideLocationChb = null;
    target.noInternetTv = null;

    // Listeners are removed after the fields are nulled, using the views kept here.
    noInternetTv.setOnClickListener(null);
    noInternetTv = null;
    backIv.setOnClickListener(null);
    backIv = null;
  }
}
