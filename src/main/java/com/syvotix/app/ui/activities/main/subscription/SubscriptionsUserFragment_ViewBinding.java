/*
 * Connects the fragment's header, search and list views to its fields and sends clicks, the search
 * field's editor actions and its text changes to the fragment's handler methods. Each view that
 * gets a listener is also kept here, so unbind() can remove that listener. After that, unbind()
 * nulls the fragment's view fields, and a second unbind() throws.
 */
package com.syvotix.app.ui.activities.main.subscription;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class SubscriptionsUserFragment_ViewBinding implements Unbinder {
  private SubscriptionsUserFragment target;

  /**
   * Only views that have listeners are stored here. The others live only in the fragment's fields.
   */
  private View backBtnView;

  private View searchOnIvView;

  private View searchEtView;

  private TextWatcher searchEtTextWatcher;

  private View clearSearchIvView;

  public SubscriptionsUserFragment_ViewBinding(SubscriptionsUserFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.backBtn_SubscriptionsUser, "field 'backBtn' and method 'onBackBtnClick'");
    target.backBtn = Utils.castView(view, R.id.backBtn_SubscriptionsUser, "field 'backBtn'", ImageView.class);
    backBtnView = view;
    // The debouncing listener keeps a rapid second tap from running the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackBtnClick();
      }
    });
    target.headerTv = Utils.findRequiredViewAsType(source, R.id.headerTv_SubscriptionsUser, "field 'headerTv'", TextView.class);
    target.subscribersQtyTv = Utils.findRequiredViewAsType(source, R.id.subscribersQtyTv_SubscriptionsUser, "field 'subscribersQtyTv'", TextView.class);
    // The search button opens search mode through onStartSearchIvClick.
    view = Utils.findRequiredView(source, R.id.searchOnIv_SubscriptionsUser, "field 'searchOnIv' and method 'onStartSearchIvClick'");
    target.searchOnIv = Utils.castView(view, R.id.searchOnIv_SubscriptionsUser, "field 'searchOnIv'", ImageView.class);
    searchOnIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onStartSearchIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchEt_SubscriptionsUser, "field 'searchEt', method 'onSearchEtEnter', and method 'afterTextChangedSearch'");
    target.searchEt = Utils.castView(view, R.id.searchEt_SubscriptionsUser, "field 'searchEt'", EditText.class);
    searchEtView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // onSearchEtEnter always returns true, so every editor action counts as handled.
        return target.onSearchEtEnter();
      }
    });
    // Only afterTextChanged forwards to the fragment. The instance is kept so that unbind() can
    // remove exactly this watcher.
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
    // The clear button runs the fragment's two-step clear-or-exit logic.
    view = Utils.findRequiredView(source, R.id.clearSearchIv_SubscriptionsUser, "field 'clearSearchIv' and method 'onClearSearchIvClick'");
    target.clearSearchIv = Utils.castView(view, R.id.clearSearchIv_SubscriptionsUser, "field 'clearSearchIv'", ImageView.class);
    clearSearchIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClearSearchIvClick();
      }
    });
    target.usersRv = Utils.findRequiredViewAsType(source, R.id.usersRv_SubscriptionsUser, "field 'usersRv'", RecyclerView.class);
    target.nothingFoundTv = Utils.findRequiredViewAsType(source, R.id.nothingFoundTv_SubscriptionsUser, "field 'nothingFoundTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SubscriptionsUserFragment target = this.target;
    // A second unbind() fails here before it can touch views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.headerTv = null;
    target.subscribersQtyTv = null;
    target.searchOnIv = null;
    target.searchEt = null;
    target.clearSearchIv = null;
    target.usersRv = null;
    target.nothingFoundTv = null;

    // Detaching the listeners stops views that outlive the binding from calling into the fragment.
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
  }
}
