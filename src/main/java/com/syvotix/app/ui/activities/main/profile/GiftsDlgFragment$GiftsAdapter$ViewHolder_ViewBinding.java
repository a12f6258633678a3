/*
 * Finds the five views of one gift grid item under source and assigns them to a GiftsDlgFragment
 * item holder, and clears those assignments again on unbind. unbind may run only once per binding.
 */
package com.syvotix.app.ui.activities.main.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class GiftsDlgFragment$GiftsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private GiftsDlgFragment.GiftsAdapter.ViewHolder target;

    /**
     * Each id carries the _GiftsItem suffix. Every lookup is required, so an item layout missing
     * one of them, or holding a view of another class under that id, makes the constructor throw.
     */
    public GiftsDlgFragment$GiftsAdapter$ViewHolder_ViewBinding(GiftsDlgFragment.GiftsAdapter.ViewHolder target, View source) {
        this.target = target;

        target.containerLl = Utils.findRequiredViewAsType(source, R.id.containerLl_GiftsItem, "field 'containerLl'", LinearLayout.class);
        target.coinIv = Utils.findRequiredViewAsType(source, R.id.coinIv_GiftsItem, "field 'coinIv'", ImageView.class);
        target.costTv = Utils.findRequiredViewAsType(source, R.id.costTv_GiftsItem, "field 'costTv'", TextView.class);
        target.iconIv = Utils.findRequiredViewAsType(source, R.id.iconIv_GiftsItem, "field 'iconIv'", ImageView.class);
        target.spaceCl = Utils.findRequiredViewAsType(source, R.id.spaceCl_GiftsItem, "field 'spaceCl'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        GiftsDlgFragment.GiftsAdapter.ViewHolder target = this.target;
        // A second unbind finds target already null and throws instead of clearing the holder's
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.containerLl = null;
        target.coinIv = null;
        target.costTv = null;
        target.iconIv = null;
        target.spaceCl = null;
    }
}
