/*
 * Wires the multi-chat user picker's views into the fragment's fields and routes their clicks,
 * editor actions and text edits to the fragment's handler methods. The constructor does every
 * lookup at once against the inflated root, and it fails at once if a required id is missing or
 * has the wrong type. Each view that gets a listener is also kept in a private field here. That
 * lets unbind detach exactly those listeners and then null both the fragment's fields and its own.
 * unbind may run only once per binding.
 */
package com.syvotix.app.ui.activities.main.chat.multi;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class MultiChatUsersFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the binding as already cleared, and that is how unbind
   * detects a second call.
   */
  private MultiChatUsersFragment target;

  private View backBtnView;

  private View searchOnView;

  /**
   * Kept because removeTextChangedListener needs the same watcher instance that was added; a new
   * watcher at unbind would leave this one attached.
   */
  private TextWatcher searchEtTextWatcher;

  private View searchEtView;

  private View clearSearchView;

  private View nextClView;

  public MultiChatUsersFragment_ViewBinding(final MultiChatUsersFragment target, View source) {
    this.target = target;

    View view;
    target.headerLl = Utils.findRequiredViewAsType(source, R.id.headerLl_MultiChatUsersFrag, "field 'headerLl'", LinearLayout.class);
    // Views with handlers are first looked up untyped, so the same reference can be cast into the
    // fragment field and also stored for unbind; the description string names both uses for the
    // error message.
    view = Utils.findRequiredView(source, R.id.backBtn_MultiChatUsersFrag, "field 'backBtn' and method 'onBackBtnClick'");
    target.backBtn = Utils.castView(view, R.id.backBtn_MultiChatUsersFrag, "field 'backBtn'", ImageView.class);
    backBtnView = view;
    // The debouncing listener drops further clicks until it re-enables on a later main-thread
    // pass, so rapid repeat taps do not run the handler several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnClick();
      }
    });
    target.addMembersTv = Utils.findRequiredViewAsType(source, R.id.addMembersTv_MultiChatUsersFrag, "field 'addMembersTv'", TextView.class);
    target.newChatTv = Utils.findRequiredViewAsType(source, R.id.newChatTv_MultiChatUsersFrag, "field 'newChatTv'", TextView.class);
    target.contactsQtyTv = Utils.findRequiredViewAsType(source, R.id.contactsQtyTv_MultiChatUsersFrag, "field 'contactsQtyTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.searchOnIv_MultiChatUsersFrag, "field 'searchOnIv' and method 'onStartSearchIvClick'");
    target.searchOnIv = Utils.castView(view, R.id.searchOnIv_MultiChatUsersFrag, "field 'searchOnIv'", ImageView.class);
    searchOnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartSearchIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchEt_MultiChatUsersFrag, "field 'searchEt', method 'onSearchEtEnter', and method 'afterTextChangedSearch'");
    target.searchEt = Utils.castView(view, R.id.searchEt_MultiChatUsersFrag, "field 'searchEt'", EditText.class);
    searchEtView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      // Every editor action is forwarded whatever its action id or key event, and the fragment's
      // boolean result tells the widget whether the action was consumed.
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        return target.onSearchEtEnter();
      }
    });
    // Only afterTextChanged forwards, and it passes no text or position; it fires on every edit,
    // including programmatic setText calls.
    searchEtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterTextChangedSearch();
      }
    };
    ((TextView) view).addTextChangedListener(searchEtTextWatcher);
    view = Utils.findRequiredView(source, R.id.clearSearchIv_MultiChatUsersFrag, "field 'clearSearchIv' and method 'onClearSearchIvClick'");
    target.clearSearchIv = Utils.castView(view, R.id.clearSearchIv_MultiChatUsersFrag, "field 'clearSearchIv'", ImageView.class);
    clearSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearSearchIvClick();
      }
    });
    target.selectedUsersCl = Utils.findRequiredViewAsType(source, R.id.selectedUsersCl_MultiChatUsersFrag, "field 'selectedUsersCl'", ConstraintLayout.class);
    target.selectedRv = Utils.findRequiredViewAsType(source, R.id.selectedRv_MultiChatUsersFrag, "field 'selectedRv'", RecyclerView.class);
    target.usersRv = Utils.findRequiredViewAsType(source, R.id.usersRv_MultiChatUsersFrag, "field 'usersRv'", RecyclerView.class);
    target.nothingFoundTv = Utils.findRequiredViewAsType(source, R.id.nothingFoundTv_MultiChatUsersFrag, "field 'nothingFoundTv'", TextView.class);
    target.nextTv = Utils.findRequiredViewAsType(source, R.id.nextTv_MultiChatUsersFrag, "field 'nextTv'", TextView.class);
    // The next area has no fragment field, only a click handler, so it is stored here only so
    // unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.nextCl_MultiChatUsersFrag, "method 'onNextClClick'");
    nextClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Reading into a local and clearing the field first makes any later unbind call hit the
    // exception.
    MultiChatUsersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerLl = null;
    target.backBtn = null;
    target.addMembersTv = null;
    target.newChatTv = null;
    target.contactsQtyTv = null;
    target.searchOnIv = null;
    target.searchEt = null;
    target.clearSearchIv = null;
    target.selectedUsersCl = null;
    target.selectedRv = null;
    target.usersRv = null;
    target.nothingFoundTv = null;
    target.nextTv = null;

    // Removing the listeners drops the views' references to the anonymous handlers, which capture
    // the fragment, so a view that outlives the fragment no longer keeps it reachable.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    searchOnView.setOnClickListener(null);
    searchOnView = null;
    ((TextView) searchEtView).setOnEditorActionListener(null);
    ((TextView) searchEtView).removeTextChangedListener(searchEtTextWatcher);
    searchEtTextWatcher = null;
    searchEtView = null;
    clearSearchView.setOnClickListener(null);
    clearSearchView = null;
    nextClView.setOnClickListener(null);
    nextClView = null;
  }
}
