/*
 * Lets fragments ask the host activity to swap in a fragment or go back.
 */
package com.app.ysvpn.interfaces;

import androidx.fragment.app.Fragment;

/**
 * Screen navigation, implemented by MainActivity.
 */
public interface ChangeFragmentListener {
    void changeFragment(Fragment oldFragment, Fragment fragment, String TAG, boolean pushBackStack);

    void backFragment();
}
