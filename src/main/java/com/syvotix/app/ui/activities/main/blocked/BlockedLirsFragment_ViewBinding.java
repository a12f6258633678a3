/*
 * Connects the fragment's annotated fields and handlers to the inflated layout. The constructor
 * looks up seven views by id and stores them in the fragment. It attaches listeners that forward
 * the back, search-start and clear clicks, the editor action and text edits to the fragment's
 * methods. It keeps its own references to the views that carry listeners, so unbind can still
 * detach them after it nulls the fragment's fields.
 */
package com.syvotix.app.ui.activities.main.blocked;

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

public class BlockedLirsFragment_ViewBinding implements Unbinder {
  private BlockedLirsFragment target;

  /**
   * These references outlive the fragment's fields, which unbind clears first, and are needed to
   * remove the listeners.
   */
  private View backBtnView;

  private View searchOnIvView;

  private View searchEtView;

  /**
   * The watcher instance is kept because removeTextChangedListener needs the same object that was
   * added.
   */
  private TextWatcher searchEtTextWatcher;

  private View clearSearchIvView;

  public BlockedLirsFragment_ViewBinding(final BlockedLirsFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.backBtn_BlockedLirsFrag, "field 'backBtn' and method 'onBackBtnClick'");
    target.backBtn = Utils.castView(view, R.id.backBtn_BlockedLirsFrag, "field 'backBtn'", ImageView.class);
    backBtnView = view;
    // DebouncingOnClickListener ignores further clicks until the next frame after one is handled,
    // so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnClick();
      }
    });
    target.headerTv = Utils.findRequiredViewAsType(source, R.id.headerTv_BlockedLirsFrag, "field 'headerTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.searchOnIv_BlockedLirsFrag, "field 'searchOnIv' and method 'onStartSearchIvClick'");
    target.searchOnIv = Utils.castView(view, R.id.searchOnIv_BlockedLirsFrag, "field 'searchOnIv'", ImageView.class);
    searchOnIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartSearchIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchEt_BlockedLirsFrag, "field 'searchEt', method 'onSearchEtEnter', and method 'afterTextChangedSearch'");
    target.searchEt = Utils.castView(view, R.id.searchEt_BlockedLirsFrag, "field 'searchEt'", EditText.class);
    searchEtView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The fragment's return value is passed back; true tells the editor the action was
        // handled.
        return target.onSearchEtEnter();
      }
    });
    searchEtTextWatcher = new TextWatcher() {
      // Only afterTextChanged forwards to the fragment; the other two callbacks are required by
      // the interface and left empty.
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
    view = Utils.findRequiredView(source, R.id.clearSearchIv_BlockedLirsFrag, "field 'clearSearchIv' and method 'onClearSearchIvClick'");
    target.clearSearchIv = Utils.castView(view, R.id.clearSearchIv_BlockedLirsFrag, "field 'clearSearchIv'", ImageView.class);
    clearSearchIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearSearchIvClick();
      }
    });
    target.lirsRv = Utils.findRequiredViewAsType(source, R.id.lirsRv_BlockedLirsFrag, "field 'lirsRv'", RecyclerView.class);
    target.nothingFoundTv = Utils.findRequiredViewAsType(source, R.id.nothingFoundTv_BlockedLirsFrag, "field 'nothingFoundTv'", TextView.class);
  }

  @Override
  public void unbind() {
    BlockedLirsFragment target = this.target;
    // Unbinding twice throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.headerTv = null;
    target.searchOnIv = null;
    target.searchEt = null;
    target.clearSearchIv = null;
    target.lirsRv = null;
    target.nothingFoundTv = null;

    // Removing the listeners drops their references to the fragment, which the anonymous classes
    // hold through target.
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
