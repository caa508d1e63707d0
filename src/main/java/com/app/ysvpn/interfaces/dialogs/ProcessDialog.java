/*
 * Holds a non-cancelable dialog with a spinning image. Construction only builds the dialog; show
 * starts the spin and displays it, and dismiss stops the spin and closes it.
 */
package com.app.ysvpn.interfaces.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.dordero.free.turbofast.R;

public class ProcessDialog {
    private AlertDialog alertDialog;
    private ImageView rotate_view;
    private RotateAnimation rotateAnimation;

    public ProcessDialog(Activity activity) {
        initProcessDialog(activity);
    }

    private void initProcessDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_dvpn_ProcessDialog);
        @SuppressLint("InflateParams") View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_process, null);
        rotate_view = dialogView.findViewById(R.id.dp_iv_process);
        builder.setView(dialogView);
        builder.setCancelable(false);
        alertDialog = builder.create();
    }

    public void show(int situation) {
        // situation 1 spins clockwise from 0 to 358 degrees; any other value spins
        // counter-clockwise to -358. A new animation is built on each call, so the direction can
        // change between shows.
        rotateAnimation = new RotateAnimation(0, situation == 1 ? 358 : -358, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1300);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotate_view.setAnimation(rotateAnimation);
        alertDialog.show();
    }

    public void dismiss() {
        // Before the first show there is no animation to clear, and a dialog that is already
        // closed is not dismissed again.
        if (rotateAnimation != null) rotate_view.clearAnimation();
        if (alertDialog != null) {
            if (alertDialog.isShowing()) alertDialog.dismiss();
        }
    }
}
