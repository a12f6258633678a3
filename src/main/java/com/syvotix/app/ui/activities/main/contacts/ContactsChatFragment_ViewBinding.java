/*
 * Wires the fragment's views to its fields and routes their events to its handler methods, then
 * undoes both. The constructor finds each required view by id, casts it and stores it in the
 * target field. For the back, search and clear icons and the search field it also keeps the view
 * locally, with a listener that calls the matching fragment method. unbind nulls the target fields
 * first and then detaches the listeners through those kept views, which is why they are stored
 * separately.
 */
package com.syvotix.app.ui.activities.main.contacts;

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

public class ContactsChatFragment_ViewBinding implements Unbinder
{
    private ContactsChatFragment target;

    private View backBtnView;
    private View searchIvView;
    private View searchEtView;
    private TextWatcher searchEtTextWatcher;
    private View clearSearchIvView;

    public ContactsChatFragment_ViewBinding(ContactsChatFragment target, View source)
    {
        this.target = target;

        target.headerTv = Utils.findRequiredViewAsType(source, R.id.headerTv_ContactsChatFrag, "field 'headerTv'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.backBtn_ContactsChatFrag, "field 'backBtn' and method 'onBackBtnClick'");
        target.backBtn = Utils.castView(view, R.id.backBtn_ContactsChatFrag, "field 'backBtn'", ImageView.class);
        backBtnView = view;
        // ButterKnife's DebouncingOnClickListener drops a repeat click delivered in quick
        // succession, so a double tap on back calls onBackBtnClick only once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.onBackBtnClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.searchIv_ContactsChatFrag, "field 'searchIv' and method 'onStartSearchIvClick'");
        target.searchIv = Utils.castView(view, R.id.searchIv_ContactsChatFrag, "field 'searchIv'", ImageView.class);
        searchIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.onStartSearchIvClick();
            }
        });

        // One lookup serves both the editor action listener and the text watcher.
        view = Utils.findRequiredView(source, R.id.searchEt_ContactsChatFrag, "field 'searchEt', method 'onSearchEtEnter', and method 'afterTextChangedSearch'");
        target.searchEt = Utils.castView(view, R.id.searchEt_ContactsChatFrag, "field 'searchEt'", EditText.class);
        searchEtView = view;
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
            {
                // Every editor action, whatever its id or key event, goes to onSearchEtEnter and
                // is reported as handled.
                return target.onSearchEtEnter();
            }
        });
        // Kept in a field because removeTextChangedListener needs the same instance in unbind;
        // only afterTextChanged is forwarded.
        searchEtTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable)
            {
                target.afterTextChangedSearch();
            }
        };
        ((TextView) view).addTextChangedListener(searchEtTextWatcher);

        view = Utils.findRequiredView(source, R.id.clearSearchIv_ContactsChatFrag, "field 'clearSearchIv' and method 'onClearSearchIvClick'");
        target.clearSearchIv = Utils.castView(view, R.id.clearSearchIv_ContactsChatFrag, "field 'clearSearchIv'", ImageView.class);
        clearSearchIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.onClearSearchIvClick();
            }
        });

        // The list and the empty-state text have no listeners, so they are only assigned.
        target.usersRv = Utils.findRequiredViewAsType(source, R.id.usersRv_ContactsChatFrag, "field 'usersRv'", RecyclerView.class);
        target.nothingFoundTv = Utils.findRequiredViewAsType(source, R.id.nothingFoundTv_ContactsChatFrag, "field 'nothingFoundTv'", TextView.class);
    }

    @Override
    public void unbind()
    {
        ContactsChatFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target first makes a repeated unbind throw above.
        this.target = null;

        target.headerTv = null;
        target.backBtn = null;
        target.searchIv = null;
        target.searchEt = null;
        target.clearSearchIv = null;
        target.usersRv = null;
        target.nothingFoundTv = null;

        // Listeners are removed through the kept views because the target fields were already
        // nulled.
        backBtnView.setOnClickListener(null);
        backBtnView = null;
        searchIvView.setOnClickListener(null);
        searchIvView = null;
        ((TextView) searchEtView).setOnEditorActionListener(null);
        ((TextView) searchEtView).removeTextChangedListener(searchEtTextWatcher);
        searchEtTextWatcher = null;
        searchEtView = null;
        clearSearchIvView.setOnClickListener(null);
        clearSearchIvView = null;
    }
}
