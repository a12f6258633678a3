/*
 * Wires the views of a chat-list screen into a ChatsFragment. The constructor looks up each view
 * by id in the given root, stores it in the fragment's fields, and attaches click, editor-action
 * and text-change callbacks that forward to fragment methods. Views that carry a callback are also
 * kept in this object's own fields, because unbind clears the fragment's fields but still needs
 * those views to detach the listeners. The constructor must run before the fragment touches any
 * bound field, and unbind may run at most once; afterwards the fragment's bound fields are null
 * again.
 */
package com.syvotix.app.ui.activities.main.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

/**
 * Holds the fragment only between construction and unbind; a null target marks the bindings as
 * already cleared.
 */
public class ChatsFragment_ViewBinding implements Unbinder {
  private ChatsFragment target;

  /**
   * Each field ending in View keeps a view whose listener unbind must remove; searchIvView has no
   * matching fragment field and exists only for that.
   */
  private View backBtnIvView;

  private View addMultiChatIvView;

  private View searchOnIvView;

  private View searchEtView;

  /**
   * Kept so unbind can remove this exact watcher, since removeTextChangedListener needs the same
   * instance that was added.
   */
  private TextWatcher searchEtTextWatcher;

  private View clearSearchIvView;

  private View chatsTvView;

  private View contactsTvView;

  private View notificationsIvView;

  private View authorizationBtnTvView;

  private View searchIvView;

  /**
   * Every lookup is required: if an id is missing from source, or a view is not of the expected
   * class, Butter Knife throws IllegalStateException with the quoted description, such as "field
   * 'headerCl'". A layout change therefore fails here rather than later as a null field.
   */
  public ChatsFragment_ViewBinding(final ChatsFragment target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener: it is cast into the fragment
    // field, then kept in the matching View field.
    View view;
    target.headerCl = Utils.findRequiredViewAsType(source, R.id.headerCl, "field 'headerCl'", ConstraintLayout.class);
    target.headerTv = Utils.findRequiredViewAsType(source, R.id.headerTv_ChatsFrag, "field 'headerTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.backBtnIv_ChatsFrag, "field 'backBtnIv' and method 'onBackBtnIvClick'");
    target.backBtnIv = Utils.castView(view, R.id.backBtnIv_ChatsFrag, "field 'backBtnIv'", ImageView.class);
    backBtnIvView = view;
    // DebouncingOnClickListener drops further taps on any debounced view until the main thread
    // runs the reset posted by the first tap. A quick double tap therefore calls onBackBtnIvClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnIvClick();
      }
    });
    target.headerSystemTv = Utils.findRequiredViewAsType(source, R.id.headerSystemTv_ChatsFrag, "field 'headerSystemTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.addMultiChatIv_ChatsFrag, "field 'addMultiChatIv' and method 'onAddMultiChatIvClick'");
    target.addMultiChatIv = Utils.castView(view, R.id.addMultiChatIv_ChatsFrag, "field 'addMultiChatIv'", ImageView.class);
    addMultiChatIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddMultiChatIvClick();
      }
    });
    target.searchLl = Utils.findRequiredViewAsType(source, R.id.searchLl_ChatsFrag, "field 'searchLl'", LinearLayout.class);
    target.searchCl = Utils.findRequiredViewAsType(source, R.id.searchCl_ChatsFrag, "field 'searchCl'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.searchOnIv_ChatsFrag, "field 'searchOnIv' and method 'onStartSearchIvClick'");
    target.searchOnIv = Utils.castView(view, R.id.searchOnIv_ChatsFrag, "field 'searchOnIv'", ImageView.class);
    searchOnIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartSearchIvClick();
      }
    });
    // One EditText drives two fragment methods here, the keyboard action and the live search, so
    // the description names both.
    view = Utils.findRequiredView(source, R.id.searchEt_ChatsFrag, "field 'searchEt', method 'onSearchEtEnter', and method 'afterTextChangedSearch'");
    target.searchEt = Utils.castView(view, R.id.searchEt_ChatsFrag, "field 'searchEt'", EditText.class);
    searchEtView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onSearchEtEnter();
      }
    });
    // Only afterTextChanged forwards. It fires after every edit, including a setText from code, so
    // clearing the box programmatically also calls afterTextChangedSearch.
    searchEtTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterTextChangedSearch();
      }
    };
    ((TextView) view).addTextChangedListener(searchEtTextWatcher);
    view = Utils.findRequiredView(source, R.id.clearSearchIv_ChatsFrag, "field 'clearSearchIv' and method 'onClearSearchIvClick'");
    target.clearSearchIv = Utils.castView(view, R.id.clearSearchIv_ChatsFrag, "field 'clearSearchIv'", ImageView.class);
    clearSearchIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearSearchIvClick();
      }
    });
    target.buttonsLl = Utils.findRequiredViewAsType(source, R.id.buttonsLl_ChatsFrag, "field 'buttonsLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.chatsTv_ChatsFrag, "field 'chatsTv' and method 'onChatsTvClick'");
    target.chatsTv = Utils.castView(view, R.id.chatsTv_ChatsFrag, "field 'chatsTv'", TextView.class);
    chatsTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChatsTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.contactsTv_ChatsFrag, "field 'contactsTv' and method 'onContactsTvClick'");
    target.contactsTv = Utils.castView(view, R.id.contactsTv_ChatsFrag, "field 'contactsTv'", TextView.class);
    contactsTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactsTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.notificationsIv_ChatsFrag, "field 'notificationsIv' and method 'onNotificationsIvClick'");
    target.notificationsIv = Utils.castView(view, R.id.notificationsIv_ChatsFrag, "field 'notificationsIv'", ImageView.class);
    notificationsIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotificationsIvClick();
      }
    });
    target.notificationsQtyTv = Utils.findRequiredViewAsType(source, R.id.notificationsQtyTv_ChatsFrag, "field 'notificationsQtyTv'", TextView.class);
    // lineV is kept as a plain View, so no cast is needed.
    target.lineV = Utils.findRequiredView(source, R.id.lineV_ChatsFrag, "field 'lineV'");
    target.chatsRv = Utils.findRequiredViewAsType(source, R.id.chatsRv_ChatsFrag, "field 'chatsRv'", RecyclerView.class);
    target.searchChatsRv = Utils.findRequiredViewAsType(source, R.id.searchChatsRv_ChatsFrag, "field 'searchChatsRv'", RecyclerView.class);
    target.nothingFoundTv = Utils.findRequiredViewAsType(source, R.id.nothingFoundTv_ChatsFrag, "field 'nothingFoundTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.authorizationBtnTv, "field 'authorizationBtnTv' and method 'onAuthorizationBtnTvClick'");
    target.authorizationBtnTv = Utils.castView(view, R.id.authorizationBtnTv, "field 'authorizationBtnTv'", TextView.class);
    authorizationBtnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAuthorizationBtnTvClick();
      }
    });
    target.contactsRv = Utils.findRequiredViewAsType(source, R.id.contactsRv_ChatsFrag, "field 'contactsRv'", RecyclerView.class);
    target.nothingFoundContactsTv = Utils.findRequiredViewAsType(source, R.id.nothingFoundContactsTv_ChatsFrag, "field 'nothingFoundContactsTv'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_ChatsFrag, "field 'progressBar'", ProgressBar.class);
    // searchIv is bound only for its click, because the fragment has no field for it.
    view = Utils.findRequiredView(source, R.id.searchIv_ChatsFrag, "method 'onSearchIvClick'");
    searchIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchIvClick();
      }
    });
  }

  /**
   * Nulls every fragment field filled above, then detaches every listener attached in the
   * constructor, so the views no longer call into the fragment.
   */
  @Override
  public void unbind() {
    ChatsFragment target = this.target;
    // A second unbind throws rather than doing nothing, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerCl = null;
    target.headerTv = null;
    target.backBtnIv = null;
    target.headerSystemTv = null;
    target.addMultiChatIv = null;
    target.searchLl = null;
    target.searchCl = null;
    target.searchOnIv = null;
    target.searchEt = null;
    target.clearSearchIv = null;
    target.buttonsLl = null;
    target.chatsTv = null;
    target.contactsTv = null;
    target.notificationsIv = null;
    target.notificationsQtyTv = null;
    target.lineV = null;
    target.chatsRv = null;
    target.searchChatsRv = null;
    target.nothingFoundTv = null;
    target.authorizationBtnTv = null;
    target.contactsRv = null;
    target.nothingFoundContactsTv = null;
    target.progressBar = null;

    // These views come from this object's own fields, since the fragment's fields were nulled
    // above. A null listener stops taps from reaching the fragment after release.
    backBtnIvView.setOnClickListener(null);
    backBtnIvView = null;
    addMultiChatIvView.setOnClickListener(null);
    addMultiChatIvView = null;
    searchOnIvView.setOnClickListener(null);
    searchOnIvView = null;
    ((TextView) searchEtView).setOnEditorActionListener(null);
    ((TextView) searchEtView).removeTextChangedListener(searchEtTextWatcher);
    // The watcher was removed from searchEt just above, and removal needed this same reference, so
    // it is dropped only now.
    searchEtTextWatcher = null;
    searchEtView = null;
    clearSearchIvView.setOnClickListener(null);
    clearSearchIvView = null;
    chatsTvView.setOnClickListener(null);
    chatsTvView = null;
    contactsTvView.setOnClickListener(null);
    contactsTvView = null;
    notificationsIvView.setOnClickListener(null);
    notificationsIvView = null;
    authorizationBtnTvView.setOnClickListener(null);
    authorizationBtnTvView = null;
    searchIvView.setOnClickListener(null);
    searchIvView = null;
  }
}
