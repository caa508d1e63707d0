/*
 * Builds a non-cancelable bottom sheet with a spinning image, the selected server's IP, and the
 * boost title and description from ServersUtils. The caller constructs it and calls show to attach
 * the spin and display it. Because the user cannot close the sheet, the caller must later call
 * dismiss to stop the spin and close it.
 */
package com.app.ysvpn.interfaces.dialogs;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ysvpn.utils.ServersUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dordero.free.turbofast.R;

import org.json.JSONException;

public class BoostTimeDialog {
    private BottomSheetDialog bottomSheetDialog;
    private TextView ip;
    private TextView title;
    private TextView description;
    private RotateAnimation rotateAnimation;
    private ImageView rotate_view;

    /**
     * Throws JSONException when the selected server has no vpn_server_ip entry.
     */
    public BoostTimeDialog(Activity activity) throws JSONException {
        initBoostTimeDialog(activity);
    }

    private void initBoostTimeDialog(Activity activity) throws JSONException {
        bottomSheetDialog = new BottomSheetDialog(activity,R.style.BottomSheetDialog);
        bottomSheetDialog.setContentView(R.layout.dialog_boost_time);
        ip = bottomSheetDialog.findViewById(R.id.dbt_ip);
        title = bottomSheetDialog.findViewById(R.id.dbt_title);
        description = bottomSheetDialog.findViewById(R.id.dbt_description);
        rotate_view = bottomSheetDialog.findViewById(R.id.dbt_iv_process);
        // One full turn about the image centre every 1300 ms, at constant speed, repeated until
        // dismiss clears it.
        rotateAnimation = new RotateAnimation(0,359,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setDuration(1300);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        bottomSheetDialog.setCancelable(false);
        // Each text is set only if the layout has that view. The IP is read once at construction,
        // so a later server change does not update an existing sheet.
        if (ip != null) ip.setText(ServersUtils.SELECTED_SERVER.getString("vpn_server_ip"));
        if (title != null) title.setText(ServersUtils.Boost_TITLE_EN);
        if (description != null) description.setText(ServersUtils.Boost_DESC_EN);
    }

    public void show(){
        rotate_view.setAnimation(rotateAnimation);
        bottomSheetDialog.show();
    }

    public void dismiss() {
        // A sheet that is already closed is left alone, because isShowing is checked first.
        if (rotateAnimation != null) rotate_view.clearAnimation();
        if (bottomSheetDialog != null ) {
            if (bottomSheetDialog.isShowing()) bottomSheetDialog.dismiss();
        }
    }

}
