package com.app.ysvpn.utils.ads.custom;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.app.ysvpn.network.HttpRequestWrapper;
import com.app.ysvpn.utils.AppConfigs;

import org.json.JSONObject;

/**
 * The app data's own banner (custom_banner_details): its image in the holder, a tap opens its url.
 * Disabled or any missing field hides the holder.
 */
public class CustomBanner {

    public CustomBanner(Activity activity, ImageView holder) {
        try {
            JSONObject details = AppConfigs.APP_DATA.getJSONObject("custom_banner_details");
            // Any enabled value other than "true" falls through and hides the holder.
            if (details.getString("enabled").equals("true")) {
                // The url is read before the listener is set, so a missing url hides the banner
                // instead of failing on tap.
                String url = details.getString("url");
                HttpRequestWrapper.LoadImageFromURL(activity, details.getString("img_url"), holder);
                holder.setOnClickListener(v -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                });
                holder.setVisibility(View.VISIBLE);
                return;
            }
        } catch (Exception ignore) {
        }
        // Reached when disabled, when a field is missing, or when APP_DATA is null, since that
        // exception is caught too.
        holder.setVisibility(View.GONE);
    }
}
