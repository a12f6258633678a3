/*
 * Connects the views of a LirMembersDlgFragment layout to that fragment's fields and sends their
 * events to its handler methods, and unbind undoes both. The constructor looks up each required
 * view by id under source, casts it, and stores it on the target. For each view with a listener it
 * also keeps its own reference, so unbind can detach the listener later. Clicks pass through a
 * debouncing listener before reaching the handler, while the search field forwards editor actions
 * and post-edit text changes. unbind may run once; after that the target and every kept view are
 * released.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class LirMembersDlgFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is how a second unbind call is detected.
   */
  private LirMembersDlgFragment target;

  /**
   * A reference is kept for each view that has a listener, so unbind can remove the listener
   * without going through the target's fields.
   */
  private View backBtnView;

  private View searchOnIvView;

  private View searchEtView;

  /**
   * Kept because removeTextChangedListener needs the same watcher instance that was added.
   */
  private TextWatcher searchEtTextWatcher;

  private View clearSearchIvView;

  private View saveClView;

  public LirMembersDlgFragment_ViewBinding(final LirMembersDlgFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method given in the description, if the id is
    // absent, so a layout mismatch fails at bind time rather than as a null later.
    view = Utils.findRequiredView(source, R.id.backBtn_LirMembersDlgFrag, "field 'backBtn' and method 'onBackBtnClick'");
    target.backBtn = Utils.castView(view, R.id.backBtn_LirMembersDlgFrag, "field 'backBtn'", ImageView.class);
    backBtnView = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // quick double tap calls onBackBtnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnClick();
      }
    });
    target.headerTv = Utils.findRequiredViewAsType(source, R.id.headerTv_LirMembersDlgFrag, "field 'headerTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.searchOnIv_LirMembersDlgFrag, "field 'searchOnIv' and method 'onStartSearchIvClick'");
    target.searchOnIv = Utils.castView(view, R.id.searchOnIv_LirMembersDlgFrag, "field 'searchOnIv'", ImageView.class);
    searchOnIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartSearchIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchEt_LirMembersDlgFrag, "field 'searchEt', method 'onSearchEtEnter', and method 'afterTextChangedSearch'");
    target.searchEt = Utils.castView(view, R.id.searchEt_LirMembersDlgFrag, "field 'searchEt'", EditText.class);
    searchEtView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onSearchEtEnter();
      }
    });
    // Only afterTextChanged forwards to the fragment; the other two callbacks exist because the
    // interface requires them.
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
    view = Utils.findRequiredView(source, R.id.clearSearchIv_LirMembersDlgFrag, "field 'clearSearchIv' and method 'onClearSearchIvClick'");
    target.clearSearchIv = Utils.castView(view, R.id.clearSearchIv_LirMembersDlgFrag, "field 'clearSearchIv'", ImageView.class);
    clearSearchIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearSearchIvClick();
      }
    });
    target.usersRv = Utils.findRequiredViewAsType(source, R.id.usersRv_LirMembersDlgFrag, "field 'usersRv'", RecyclerView.class);
    target.nothingFoundTv = Utils.findRequiredViewAsType(source, R.id.nothingFoundTv_LirMembersDlgFrag, "field 'nothingFoundTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.saveCl_LirMembersDlgFrag, "field 'saveCl' and method 'onSaveClClick'");
    target.saveCl = Utils.castView(view, R.id.saveCl_LirMembersDlgFrag, "field 'saveCl'", ConstraintLayout.class);
    saveClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClClick();
      }
    });
    // progressBar has no listener, so unlike the clickable views it needs no kept reference.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    LirMembersDlgFragment target = this.target;
    // target is nulled on the next line, so a repeated unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the views.
    target.backBtn = null;
    target.headerTv = null;
    target.searchOnIv = null;
    target.searchEt = null;
    target.clearSearchIv = null;
    target.usersRv = null;
    target.nothingFoundTv = null;
    target.saveCl = null;
    target.progressBar = null;

    // Listeners are detached through the kept references, which still point at the views after the
    // target's fields are gone.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    searchOnIvView.setOnClickListener(null);
    searchOnIvView = null;
    ((TextView) searchEtView).setOnEditorActionListener(null);
    ((TextView) searchEtView).removeTextChangedListener(searchEtTextWatcher);
    // The editor-action listener and this watcher were both removed just above, so the field can
    // be released.
    searchEtTextWatcher = null;
    searchEtView = null;
    clearSearchIvView.setOnClickListener(null);
    clearSearchIvView = null;
    saveClView.setOnClickListener(null);
    saveClView = null;
  }
}
