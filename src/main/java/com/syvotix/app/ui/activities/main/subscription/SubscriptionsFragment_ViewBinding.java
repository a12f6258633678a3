/*
 * Binds a SubscriptionsFragment to the views inside a given root view, in ButterKnife style. The
 * constructor looks up each required view by id and stores it in a field of the fragment. It also
 * attaches listeners that forward clicks, touches, editor actions and text edits to the fragment's
 * handler methods. Views that carry a listener are also kept in this object's own fields, so
 * unbind() can later detach those listeners and clear every fragment field. The constructor must
 * run before the fragment uses its view fields, and unbind() can succeed only once; a second call
 * throws.
 */
package com.syvotix.app.ui.activities.main.subscription;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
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

public class SubscriptionsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives the bindings. unbind() sets this to null and uses that null to
   * detect a repeated call.
   */
  private SubscriptionsFragment target;

  /**
   * These view fields exist only so unbind() can remove the listeners set on them; views bound
   * without a listener are not kept here.
   */
  private View addLirIvView;

  private View favoritesIvView;

  private View searchOnIvView;

  private View searchEtView;

  /**
   * This exact watcher instance is kept because removeTextChangedListener needs the same object
   * that was added.
   */
  private TextWatcher searchEtTextWatcher;

  private View clearSearchIvView;

  private View subscriptionsTvView;

  private View myLirsTvView;

  private View screenClView;

  private View authorizationBtnTvView;

  private View closeLirAddDialogIvView;

  private View lirIvView;

  private View lirBusinessIvView;

  private View addLirNotifBtnTvView;

  public SubscriptionsFragment_ViewBinding(SubscriptionsFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is missing from source or the view has a
    // different type; the quoted text names the field or method in that error message.
    target.headerCl = Utils.findRequiredViewAsType(source, R.id.headerCl, "field 'headerCl'", ConstraintLayout.class);
    target.headerTv = Utils.findRequiredViewAsType(source, R.id.headerTv_SubscriptionsFrag, "field 'headerTv'", TextView.class);
    View view;
    // For views that have a handler, the view is found untyped first, then cast for the fragment
    // field, and the untyped reference is saved for unbind().
    view = Utils.findRequiredView(source, R.id.addLirIv_SubscriptionsFrag, "field 'addLirIv' and method 'onAddLirIvClick'");
    target.addLirIv = Utils.castView(view, R.id.addLirIv_SubscriptionsFrag, "field 'addLirIv'", ImageView.class);
    addLirIvView = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // has handled the last accepted one, so a rapid double tap calls onAddLirIvClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAddLirIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.favoritesIv_SubscriptionsFrag, "field 'favoritesIv' and method 'onFavoritesIvClick'");
    target.favoritesIv = Utils.castView(view, R.id.favoritesIv_SubscriptionsFrag, "field 'favoritesIv'", ImageView.class);
    favoritesIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFavoritesIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchOnIv_SubscriptionsFrag, "field 'searchOnIv' and method 'onStartSearchIvClick'");
    target.searchOnIv = Utils.castView(view, R.id.searchOnIv_SubscriptionsFrag, "field 'searchOnIv'", ImageView.class);
    searchOnIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onStartSearchIvClick();
      }
    });
    // This view gets two listeners, an editor action listener and a text watcher, so unbind() has
    // to remove each one separately.
    view = Utils.findRequiredView(source, R.id.searchEt_SubscriptionsFrag, "field 'searchEt', method 'onSearchEtEnter', and method 'afterTextChangedSearch'");
    target.searchEt = Utils.castView(view, R.id.searchEt_SubscriptionsFrag, "field 'searchEt'", EditText.class);
    searchEtView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        // The handler's boolean is returned as the editor action result: true marks the action as
        // consumed, and false lets the default handling run.
        return target.onSearchEtEnter();
      }
    });
    // Only afterTextChanged forwards to the fragment. It fires after every edit, including text
    // the fragment sets in code, so afterTextChangedSearch also runs in that case.
    searchEtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterTextChangedSearch();
      }
    };
    ((TextView) view).addTextChangedListener(searchEtTextWatcher);
    view = Utils.findRequiredView(source, R.id.clearSearchIv_SubscriptionsFrag, "field 'clearSearchIv' and method 'onClearSearchIvClick'");
    target.clearSearchIv = Utils.castView(view, R.id.clearSearchIv_SubscriptionsFrag, "field 'clearSearchIv'", ImageView.class);
    clearSearchIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClearSearchIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.subscriptionsTv_SubscriptionsFrag, "field 'subscriptionsTv' and method 'onSubscriptionsTvClick'");
    target.subscriptionsTv = Utils.castView(view, R.id.subscriptionsTv_SubscriptionsFrag, "field 'subscriptionsTv'", TextView.class);
    subscriptionsTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSubscriptionsTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.myLirsTv_SubscriptionsFrag, "field 'myLirsTv' and method 'onMyLirsClick'");
    target.myLirsTv = Utils.castView(view, R.id.myLirsTv_SubscriptionsFrag, "field 'myLirsTv'", TextView.class);
    myLirsTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMyLirsClick();
      }
    });
    // Views without handlers are looked up directly as their type and are not kept for unbind().
    target.lirsRv = Utils.findRequiredViewAsType(source, R.id.lirsRv_SubscriptionsFrag, "field 'lirsRv'", RecyclerView.class);
    target.nothingFoundTv = Utils.findRequiredViewAsType(source, R.id.nothingFoundTv_SubscriptionsFrag, "field 'nothingFoundTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.screenCl_SubscriptionsFrag, "field 'screenCl' and method 'onScreenLlTouch'");
    target.screenCl = Utils.castView(view, R.id.screenCl_SubscriptionsFrag, "field 'screenCl'", ConstraintLayout.class);
    screenClView = view;
    // The touch listener is not debounced. It passes both the view and the event, and the
    // handler's return value decides whether the touch is consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touched, MotionEvent event) {
        return target.onScreenLlTouch(touched, event);
      }
    });
    // Ids with the _AddLirView and _AddLirNotifView suffixes are still searched for inside source,
    // so those layouts must be part of the same view hierarchy or binding throws.
    target.lirAddCl = Utils.findRequiredViewAsType(source, R.id.lirAddCl_AddLirView, "field 'lirAddCl'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.authorizationBtnTv, "field 'authorizationBtnTv' and method 'onAuthorizationBtnTvClick'");
    target.authorizationBtnTv = Utils.castView(view, R.id.authorizationBtnTv, "field 'authorizationBtnTv'", TextView.class);
    authorizationBtnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAuthorizationBtnTvClick();
      }
    });
    target.lirDialogLl = Utils.findRequiredViewAsType(source, R.id.lirDialogLl_AddLirView, "field 'lirDialogLl'", LinearLayout.class);
    target.lirDialogHelp1Ll = Utils.findRequiredViewAsType(source, R.id.lirDialogHelp1Ll_AddLirView, "field 'lirDialogHelp1Ll'", LinearLayout.class);
    target.lirDialogHelp2Ll = Utils.findRequiredViewAsType(source, R.id.lirDialogHelp2Ll_AddLirView, "field 'lirDialogHelp2Ll'", LinearLayout.class);
    target.lirAddNotifCl = Utils.findRequiredViewAsType(source, R.id.lirAddNotifCl_AddLirNotifView, "field 'lirAddNotifCl'", ConstraintLayout.class);
    target.textTv = Utils.findRequiredViewAsType(source, R.id.textTv_AddLirNotifView, "field 'textTv'", TextView.class);
    // These last four views are bound only for their click handlers and get no fragment field,
    // which is why the description names just the method.
    view = Utils.findRequiredView(source, R.id.closeLirAddDialogIv_AddLirView, "method 'onCloseLirAddDialogIvClick'");
    closeLirAddDialogIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCloseLirAddDialogIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.lirIv_AddLirView, "method 'onLirIvClick'");
    lirIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLirIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.lirBusinessIv_AddLirView, "method 'onLirBusinessIvClick'");
    lirBusinessIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLirBusinessIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.addLirNotifBtnTv_AddLirNotifView, "method 'onAddLirNotifBtnTvClick'");
    addLirNotifBtnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAddLirNotifBtnTvClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The fragment is copied to a local before this.target is cleared, so the rest of the method
    // can still reach the fragment after the field is nulled.
    SubscriptionsFragment target = this.target;
    // A second call to unbind() finds target null and throws here, before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are nulled so the fragment no longer holds on to the views after
    // its view hierarchy is discarded.
    target.headerCl = null;
    target.headerTv = null;
    target.addLirIv = null;
    target.favoritesIv = null;
    target.searchOnIv = null;
    target.searchEt = null;
    target.clearSearchIv = null;
    target.subscriptionsTv = null;
    target.myLirsTv = null;
    target.lirsRv = null;
    target.nothingFoundTv = null;
    target.screenCl = null;
    target.lirAddCl = null;
    target.authorizationBtnTv = null;
    target.lirDialogLl = null;
    target.lirDialogHelp1Ll = null;
    target.lirDialogHelp2Ll = null;
    target.lirAddNotifCl = null;
    target.textTv = null;

    // Each listener is removed before its view reference is dropped, because every listener
    // captures the fragment and a view left holding one would keep a reference to it.
    addLirIvView.setOnClickListener(null);
    addLirIvView = null;
    favoritesIvView.setOnClickListener(null);
    favoritesIvView = null;
    searchOnIvView.setOnClickListener(null);
    searchOnIvView = null;
    ((TextView) searchEtView).setOnEditorActionListener(null);
    ((TextView) searchEtView).removeTextChangedListener(searchEtTextWatcher);
    // The watcher is cleared only after it has been removed from the view on the line above, since
    // removal needs the same instance.
    searchEtTextWatcher = null;
    searchEtView = null;
    clearSearchIvView.setOnClickListener(null);
    clearSearchIvView = null;
    subscriptionsTvView.setOnClickListener(null);
    subscriptionsTvView = null;
    myLirsTvView.setOnClickListener(null);
    myLirsTvView = null;
    // The touch listener is cleared with setOnTouchListener(null), because it was attached as a
    // touch listener rather than a click listener.
    screenClView.setOnTouchListener(null);
    screenClView = null;
    authorizationBtnTvView.setOnClickListener(null);
    authorizationBtnTvView = null;
    closeLirAddDialogIvView.setOnClickListener(null);
    closeLirAddDialogIvView = null;
    lirIvView.setOnClickListener(null);
    lirIvView = null;
    lirBusinessIvView.setOnClickListener(null);
    lirBusinessIvView = null;
    // This is the last listener set in the constructor; after it, this object holds no views and
    // no target.
    addLirNotifBtnTvView.setOnClickListener(null);
    addLirNotifBtnTvView = null;
  }
}
