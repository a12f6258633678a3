/*
 * Connects PhoneFragment's bound fields and annotated handlers to the inflated layout, and
 * disconnects them again. ButterKnife.bind in the fragment's onCreateView creates this object and
 * returns it as the unbinder. The constructor finds each view by id, casts it into the fragment's
 * fields and attaches listeners that call the fragment's methods. unbind reverses each of those
 * steps.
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

public class PhoneFragment_ViewBinding implements Unbinder {
  private PhoneFragment target;

  private View phoneNumberEtView;
  private TextWatcher phoneNumberEtTextWatcher;
  private View nextBtnTvView;
  private View backBtnIvView;

  public PhoneFragment_ViewBinding(final PhoneFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the layout has no such id, so the layout
    // and the fragment's annotations must stay in step.
    view = Utils.findRequiredView(source, R.id.phoneNumberEt_PhoneFrag, "field 'phoneNumberEt', method 'onPhoneNumberEnter', method 'beforeTextChangedPhoneNumberEt', and method 'afterTextChangedPhoneNumberEt'");
    target.phoneNumberEt = Utils.castView(view, R.id.phoneNumberEt_PhoneFrag, "field 'phoneNumberEt'", EditText.class);
    phoneNumberEtView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        return target.onPhoneNumberEnter(actionId);
      }
    });
    // Only the before and after callbacks are forwarded. The fragment compares their two snapshots
    // of the text to end its own formatting loop.
    phoneNumberEtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        target.beforeTextChangedPhoneNumberEt();
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterTextChangedPhoneNumberEt();
      }
    };
    ((TextView) view).addTextChangedListener(phoneNumberEtTextWatcher);
    view = Utils.findRequiredView(source, R.id.nextBtnTv_PhoneFrag, "field 'nextBtnTv' and method 'onNextBtnTvClick'");
    target.nextBtnTv = Utils.castView(view, R.id.nextBtnTv_PhoneFrag, "field 'nextBtnTv'", TextView.class);
    nextBtnTvView = view;
    // The debouncing listener filters repeated clicks that arrive in quick succession before
    // calling the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNextBtnTvClick();
      }
    });
    target.forKBLl = Utils.findRequiredViewAsType(source, R.id.forKBLl, "field 'forKBLl'", LinearLayout.class);
    // The back button has no fragment field, so only its view is kept here for unbind.
    view = Utils.findRequiredView(source, R.id.backBtnIv_PhoneFrag, "method 'onBackBtnIvClick'");
    backBtnIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackBtnIvClick();
      }
    });
  }

  @Override
  public void unbind() {
    PhoneFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneNumberEt = null;
    target.nextBtnTv = null;
    target.forKBLl = null;

    ((TextView) phoneNumberEtView).setOnEditorActionListener(null);
    ((TextView) phoneNumberEtView).removeTextChangedListener(phoneNumberEtTextWatcher);
    phoneNumberEtTextWatcher = null;
    phoneNumberEtView = null;
    nextBtnTvView.setOnClickListener(null);
    nextBtnTvView = null;
    backBtnIvView.setOnClickListener(null);
    backBtnIvView = null;
  }
}
