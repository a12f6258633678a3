/*
 * Wires a LirMembersShowDlgFragment to the views of its inflated layout through ButterKnife. The
 * constructor finds each required view under source by id and stores it in a fragment field. It
 * routes taps on three icons, editor actions on the search field and that field's text changes to
 * fragment methods. The binding keeps its own reference to every view it gave a listener, so
 * unbind can still detach those listeners after it has cleared the fragment's fields. unbind may
 * run once; a second call throws IllegalStateException.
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

public class LirMembersShowDlgFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, which is how a repeated unbind is detected.
   */
  private LirMembersShowDlgFragment target;

  /**
   * Views that received listeners are held here as well as in the fragment, because unbind nulls
   * the fragment fields before it detaches the listeners.
   */
  private View backBtnView;

  private View searchOnIvView;

  private View searchEtView;

  /**
   * Kept so unbind can hand the same instance to removeTextChangedListener, which matches the
   * watcher to remove by instance.
   */
  private TextWatcher searchEtTextWatcher;

  private View clearSearchIvView;

  public LirMembersShowDlgFragment_ViewBinding(final LirMembersShowDlgFragment target,
      View source) {
    this.target = target;

    // One local is reused for each view that needs both a fragment field and a listener.
    View view;
    // findRequiredView throws IllegalStateException, quoting this description, if source has no
    // view with this id. A layout without the back button therefore fails at bind time instead of
    // leaving a null field.
    view = Utils.findRequiredView(source, R.id.backBtn_LirMembersShowDlgFrag, "field 'backBtn' and method 'onBackBtnClick'");
    // castView throws if the view found is not an ImageView.
    target.backBtn = Utils.castView(view, R.id.backBtn_LirMembersShowDlgFrag, "field 'backBtn'", ImageView.class);
    backBtnView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // a fast double tap reaches onBackBtnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnClick();
      }
    });
    target.headerTv = Utils.findRequiredViewAsType(source, R.id.headerTv_LirMembersShowDlgFrag, "field 'headerTv'", TextView.class);
    target.membersQtyCapTv = Utils.findRequiredViewAsType(source, R.id.membersQtyCapTv_LirMembersShowDlgFrag, "field 'membersQtyCapTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.searchOnIv_LirMembersShowDlgFrag, "field 'searchOnIv' and method 'onStartSearchIvClick'");
    target.searchOnIv = Utils.castView(view, R.id.searchOnIv_LirMembersShowDlgFrag, "field 'searchOnIv'", ImageView.class);
    searchOnIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartSearchIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchEt_LirMembersShowDlgFrag, "field 'searchEt', method 'onSearchEtEnter', and method 'afterTextChangedSearch'");
    target.searchEt = Utils.castView(view, R.id.searchEt_LirMembersShowDlgFrag, "field 'searchEt'", EditText.class);
    searchEtView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The action id and key event are ignored, so any editor action, including Enter, calls
        // onSearchEtEnter. Its boolean tells the TextView whether the action was consumed.
        return target.onSearchEtEnter();
      }
    });
    // Only afterTextChanged is forwarded; the other two callbacks are required by TextWatcher and
    // left empty. The fragment is called after every edit to the field, including ones the
    // fragment makes itself.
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
    view = Utils.findRequiredView(source, R.id.clearSearchIv_LirMembersShowDlgFrag, "field 'clearSearchIv' and method 'onClearSearchIvClick'");
    target.clearSearchIv = Utils.castView(view, R.id.clearSearchIv_LirMembersShowDlgFrag, "field 'clearSearchIv'", ImageView.class);
    clearSearchIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearSearchIvClick();
      }
    });
    target.usersRv = Utils.findRequiredViewAsType(source, R.id.usersRv_LirMembersShowDlgFrag, "field 'usersRv'", RecyclerView.class);
    target.nothingFoundTv = Utils.findRequiredViewAsType(source, R.id.nothingFoundTv_LirMembersShowDlgFrag, "field 'nothingFoundTv'", TextView.class);
    // Uses the unsuffixed id progressBar, unlike the fragment-specific ids used for the other
    // views.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.noReadContactsPermissionTv = Utils.findRequiredViewAsType(source, R.id.noReadContactsPermissionTv_LirMembersShowDlgFrag, "field 'noReadContactsPermissionTv'", TextView.class);
  }

  @Override
  public void unbind() {
    LirMembersShowDlgFragment target = this.target;
    // A repeated call finds target already null and throws before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.headerTv = null;
    target.membersQtyCapTv = null;
    target.searchOnIv = null;
    target.searchEt = null;
    target.clearSearchIv = null;
    target.usersRv = null;
    target.nothingFoundTv = null;
    target.progressBar = null;
    target.noReadContactsPermissionTv = null;

    // Listeners are removed through the binding's own references because the fragment fields were
    // just nulled. Each anonymous listener also captures target, so a listener left attached would
    // keep the fragment reachable from its view.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    searchOnIvView.setOnClickListener(null);
    searchOnIvView = null;
    ((TextView) searchEtView).setOnEditorActionListener(null);
    ((TextView) searchEtView).removeTextChangedListener(searchEtTextWatcher);
    // Cleared only after the line above has used it to remove the watcher.
    searchEtTextWatcher = null;
    searchEtView = null;
    clearSearchIvView.setOnClickListener(null);
    clearSearchIvView = null;
  }
}
