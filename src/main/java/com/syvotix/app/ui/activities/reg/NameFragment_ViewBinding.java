/*
 * Connects a NameFragment to its layout. The name field gets an editor-action listener and a text
 * watcher that call the fragment's handlers. The next and back views get click listeners, and the
 * keyboard-area layout is stored in a field. unbind clears the fragment's fields, removes each
 * listener added here, and may succeed only once.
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

public class NameFragment_ViewBinding implements Unbinder {
  private NameFragment target;

  private View nameEtView;

  /**
   * Kept so unbind can remove this exact watcher, since a text field can hold several watchers and
   * removal needs the same instance.
   */
  private TextWatcher nameEtTextWatcher;

  private View nextBtnTvView;

  private View backBtnIvView;

  public NameFragment_ViewBinding(final NameFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.nameEt_NameFrag, "field 'nameEt', method 'onNameEtEnter', and method 'afterTextChangedPhoneNumberEt'");
    target.nameEt = Utils.castView(view, R.id.nameEt_NameFrag, "field 'nameEt'", EditText.class);
    nameEtView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onNameEtEnter(p1);
      }
    });
    // Only afterTextChanged forwards, so the fragment is called once per edit, after the text has
    // changed.
    nameEtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChangedPhoneNumberEt();
      }
    };
    ((TextView) view).addTextChangedListener(nameEtTextWatcher);
    view = Utils.findRequiredView(source, R.id.nextBtnTv_NameFrag, "field 'nextBtnTv' and method 'onNextBtnTvClick'");
    target.nextBtnTv = Utils.castView(view, R.id.nextBtnTv_NameFrag, "field 'nextBtnTv'", TextView.class);
    nextBtnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextBtnTvClick();
      }
    });
    // forKBLl is bound as a field only, with no listener, so unbind just nulls it.
    target.forKBLl = Utils.findRequiredViewAsType(source, R.id.forKBLl, "field 'forKBLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.backBtnIv, "method 'onBackBtnIvClick'");
    backBtnIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnIvClick();
      }
    });
  }

  @Override
  public void unbind() {
    NameFragment target = this.target;
    // Throws on a second call instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEt = null;
    target.nextBtnTv = null;
    target.forKBLl = null;

    ((TextView) nameEtView).setOnEditorActionListener(null);
    ((TextView) nameEtView).removeTextChangedListener(nameEtTextWatcher);
    // Dropped only after removal from the field, since removeTextChangedListener needs the same
    // instance.
    nameEtTextWatcher = null;
    nameEtView = null;
    nextBtnTvView.setOnClickListener(null);
    nextBtnTvView = null;
    backBtnIvView.setOnClickListener(null);
    backBtnIvView = null;
  }
}
