/*
 * Connects the dialog's layout to the fragment by storing each view in its matching field and
 * routing clicks, the search field's editor action and its text changes to the fragment's
 * handlers. It keeps references to every view that received a listener, and to the text watcher,
 * so that unbind can detach exactly those listeners and then drop every reference.
 */
package com.syvotix.app.ui.activities.main.lirs;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class LirsFriendDlgFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private LirsFriendDlgFragment target;

  private View searchIvView;

  private View searchEtView;

  /**
   * Kept because removing a text watcher needs the same instance that was added.
   */
  private TextWatcher searchEtTextWatcher;

  private View clearSearchIvView;

  private View backIvView;

  public LirsFriendDlgFragment_ViewBinding(final LirsFriendDlgFragment target, View source) {
    this.target = target;

    View view;
    target.headerTv = Utils.findRequiredViewAsType(source, R.id.headerTv_LirsFriendDlg, "field 'headerTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.searchIv_LirsFriendDlg, "field 'searchIv' and method 'onStartSearchIvClick'");
    target.searchIv = Utils.castView(view, R.id.searchIv_LirsFriendDlg, "field 'searchIv'", ImageView.class);
    searchIvView = view;
    // The debouncing listener drops a click that follows another too quickly, so the handler runs
    // once for a fast double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartSearchIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchEt_LirsFriendDlg, "field 'searchEt', method 'onSearchEtEnter', and method 'afterTextChangedSearch'");
    target.searchEt = Utils.castView(view, R.id.searchEt_LirsFriendDlg, "field 'searchEt'", EditText.class);
    searchEtView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The fragment's return value decides whether the editor action counts as handled, and
        // onSearchEtEnter returns true.
        return target.onSearchEtEnter();
      }
    });
    // Only afterTextChanged forwards to the fragment; the other two callbacks do nothing.
    searchEtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChangedSearch();
      }
    };
    ((TextView) view).addTextChangedListener(searchEtTextWatcher);
    view = Utils.findRequiredView(source, R.id.clearSearchIv_LirsFriendDlg, "field 'clearSearchIv' and method 'onClearSearchIvClick'");
    target.clearSearchIv = Utils.castView(view, R.id.clearSearchIv_LirsFriendDlg, "field 'clearSearchIv'", ImageView.class);
    clearSearchIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearSearchIvClick();
      }
    });
    target.lirsRv = Utils.findRequiredViewAsType(source, R.id.lirsRv_LirsFriendDlg, "field 'lirsRv'", RecyclerView.class);
    target.nothingFoundTv = Utils.findRequiredViewAsType(source, R.id.nothingFoundTv_LirsFriendDlg, "field 'nothingFoundTv'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.errorTv = Utils.findRequiredViewAsType(source, R.id.errorTv, "field 'errorTv'", TextView.class);
    // The back icon has no field, only a click handler, so it is looked up without a cast.
    view = Utils.findRequiredView(source, R.id.backIv_LirsFriendDlg, "method 'onBackIvClick'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackIvClick();
      }
    });
  }

  @Override
  public void unbind() {
    LirsFriendDlgFragment target = this.target;
    // A second call throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTv = null;
    target.searchIv = null;
    target.searchEt = null;
    target.clearSearchIv = null;
    target.lirsRv = null;
    target.nothingFoundTv = null;
    target.progressBar = null;
    target.errorTv = null;

    // Listeners are removed before the references are dropped, so these views no longer call into
    // the fragment after unbind.
    searchIvView.setOnClickListener(null);
    searchIvView = null;
    ((TextView) searchEtView).setOnEditorActionListener(null);
    ((TextView) searchEtView).removeTextChangedListener(searchEtTextWatcher);
    searchEtTextWatcher = null;
    searchEtView = null;
    clearSearchIvView.setOnClickListener(null);
    clearSearchIvView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
