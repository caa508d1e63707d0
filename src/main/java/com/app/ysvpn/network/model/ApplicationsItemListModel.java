/*
 * Holds one installed application's display data for a list: its name, package, icon and two
 * flags. Everything is fixed at construction except the excluded flag, which setExcluded can
 * change in place.
 */
package com.app.ysvpn.network.model;

import android.graphics.drawable.Drawable;

public class ApplicationsItemListModel {

    private final String Name;
    private final String PackageName;
    private final Drawable Icon;
    private boolean IsExcluded;
    private final boolean IsBlocked;

    public ApplicationsItemListModel(String name, String packageName, Drawable icon, boolean isExcluded ,boolean isBlocked) {
        Name = name;
        PackageName = packageName;
        Icon = icon;
        IsExcluded = isExcluded;
        IsBlocked = isBlocked;
    }

    public String getName() {
        return Name;
    }

    public String getPackageName() {
        return PackageName;
    }

    public Drawable getIcon() {
        return Icon;
    }

    public boolean isExcluded() {
        return IsExcluded;
    }

    /**
     * This is the only mutator; the blocked flag keeps the value passed to the constructor.
     */
    public void setExcluded(boolean excluded) {
        IsExcluded = excluded;
    }

    public boolean isBlocked() {
        return IsBlocked;
    }
}
