/*
 * Wires AddInterestFragment's view fields and handlers to the views in its inflated layout, and
 * detaches them again. The constructor looks up each required view and assigns the fragment's
 * fields. It then installs an editor-action listener, a text watcher and debounced click
 * listeners, each forwarding to a fragment method. unbind clears every field and listener, and it
 * may run only once.
 */
package com.syvotix.app.ui.activities.reg;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class AddInterestFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and that null marks the bindings as cleared.
   */
  private AddInterestFragment target;

  private View nameEtView;
  /**
   * The watcher instance is kept so unbind can remove exactly this listener.
   */
  private TextWatcher nameEtTextWatcher;
  private View nextBtnView;
  private View backBtnView;

  public AddInterestFragment_ViewBinding(final AddInterestFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and methods that depend on this id, for the failure
    // message if the view is missing.
    view = Utils.findRequiredView(source, R.id.nameEt_AddInterestFrag, "field 'nameEt', method 'onNameEtEnter', and method 'afterTextChangedPhoneNumberEt'");
    target.nameEt = Utils.castView(view, R.id.nameEt_AddInterestFrag, "field 'nameEt'", EditText.class);
    nameEtView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // p1 is the editor action id, and the fragment's return value decides whether the action
        // is consumed.
        return target.onNameEtEnter(p1);
      }
    });
    nameEtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        // Only afterTextChanged forwards to the fragment; the other two callbacks do nothing.
        target.afterTextChangedPhoneNumberEt();
      }
    };
    ((TextView) view).addTextChangedListener(nameEtTextWatcher);
    view = Utils.findRequiredView(source, R.id.nextBtnTv_AddInterestFrag, "field 'nextBtnTv' and method 'onNextBtnTvClick'");
    target.nextBtnTv = Utils.castView(view, R.id.nextBtnTv_AddInterestFrag, "field 'nextBtnTv'", TextView.class);
    nextBtnView = view;
    // A debouncing listener ignores a rapid second tap, so a double tap doesn't start two
    // submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextBtnTvClick();
      }
    });
    target.forKBLl = Utils.findRequiredViewAsType(source, R.id.forKBLl, "field 'forKBLl'", LinearLayout.class);
    // The back button has no field; its view is kept only so unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.backBtnIv, "method 'onBackBtnIvClick'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnIvClick();
      }
    });
  }

  @Override
  public void unbind() {
    AddInterestFragment target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, fragment code that touches these fields gets null, so it must not run once the
    // view is unbound.
    target.nameEt = null;
    target.nextBtnTv = null;
    target.forKBLl = null;

    ((TextView) nameEtView).setOnEditorActionListener(null);
    ((TextView) nameEtView).removeTextChangedListener(nameEtTextWatcher);
    nameEtTextWatcher = null;
    nameEtView = null;
    nextBtnView.setOnClickListener(null);
    nextBtnView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
