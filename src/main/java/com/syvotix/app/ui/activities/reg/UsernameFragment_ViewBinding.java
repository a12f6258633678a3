/*
 * Links UsernameFragment to its layout. The constructor finds each required view by id, fills the
 * fragment's fields, and installs listeners that forward editor actions, after-text-changed events
 * and clicks to the fragment's handlers. unbind() undoes all of it and may run only once per
 * instance.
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

public class UsernameFragment_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; null marks bindings that are already cleared.
   */
  private UsernameFragment target;

  private View nicknameEtView;

  /**
   * Kept so that unbind removes exactly this watcher instance from the field.
   */
  private TextWatcher nicknameTextWatcher;

  private View nextBtnTv;

  private View backBtnIv;

  public UsernameFragment_ViewBinding(final UsernameFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, and the description text
    // names the members that need the view in that error.
    view = Utils.findRequiredView(source, R.id.nicknameEt_UsernameFrag, "field 'nicknameEt', method 'onNicknameEtEnter', and method 'afterTextChangedPhoneNumberEt'");
    target.nicknameEt = Utils.castView(view, R.id.nicknameEt_UsernameFrag, "field 'nicknameEt'", EditText.class);
    nicknameEtView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Only the action id is passed on, and the fragment's return value decides whether the
        // event is consumed.
        return target.onNicknameEtEnter(p1);
      }
    });
    // Only afterTextChanged forwards to the fragment; the other two callbacks do nothing.
    nicknameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterTextChangedPhoneNumberEt();
      }
    };
    ((TextView) view).addTextChangedListener(nicknameTextWatcher);
    view = Utils.findRequiredView(source, R.id.nextBtnTv_UsernameFrag, "field 'nextBtnTv' and method 'onNextBtnTvClick'");
    target.nextBtnTv = Utils.castView(view, R.id.nextBtnTv_UsernameFrag, "field 'nextBtnTv'", TextView.class);
    nextBtnTv = view;
    // The debouncing listener drops a rapid repeat click, so a fast double tap calls
    // onNextBtnTvClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextBtnTvClick();
      }
    });
    // This layout is bound only as a field and gets no listener.
    target.forKBLl = Utils.findRequiredViewAsType(source, R.id.forKBLl, "field 'forKBLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.backBtnIv, "method 'onBackBtnIvClick'");
    backBtnIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnIvClick();
      }
    });
  }

  @Override
  public void unbind() {
    UsernameFragment target = this.target;
    // A second call to unbind throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are nulled first, then the listeners are detached from the views
    // held here.
    target.nicknameEt = null;
    target.nextBtnTv = null;
    target.forKBLl = null;

    ((TextView) nicknameEtView).setOnEditorActionListener(null);
    ((TextView) nicknameEtView).removeTextChangedListener(nicknameTextWatcher);
    nicknameTextWatcher = null;
    nicknameEtView = null;
    // Removing the click listeners lets the views stop referring to the fragment.
    nextBtnTv.setOnClickListener(null);
    nextBtnTv = null;
    backBtnIv.setOnClickListener(null);
    backBtnIv = null;
  }
}
