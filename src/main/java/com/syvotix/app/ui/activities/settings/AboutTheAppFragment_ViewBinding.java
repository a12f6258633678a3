/*
 * Links AboutTheAppFragment to its layout. The constructor binds the two version text views as
 * fields and attaches a debouncing click listener to each of eight clickable views: the store row,
 * six about rows and back. Each listener calls the matching fragment handler. unbind() nulls the
 * fields, detaches every listener, and may run only once.
 */
package com.syvotix.app.ui.activities.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class AboutTheAppFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; null marks bindings that are already cleared.
   */
  private AboutTheAppFragment target;

  /**
   * The clickable views are kept here, not in the fragment, only so that unbind can remove their
   * listeners.
   */
  private View rateTheAppCl;

  private View about1Cl;

  private View about2Cl;

  private View about3Cl;

  private View about4Cl;

  private View about5Cl;

  private View about6Cl;

  private View backIv;

  public AboutTheAppFragment_ViewBinding(final AboutTheAppFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks up and casts in one step and throws if the view is missing or
    // has the wrong type.
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.versionTv_AboutTheAppFrag, "field 'versionTv'", TextView.class);
    target.appVersionTv = Utils.findRequiredViewAsType(source, R.id.appVersionTv, "field 'appVersionTv'", TextView.class);
    // The rows need only a listener, so findRequiredView is used without assigning a fragment
    // field.
    view = Utils.findRequiredView(source, R.id.rateTheAppCl_AboutTheAppFrag, "method 'onRateTheAppClClick'");
    rateTheAppCl = view;
    // The debouncing listener drops a rapid repeat click, so a double tap opens the store once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRateTheAppClClick();
      }
    });
    // Each about row repeats the same pattern: look up, keep the view, forward the click to its
    // own handler.
    view = Utils.findRequiredView(source, R.id.about1Cl_AboutTheAppFrag, "method 'onAbout1ClClick'");
    about1Cl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAbout1ClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.about2Cl_AboutTheAppFrag, "method 'onAbout2ClClick'");
    about2Cl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAbout2ClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.about3Cl_AboutTheAppFrag, "method 'onAbout3ClClick'");
    about3Cl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAbout3ClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.about4Cl_AboutTheAppFrag, "method 'onAbout4ClClick'");
    about4Cl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAbout4ClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.about5Cl_AboutTheAppFrag, "method 'onAbout5ClClick'");
    about5Cl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAbout5ClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.about6Cl_AboutTheAppFrag, "method 'onAbout6ClClick'");
    about6Cl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAbout6ClClick();
      }
    });
    // Back follows the same pattern and delegates to onBackIvClick.
    view = Utils.findRequiredView(source, R.id.backIv_AboutTheAppFrag, "method 'onBackIvClick'");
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
    AboutTheAppFragment target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the two text views were fragment fields, so only they are nulled on the target.
    target.versionTv = null;
    target.appVersionTv = null;

    // Every listener set in the constructor is removed, and each reference is dropped.
    rateTheAppCl.setOnClickListener(null);
    rateTheAppCl = null;
    about1Cl.setOnClickListener(null);
    about1Cl = null;
    about2Cl.setOnClickListener(null);
    about2Cl = null;
    about3Cl.setOnClickListener(null);
    about3Cl = null;
    about4Cl.setOnClickListener(null);
    about4Cl = null;
    about5Cl.setOnClickListener(null);
    about5Cl = null;
    about6Cl.setOnClickListener(null);
    about6Cl = null;
    backIv.setOnClickListener(null);
    backIv = null;
  }
}
