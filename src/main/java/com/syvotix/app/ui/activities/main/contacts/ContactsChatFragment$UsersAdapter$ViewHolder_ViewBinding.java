/*
 * Connects the views of one contact row to its holder's fields and disconnects them again. The
 * constructor looks each required view up by id in the inflated row, casting the ones the holder
 * keeps as LinearLayout, MyImageView or TextView. unbind clears the same fields and drops the
 * holder, so each of the two runs once, in that order.
 */
package com.syvotix.app.ui.activities.main.contacts;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.images.MyImageView;

public class ContactsChatFragment$UsersAdapter$ViewHolder_ViewBinding implements Unbinder
{
    private ContactsChatFragment.UsersAdapter.ViewHolder target;

    public ContactsChatFragment$UsersAdapter$ViewHolder_ViewBinding(ContactsChatFragment.UsersAdapter.ViewHolder target, View source)
    {
        this.target = target;
        target.mainLl = Utils.findRequiredViewAsType(source, R.id.mainLl_ContactChatItem, "field 'mainLl'", LinearLayout.class);
        target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_ContactChatItem, "field 'avatarIv'", MyImageView.class);
        target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_ContactChatItem, "field 'initialsTv'", TextView.class);
        // The online marker and the name block stay plain Views because the holder only toggles
        // their visibility.
        target.onlineV = Utils.findRequiredView(source, R.id.onlineV_ContactChatItem, "field 'onlineV'");
        target.userNameV = Utils.findRequiredView(source, R.id.userNameV_ContactChatItem, "field 'userNameV'");
        target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_ContactChatItem, "field 'userNameTv'", TextView.class);
        target.phoneNumberTv = Utils.findRequiredViewAsType(source, R.id.phoneNumberTv_ContactChatItem, "field 'phoneNumberTv'", TextView.class);
    }

    @Override
    public void unbind()
    {
        ContactsChatFragment.UsersAdapter.ViewHolder target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // Clearing the holder reference first makes a second unbind hit the exception above.
        this.target = null;

        target.mainLl = null;
        target.avatarIv = null;
        target.initialsTv = null;
        target.onlineV = null;
        target.userNameV = null;
        target.userNameTv = null;
        target.phoneNumberTv = null;
    }
}
