/*
 * Connects a DecorFragment to its inflated layout: each view is looked up by id in source, cast,
 * stored in the fragment's field and given a listener that forwards to the fragment's handler. The
 * checkbox listeners are attached here, before the fragment's onViewCreated runs, so the
 * setChecked calls made there reach the handlers just as a user tap would. The views are also kept
 * in this object's own fields so that unbind can remove the listeners after the fragment's fields
 * are cleared; unbind may run only once.
 */
package com.syvotix.app.ui.activities.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class DecorFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private DecorFragment target;

  private View amethystDecorChbView;

  private View sandDecorChbView;

  private View fontBigChbView;

  private View fontSmallChbView;

  private View fontMiddleChbView;

  private View noInternetTvView;

  private View backIvView;

  public DecorFragment_ViewBinding(final DecorFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws instead of returning null when the id is missing from the layout;
    // the description text names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.sandDecorChb_DecorFrag, "field 'sandDecorChb' and method 'onSandDecorChbChecked'");
    // castView checks that the found view is a CheckBox before it is stored in the fragment.
    target.sandDecorChb = Utils.castView(view, R.id.sandDecorChb_DecorFrag, "field 'sandDecorChb'", CheckBox.class);
    sandDecorChbView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onSandDecorChbChecked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.amethystDecorChb_DecorFrag, "field 'amethystDecorChb' and method 'onAmethystDecorChbChecked'");
    target.amethystDecorChb = Utils.castView(view, R.id.amethystDecorChb_DecorFrag, "field 'amethystDecorChb'", CheckBox.class);
    amethystDecorChbView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onAmethystDecorChbChecked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.fontSmallChb_DecorFrag, "field 'fontSmallChb' and method 'onFontSmallChbChecked'");
    target.fontSmallChb = Utils.castView(view, R.id.fontSmallChb_DecorFrag, "field 'fontSmallChb'", CheckBox.class);
    fontSmallChbView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onFontSmallChbChecked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.fontMiddleChb_DecorFrag, "field 'fontMiddleChb' and method 'onFontMiddleChbChecked'");
    target.fontMiddleChb = Utils.castView(view, R.id.fontMiddleChb_DecorFrag, "field 'fontMiddleChb'", CheckBox.class);
    fontMiddleChbView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onFontMiddleChbChecked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.fontBigChb_DecorFrag, "field 'fontBigChb' and method 'onFontBigChbChecked'");
    target.fontBigChb = Utils.castView(view, R.id.fontBigChb_DecorFrag, "field 'fontBigChb'", CheckBox.class);
    fontBigChbView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onFontBigChbChecked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.noInternetTv, "field 'noInternetTv' and method 'onNoInternetTvClick'");
    target.noInternetTv = Utils.castView(view, R.id.noInternetTv, "field 'noInternetTv'", TextView.class);
    noInternetTvView = view;
    // DebouncingOnClickListener ignores rapid repeated taps, so a fast double tap calls
    // onNoInternetTvClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNoInternetTvClick();
      }
    });
    // The back arrow has no field in the fragment, so only this object keeps a reference to it.
    view = Utils.findRequiredView(source, R.id.backIv, "method 'onBackIvClick'");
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
    DecorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields below so that a repeated call fails at the check above.
    this.target = null;

    target.sandDecorChb = null;
    target.amethystDecorChb = null;
    target.fontSmallChb = null;
    target.fontMiddleChb = null;
    target.fontBigChb = null;
    target.noInternetTv = null;

    ((CompoundButton) sandDecorChbView).setOnCheckedChangeListener(null);
    sandDecorChbView = null;
    ((CompoundButton) amethystDecorChbView).setOnCheckedChangeListener(null);
    amethystDecorChbView = null;
    ((CompoundButton) fontSmallChbView).setOnCheckedChangeListener(null);
    fontSmallChbView = null;
    ((CompoundButton) fontMiddleChbView).setOnCheckedChangeListener(null);
    fontMiddleChbView = null;
    ((CompoundButton) fontBigChbView).setOnCheckedChangeListener(null);
    fontBigChbView = null;
    noInternetTvView.setOnClickListener(null);
    noInternetTvView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
