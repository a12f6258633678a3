/*
 * Connects a ChatsDlgFragment to its layout through Butter Knife. The constructor looks up each
 * required view by id, stores it in the fragment's fields, and wires the search icon, the search
 * field and the clear icon to fragment callbacks. The search field gets three listeners, for
 * editor action, focus change and text change, and each one forwards to a fragment method. unbind
 * must be called once: it nulls the fragment fields and detaches the listeners, and a second call
 * throws.
 */
package com.syvotix.app.ui.activities.main.chat;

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

public class ChatsDlgFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind and is null afterwards, which is how a repeated unbind is
   * detected.
   */
  private ChatsDlgFragment target;

  /**
   * The bound views are also kept here, apart from target's fields, because unbind nulls the
   * fragment fields before it detaches the listeners and still needs the views at that point.
   */
  private View searchIvView;

  private View searchEtView;

  /**
   * removeTextChangedListener in unbind must receive this same instance; passing a new TextWatcher
   * there would leave this one attached.
   */
  private TextWatcher searchEtTextWatcher;

  private View clearSearchIvView;

  public ChatsDlgFragment_ViewBinding(final ChatsDlgFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field if the id is absent
    // from source or the view has another type, so a layout change fails at bind time rather than
    // later as a null dereference.
    target.headerTv = Utils.findRequiredViewAsType(source, R.id.headerTv_ChatsDlgFrag, "field 'headerTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.searchIv_ChatsDlgFrag, "field 'searchIv' and method 'onStartSearchIvClick'");
    target.searchIv = Utils.castView(view, R.id.searchIv_ChatsDlgFrag, "field 'searchIv'", ImageView.class);
    searchIvView = view;
    // Forwards a debounced click to the fragment. The anonymous listener captures target, so the
    // view keeps the fragment reachable until unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartSearchIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchEt_ChatsDlgFrag, "field 'searchEt', method 'onSearchEtEnter', method 'searchEtOnFocusChange', and method 'afterTextChangedSearch'");
    target.searchEt = Utils.castView(view, R.id.searchEt_ChatsDlgFrag, "field 'searchEt'", EditText.class);
    searchEtView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onSearchEtEnter();
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        // Passes only the focus flag, which is true when the field gains focus and false when it
        // loses it.
        target.searchEtOnFocusChange(p1);
      }
    });
    searchEtTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      // Runs after every edit, including programmatic setText calls, so clearing the field from
      // code also reaches afterTextChangedSearch.
      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChangedSearch();
      }
    };
    ((TextView) view).addTextChangedListener(searchEtTextWatcher);
    view = Utils.findRequiredView(source, R.id.clearSearchIv_ChatsDlgFrag, "field 'clearSearchIv' and method 'onClearSearchIvClick'");
    target.clearSearchIv = Utils.castView(view, R.id.clearSearchIv_ChatsDlgFrag, "field 'clearSearchIv'", ImageView.class);
    clearSearchIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearSearchIvClick();
      }
    });
    target.chatsRv = Utils.findRequiredViewAsType(source, R.id.chatsRv_ChatsDlgFrag, "field 'chatsRv'", RecyclerView.class);
    target.nothingFoundTv = Utils.findRequiredViewAsType(source, R.id.nothingFoundTv_ChatsDlgFrag, "field 'nothingFoundTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatsDlgFragment target = this.target;
    // Guards against a second unbind: this.target is cleared before anything else, so the check
    // trips on any later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTv = null;
    target.searchIv = null;
    target.searchEt = null;
    target.clearSearchIv = null;
    target.chatsRv = null;
    target.nothingFoundTv = null;

    // Detaching uses the views kept in this binding, since the fragment's fields have just been
    // set to null.
    searchIvView.setOnClickListener(null);
    searchIvView = null;
    ((TextView) searchEtView).setOnEditorActionListener(null);
    searchEtView.setOnFocusChangeListener(null);
    ((TextView) searchEtView).removeTextChangedListener(searchEtTextWatcher);
    searchEtTextWatcher = null;
    searchEtView = null;
    clearSearchIvView.setOnClickListener(null);
    clearSearchIvView = null;
  }
}
