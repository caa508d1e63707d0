// Stand-in for the User Messaging Platform (not served by the registries here): the listener told
// when the (never required) consent form is closed.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
