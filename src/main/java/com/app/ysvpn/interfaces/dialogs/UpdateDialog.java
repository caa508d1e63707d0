/*
 * Builds and shows a modal update prompt from the "version_details" object of the app data, when
 * the server's show rule and a version check allow it. The constructor stores the update link in a
 * static field, asks should_show_update for the decision, and only then inflates and shows the
 * dialog. APPLICATION_HAVE_UPDATE turns true only after the dialog was built and shown without
 * error. Any missing or malformed key aborts quietly, with no dialog.
 */
package com.app.ysvpn.interfaces.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ysvpn.network.api.ApiJobHandler;
import com.dordero.free.turbofast.R;

import java.util.Random;

import org.json.JSONObject;

public class UpdateDialog
{
    private final Activity activity;

    /**
     * Static so other code can read the link after construction; it is set before the show
     * decision, so it is filled even when no dialog appears.
     */
    public static String UPDATE_LINK;
    public static boolean APPLICATION_HAVE_UPDATE = false;
    private JSONObject update_details;

    /**
     * Kept so the Later button can dismiss the dialog that is created at the end of
     * initUpdateDialog.
     */
    private AlertDialog alertDialog;

    public UpdateDialog(Activity activity, JSONObject app_data)
    {
        this.activity = activity;

        try
        {
            update_details = app_data.getJSONObject("version_details");
            UPDATE_LINK = update_details.getString("update_button_event_url");

            if(should_show_update())
            {
                initUpdateDialog();
                APPLICATION_HAVE_UPDATE = true;
            }
        }
        catch (Exception ignore)
        {
            // Don`t add the exception for updates
        }
    }

    private void initUpdateDialog() throws Exception
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_update , null);
        builder.setView(dialogView);

        final TextView update_title, update_description, update_version, update_size;
        update_title = dialogView.findViewById(R.id.du_update_title);
        update_description = dialogView.findViewById(R.id.du_update_description);
        update_version = dialogView.findViewById(R.id.du_update_version);
        update_size = dialogView.findViewById(R.id.du_update_size);

        // Each getString throws if its key is missing, which ends the method before show() and
        // leaves APPLICATION_HAVE_UPDATE false; update_size is required too, even though its view
        // is hidden below.
        update_title.setText(update_details.getString("update_title"));
        update_description.setText(update_details.getString("update_details"));
        update_version.setText("New version : " + update_details.getString("latest_version"));
        update_size.setText("Update Size : " + update_details.getString("update_size") + " MB");

        //size is always hidden
        update_size.setVisibility(View.GONE);

        //check for force update
        if(update_details.getString("force_update_enabled").equals("true"))
        {
            // When force_update_enabled is exactly "true", hiding Later together with
            // setCancelable(false) leaves Update now as the only button, and the back key does not
            // close the dialog.
            dialogView.findViewById(R.id.du_update_later).setVisibility(View.GONE);
        }

        dialogView.findViewById(R.id.du_update_later).setOnClickListener(v -> {
            if(alertDialog != null && alertDialog.isShowing())
                alertDialog.dismiss();
        });

        dialogView.findViewById(R.id.du_update_now).setOnClickListener(v -> {
            try
            {
                // The event name carries the version, e.g. "UPDATE_BUTTON_CLICK_5" for
                // latest_version "5"; if no app can open the link, startActivity throws, the toast
                // is shown, and the dialog stays open.
                ApiJobHandler.setEvent(activity , "UPDATE_BUTTON_CLICK_" + update_details.getString("latest_version") , "user clicked on update button");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(UPDATE_LINK));
                activity.startActivity(browserIntent);
            }
            catch (Exception ignore)
            {
                Toast.makeText(activity , "Can`t Load!" , Toast.LENGTH_SHORT).show();
            }
        });

        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
    }

    private boolean should_show_update()
    {
        try
        {
            if(update_details.getString("update_show_status").equals("enable"))
            {
                // "enable" shows the prompt whenever latest_version parses as an integer above 3;
                // a non-numeric version throws and falls to the catch, which returns false.
                return Integer.valueOf(update_details.getString("latest_version")) > 3;
            }

            if(update_details.getString("update_show_status").equals("random"))
            {
                Random random = new Random();
                // nextInt(10) gives 0 to 9, and five of those ten values are even, so "random"
                // shows the prompt on about half of the launches.
                if(random.nextInt(10) % 2 == 0)
                {
                    if(Integer.valueOf(update_details.getString("latest_version")) > 3)
                    {
                        return true;
                    }
                }
            }

            // Any other status value means no prompt, and so does a missing one, through the
            // catch.
            return false;
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
