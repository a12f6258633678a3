/*
 * Connects an AddMultiChatFragment to its inflated layout. It fills the fragment's view fields by
 * id and sends the back, search, clear and create-chat clicks, the search field's editor action
 * and its text changes to the fragment's handlers. Views that were given listeners are kept in
 * fields so that unbind can detach those listeners and release the views, after which the binding
 * cannot be used again.
 */
package com.syvotix.app.ui.activities.main.chat;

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

public class AddMultiChatFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private AddMultiChatFragment target;

  /**
   * Views that hold listeners, kept so unbind can remove them.
   */
  private View backBtnView;
  private View searchOnIvView;
  private View searchEtView;
  /**
   * Kept because removeTextChangedListener needs the same watcher instance that was added.
   */
  private TextWatcher searchEtTextWatcher;
  private View clearSearchIvView;
  private View addMultiChatClView;

  public AddMultiChatFragment_ViewBinding(final AddMultiChatFragment target, View source) {
    this.target = target;

    View view;
    target.headerLl = Utils.findRequiredViewAsType(source, R.id.headerLl_AddMultiChatFrag, "field 'headerLl'", LinearLayout.class);
    // The description names both the field and the method, so the error for a missing id points at
    // both.
    view = Utils.findRequiredView(source, R.id.backBtn_AddMultiChatFrag, "field 'backBtn' and method 'onBackBtnClick'");
    target.backBtn = Utils.castView(view, R.id.backBtn_AddMultiChatFrag, "field 'backBtn'", ImageView.class);
    backBtnView = view;
    // ButterKnife's debouncing listener ignores clicks that follow right after a handled one, so a
    // quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnClick();
      }
    });
    target.contactsQtyTv = Utils.findRequiredViewAsType(source, R.id.contactsQtyTv_AddMultiChatFrag, "field 'contactsQtyTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.searchOnIv_AddMultiChatFrag, "field 'searchOnIv' and method 'onStartSearchIvClick'");
    target.searchOnIv = Utils.castView(view, R.id.searchOnIv_AddMultiChatFrag, "field 'searchOnIv'", ImageView.class);
    searchOnIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartSearchIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchEt_AddMultiChatFrag, "field 'searchEt', method 'onSearchEtEnter', and method 'afterTextChangedSearch'");
    target.searchEt = Utils.castView(view, R.id.searchEt_AddMultiChatFrag, "field 'searchEt'", EditText.class);
    searchEtView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The handler's boolean is passed straight back, so its true marks the editor action as
        // consumed.
        return target.onSearchEtEnter();
      }
    });
    searchEtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        // Only afterTextChanged forwards, which matches the AFTER_TEXT_CHANGED callback the
        // fragment asked for; the other two callbacks do nothing.
        target.afterTextChangedSearch();
      }
    };
    ((TextView) view).addTextChangedListener(searchEtTextWatcher);
    view = Utils.findRequiredView(source, R.id.clearSearchIv_AddMultiChatFrag, "field 'clearSearchIv' and method 'onClearSearchIvClick'");
    target.clearSearchIv = Utils.castView(view, R.id.clearSearchIv_AddMultiChatFrag, "field 'clearSearchIv'", ImageView.class);
    clearSearchIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearSearchIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.addMultiChatCl_AddMultiChatFrag, "field 'addMultiChatCl' and method 'onAddMultiChatClClick'");
    target.addMultiChatCl = Utils.castView(view, R.id.addMultiChatCl_AddMultiChatFrag, "field 'addMultiChatCl'", ConstraintLayout.class);
    addMultiChatClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddMultiChatClClick();
      }
    });
    target.createChatTv = Utils.findRequiredViewAsType(source, R.id.createChatTv_AddMultiChatFrag, "field 'createChatTv'", TextView.class);
    target.usersRv = Utils.findRequiredViewAsType(source, R.id.usersRv_AddMultiChatFrag, "field 'usersRv'", RecyclerView.class);
    target.nothingFoundTv = Utils.findRequiredViewAsType(source, R.id.nothingFoundTv_AddMultiChatFrag, "field 'nothingFoundTv'", TextView.class);
  }

  @Override
  public void unbind() {
    AddMultiChatFragment target = this.target;
    // A second call throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerLl = null;
    target.backBtn = null;
    target.contactsQtyTv = null;
    target.searchOnIv = null;
    target.searchEt = null;
    target.clearSearchIv = null;
    target.addMultiChatCl = null;
    target.createChatTv = null;
    target.usersRv = null;
    target.nothingFoundTv = null;

    // Listeners are removed from the views so later clicks, edits or editor actions no longer
    // reach the fragment.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    searchOnIvView.setOnClickListener(null);
    searchOnIvView = null;
    ((TextView) searchEtView).setOnEditorActionListener(null);
    ((TextView) searchEtView).removeTextChangedListener(searchEtTextWatcher);
    searchEtTextWatcher = null;
    searchEtView = null;
    clearSearchIvView.setOnClickListener(null);
    clearSearchIvView = null;
    addMultiChatClView.setOnClickListener(null);
    addMultiChatClView = null;
  }
}
