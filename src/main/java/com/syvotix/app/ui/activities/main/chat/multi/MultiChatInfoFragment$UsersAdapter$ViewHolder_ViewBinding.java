/*
 * Fills the ten view fields of a UsersAdapter row holder by looking each one up by resource id in
 * the inflated row, and clears them again on unbind. The holder's constructor triggers this
 * binding through ButterKnife.bind, so every field is set before the adapter first fills the row.
 */
package com.syvotix.app.ui.activities.main.chat.multi;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.images.MyImageView;

public class MultiChatInfoFragment$UsersAdapter$ViewHolder_ViewBinding implements Unbinder {
    private MultiChatInfoFragment.UsersAdapter.ViewHolder target;

    /**
     * Each lookup is required: if an id is missing, or the view has the wrong type, the lookup
     * fails with an error naming the field given in the string, so layout and holder fields must
     * stay in step.
     */
    public MultiChatInfoFragment$UsersAdapter$ViewHolder_ViewBinding(MultiChatInfoFragment.UsersAdapter.ViewHolder target, View source) {
        this.target = target;

        target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_AddChatItem, "field 'mainCl'", ConstraintLayout.class);
        target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_AddChatItem, "field 'avatarIv'", MyImageView.class);
        target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_AddChatItem, "field 'initialsTv'", TextView.class);
        // onlineV and underlineV are declared as plain View, so they are looked up without a type
        // cast.
        target.onlineV = Utils.findRequiredView(source, R.id.onlineV_AddChatItem, "field 'onlineV'");
        target.subscribersQtyUserTv = Utils.findRequiredViewAsType(source, R.id.subscribersQtyUserTv_AddChatItem, "field 'subscribersQtyUserTv'", TextView.class);
        target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_AddChatItem, "field 'userNameTv'", TextView.class);
        target.statusTv = Utils.findRequiredViewAsType(source, R.id.statusTv_AddChatItem, "field 'statusTv'", TextView.class);
        target.roleTv = Utils.findRequiredViewAsType(source, R.id.roleTv_AddChatItem, "field 'roleTv'", TextView.class);
        target.selectedIv = Utils.findRequiredViewAsType(source, R.id.selectedIv_AddChatItem, "field 'selectedIv'", ImageView.class);
        target.underlineV = Utils.findRequiredView(source, R.id.underlineV_AddChatItem, "field 'underlineV'");
    }

    @Override
    public void unbind() {
        MultiChatInfoFragment.UsersAdapter.ViewHolder target = this.target;
        // The target is cleared first, so a second unbind call fails here instead of nulling
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainCl = null;
        target.avatarIv = null;
        target.initialsTv = null;
        target.onlineV = null;
        target.subscribersQtyUserTv = null;
        target.userNameTv = null;
        target.statusTv = null;
        target.roleTv = null;
        target.selectedIv = null;
        target.underlineV = null;
    }
}
