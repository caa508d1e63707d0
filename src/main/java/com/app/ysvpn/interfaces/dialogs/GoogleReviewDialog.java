/*
 * Counts app opens in preferences. Once the count reaches the threshold in AppConfigs.APP_DATA,
 * and the user has not yet been through the review flow, it asks Google Play for an in-app review
 * according to the configured status. All the work runs in the constructor. Any failure, such as a
 * missing config key or a non-numeric stored count, is swallowed and nothing is shown.
 */
package com.app.ysvpn.interfaces.dialogs;

import android.app.Activity;
import android.content.Context;

import com.app.ysvpn.network.api.ApiJobHandler;
import com.app.ysvpn.utils.AppConfigs;
import com.app.ysvpn.utils.PreferencesUtils;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.Random;

public class GoogleReviewDialog {
    public GoogleReviewDialog(Context context, Activity activity) {

        try {
            // The counter is stored as a string and raised by one on each construction, before the
            // check. With a threshold of "3", the third construction is the first that can show
            // the flow.
            PreferencesUtils.setStringSinglePref("user_app_open_steps", String.valueOf(Integer.parseInt(PreferencesUtils.getStringSinglePrefs("user_app_open_steps", "0")) + 1));

            if (PreferencesUtils.getStringSinglePrefs("user_saw_in_app_review", "false").equals("false") && Integer.parseInt(PreferencesUtils.getStringSinglePrefs("user_app_open_steps", "0")) >= Integer.parseInt(AppConfigs.APP_DATA.getString("google_review_show_steps"))) {
                String status = AppConfigs.APP_DATA.getString("google_review_show_status");
                if (shouldShowGoogleDialog(status)) {
                    ReviewManager manager = ReviewManagerFactory.create(context);
                    Task<ReviewInfo> request = manager.requestReviewFlow();
                    // requestReviewFlow only fetches the ReviewInfo; launchReviewFlow needs that
                    // result before it can show anything, hence the nested listeners.
                    request.addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            // We can get the ReviewInfo object
                            ReviewInfo reviewInfo = task.getResult();
                            Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                            flow.addOnCompleteListener(task2 -> {
                                // Marked as seen when the flow completes, whatever the user did,
                                // so the review is never requested again. A failed request leaves
                                // the flag unset, and a later open tries again.
                                PreferencesUtils.setStringSinglePref("user_saw_in_app_review", "true");
                                ApiJobHandler.setEvent(activity, "GOOGLE_REVIEW_SUCCESSFUL", "user rate to application");
                            });
                        } else {
                            ApiJobHandler.setEvent(activity, "GOOGLE_REVIEW_NOT_SUCCESSFUL", "error in google review loader");
                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }

    private boolean shouldShowGoogleDialog(String status) {
        // "enable" always shows the review. "random" shows it when nextInt(10) is even, which is 5
        // of its 10 values. Any other status never shows it.
        if (status.equals("enable")) {
            return true;
        } else if (status.equals("random")) {
            Random random = new Random();
            return random.nextInt(10) % 2 == 0;
        } else {
            return false;
        }
    }
}
