/*
 * Connects a CodeFragment's views to its fields and handler methods. The constructor finds each
 * view by id inside source, stores it on the target, and attaches listeners. Each of the four
 * EditTexts gets three: an editor-action listener, a focus-change listener and an
 * after-text-changed listener. The resend, next and back views get debounced click listeners. The
 * views that carry listeners, and each TextWatcher, are also kept here so unbind can detach
 * exactly those listeners. Call unbind at most once after construction; a second call throws
 * IllegalStateException.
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

public class CodeFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, so a null here is how unbind recognises that it
   * has already run.
   */
  private CodeFragment target;

  /**
   * Each EditText's View and TextWatcher are kept as a pair because removeTextChangedListener
   * needs the same watcher instance that was added.
   */
  private View firstEtView;
  private TextWatcher firstEtTextWatcher;
  private View secondEtView;
  private TextWatcher secondEtTextWatcher;
  private View thirdEtView;
  private TextWatcher thirdEtTextWatcher;
  private View fourthEtView;
  private TextWatcher fourthEtTextWatcher;
  private View resendBtnView;
  private View nextBtnView;
  private View backBtnView;

  public CodeFragment_ViewBinding(final CodeFragment target, View source) {
    this.target = target;

    View view;
    // If the id is absent or the view has another type, ButterKnife's Utils fails with an error
    // that includes the quoted field description.
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv_CodeFrag, "field 'timeTv'", TextView.class);
    target.codeLl = Utils.findRequiredViewAsType(source, R.id.codeLl_CodeFrag, "field 'codeLl'", LinearLayout.class);
    // The view is looked up once as a plain View. That one reference is cast into target.firstEt
    // and also receives three listeners, and the description string lists every binding that
    // depends on it.
    view = Utils.findRequiredView(source, R.id.firstEt_CodeFrag, "field 'firstEt', method 'onKeyEnterDown', method 'etFirstOnFocusChange', and method 'afterTextChangedFirstEt'");
    target.firstEt = Utils.castView(view, R.id.firstEt_CodeFrag, "field 'firstEt'", EditText.class);
    firstEtView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Only the action id p1 is forwarded. The boolean from onKeyEnterDown tells the TextView
        // whether the action was consumed, and the same handler serves all four fields.
        return target.onKeyEnterDown(p1);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        // p1 is true when the field gains focus and false when it loses it.
        target.etFirstOnFocusChange(p1);
      }
    });
    // Only afterTextChanged does any work; the other two callbacks are required by the interface
    // and left empty.
    firstEtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // No text is passed, so the handler has to read target.firstEt itself; this runs after
        // every edit, including programmatic setText calls.
        target.afterTextChangedFirstEt();
      }
    };
    ((TextView) view).addTextChangedListener(firstEtTextWatcher);
    // Same three listeners as the first field, but routed to the second field's focus and text
    // handlers.
    view = Utils.findRequiredView(source, R.id.secondEt_CodeFrag, "field 'secondEt', method 'onKeyEnterDown', method 'etSecondOnFocusChange', and method 'afterTextChangedSecondEt'");
    target.secondEt = Utils.castView(view, R.id.secondEt_CodeFrag, "field 'secondEt'", EditText.class);
    secondEtView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onKeyEnterDown(p1);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.etSecondOnFocusChange(p1);
      }
    });
    secondEtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterTextChangedSecondEt();
      }
    };
    ((TextView) view).addTextChangedListener(secondEtTextWatcher);
    // The third field repeats the pattern and shares onKeyEnterDown with the others.
    view = Utils.findRequiredView(source, R.id.thirdEt_CodeFrag, "field 'thirdEt', method 'onKeyEnterDown', method 'etThirdOnFocusChange', and method 'afterTextChangedThirdEt'");
    target.thirdEt = Utils.castView(view, R.id.thirdEt_CodeFrag, "field 'thirdEt'", EditText.class);
    thirdEtView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onKeyEnterDown(p1);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.etThirdOnFocusChange(p1);
      }
    });
    thirdEtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterTextChangedThirdEt();
      }
    };
    ((TextView) view).addTextChangedListener(thirdEtTextWatcher);
    // The fourth field likewise; its handlers only run once the earlier bindings have succeeded.
    view = Utils.findRequiredView(source, R.id.fourthEt_CodeFrag, "field 'fourthEt', method 'onKeyEnterDown', method 'etFourthOnFocusChange', and method 'afterTextChangedFourthEt'");
    target.fourthEt = Utils.castView(view, R.id.fourthEt_CodeFrag, "field 'fourthEt'", EditText.class);
    fourthEtView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onKeyEnterDown(p1);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.etFourthOnFocusChange(p1);
      }
    });
    fourthEtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterTextChangedFourthEt();
      }
    };
    ((TextView) view).addTextChangedListener(fourthEtTextWatcher);
    // infoTv has no listener, so no separate view reference is kept for unbind.
    target.infoTv = Utils.findRequiredViewAsType(source, R.id.infoTv_CodeFrag, "field 'infoTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.resendBtnTv_CodeFrag, "field 'resendBtnTv' and method 'onResendBtnTvClick'");
    target.resendBtnTv = Utils.castView(view, R.id.resendBtnTv_CodeFrag, "field 'resendBtnTv'", TextView.class);
    resendBtnView = view;
    // ButterKnife's debouncing listener ignores extra clicks that arrive while it is still
    // disabled after a previous click, so a quick double tap calls onResendBtnTvClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResendBtnTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.nextBtnTv_CodeFrag, "field 'nextBtnTv' and method 'onNextBtnTvClick'");
    target.nextBtnTv = Utils.castView(view, R.id.nextBtnTv_CodeFrag, "field 'nextBtnTv'", TextView.class);
    nextBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextBtnTvClick();
      }
    });
    // backBtnIv gets a handler but no field on the target, so unbind only removes its click
    // listener.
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
    // A local copy is taken so the target's fields can still be cleared after this.target is set
    // to null.
    CodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The target's view fields are nulled so the fragment holds no views after unbinding.
    target.timeTv = null;
    target.codeLl = null;
    target.firstEt = null;
    target.secondEt = null;
    target.thirdEt = null;
    target.fourthEt = null;
    target.infoTv = null;
    target.resendBtnTv = null;
    target.nextBtnTv = null;

    ((TextView) firstEtView).setOnEditorActionListener(null);
    // For each EditText, all three listeners are removed before its watcher and view references
    // are nulled. Reversing that order would pass null to removeTextChangedListener or dereference
    // a null view.
    firstEtView.setOnFocusChangeListener(null);
    ((TextView) firstEtView).removeTextChangedListener(firstEtTextWatcher);
    firstEtTextWatcher = null;
    firstEtView = null;
    ((TextView) secondEtView).setOnEditorActionListener(null);
    secondEtView.setOnFocusChangeListener(null);
    ((TextView) secondEtView).removeTextChangedListener(secondEtTextWatcher);
    secondEtTextWatcher = null;
    secondEtView = null;
    ((TextView) thirdEtView).setOnEditorActionListener(null);
    thirdEtView.setOnFocusChangeListener(null);
    ((TextView) thirdEtView).removeTextChangedListener(thirdEtTextWatcher);
    thirdEtTextWatcher = null;
    thirdEtView = null;
    ((TextView) fourthEtView).setOnEditorActionListener(null);
    fourthEtView.setOnFocusChangeListener(null);
    ((TextView) fourthEtView).removeTextChangedListener(fourthEtTextWatcher);
    fourthEtTextWatcher = null;
    fourthEtView = null;
    // The three clickable views lose their listeners, so later clicks reach no handler on the
    // released target.
    resendBtnView.setOnClickListener(null);
    resendBtnView = null;
    nextBtnView.setOnClickListener(null);
    nextBtnView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
