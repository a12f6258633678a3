/*
 * Holds one map marker for clustering with the Google Maps Android utility library. The clusterer
 * reads the marker's location through getPosition, and the lir, owner, icon, counter, media and
 * gender values are exposed through plain getters. All values arrive through the single
 * constructor, and the unread message count is the only one that can change afterwards, through
 * its setter.
 */
package com.syvotix.app.main.dto;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class MapClusterItem implements ClusterItem {

    private final LatLng position;
    private final int lirId;
    private final int type;
    private final int iconId;
    private final String iconPath;
    /**
     * This is the only non-final field, so a marker's unread count can be updated in place without
     * building a new item.
     */
    private int unreadMessagesQty;
    private final int subscribersQty;
    private final boolean isTransparent;
    private final String expired;
    private final int ownerId;
    private final String fileName;
    private final String url;
    private final int gender;

    /**
     * Arguments are stored one-to-one in declaration order. None is checked, so a null position or
     * string is kept as given.
     */
    public MapClusterItem(LatLng position, int lirId, int type, int iconId, String iconPath, int unreadMessagesQty, int subscribersQty, boolean isTransparent, String expired, int ownerId, String fileName, String url, int gender) {
        this.position             = position;
        this.lirId                = lirId;
        this.type                 = type;
        this.iconId               = iconId;
        this.iconPath             = iconPath;
        this.unreadMessagesQty    = unreadMessagesQty;
        this.subscribersQty       = subscribersQty;
        this.isTransparent        = isTransparent;
        this.expired              = expired;
        this.ownerId              = ownerId;
        this.fileName             = fileName;
        this.url                  = url;
        this.gender               = gender;
    }

    @Override
    public LatLng getPosition() {
        return this.position;
    }

    /**
     * Title and snippet are always empty strings, so these ClusterItem methods supply no marker
     * text.
     */
    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getSnippet() {
        return "";
    }

    public int getLirId() { return this.lirId; }

    public int getType() {
        return this.type;
    }

    public int getIconId() {
        return iconId;
    }

    public String getIconPath() {
        return iconPath;
    }

    public int getUnreadMessagesQty() {
        return this.unreadMessagesQty;
    }

    public void setUnreadMessagesQty(int unreadMessagesQty) {
        this.unreadMessagesQty = unreadMessagesQty;
    }

    public int getSubscribersQty() {
        return this.subscribersQty;
    }

    /**
     * Returns a boxed Boolean made from the primitive field, so the result is never null.
     */
    public Boolean isTransparent() { return this.isTransparent; }

    public String getExpired() { return this.expired; }

    public int getOwnerId() { return this.ownerId; }

    public String getFileName() { return this.fileName; }

    public String getUrl() { return this.url; }

    public int getGender() { return this.gender; }
}
