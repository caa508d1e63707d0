// Stand-in for the User Messaging Platform (not served by the registries here): the update succeeds
// at once and from then on ads may be requested, for the rest of the process.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {
    private static boolean updated = false;

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        // Calls back at once; the SDK answers asynchronously.
        updated = true;
        successListener.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() {
        return updated;
    }
}
