package com.app.ysvpn.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.app.lib.v2ray.utils.AppConfigsV2ray;
import com.app.ysvpn.interfaces.ChangeFragmentListener;
import com.app.ysvpn.network.NetworkUtils;
import com.app.ysvpn.utils.DeviceUtils;
import com.app.ysvpn.utils.PreferencesUtils;
import com.dordero.free.turbofast.R;

/**
 * Settings: the custom DNS pair (read by the VPN library at its next start) and the kill switch.
 */
public class SettingsFragment extends Fragment {

    private EditText firstDns, secondDns;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        firstDns = view.findViewById(R.id.fs_et_fist_custom_dns);
        secondDns = view.findViewById(R.id.fs_et_seconds_custom_dns);
        firstDns.setText(PreferencesUtils.getStringSinglePrefs("custom_dns_1", AppConfigsV2ray.DEFAULT_DNS_1));
        secondDns.setText(PreferencesUtils.getStringSinglePrefs("custom_dns_2", AppConfigsV2ray.DEFAULT_DNS_2));

        view.findViewById(R.id.fs_save_dns_btn).setOnClickListener(v -> {
            String dns1 = firstDns.getText().toString().trim();
            String dns2 = secondDns.getText().toString().trim();
            // Nothing is saved unless both addresses are valid.
            if (!DeviceUtils.isValidIP(dns1) || !DeviceUtils.isValidIP(dns2)) {
                Toast.makeText(requireContext(), "Invalid DNS address", Toast.LENGTH_SHORT).show();
                return;
            }
            saveDns(dns1, dns2);
            DeviceUtils.hideKeyboard(requireActivity());
            Toast.makeText(requireContext(), "DNS saved", Toast.LENGTH_SHORT).show();
        });

        view.findViewById(R.id.reset_dns).setOnClickListener(v -> {
            saveDns(AppConfigsV2ray.DEFAULT_DNS_1, AppConfigsV2ray.DEFAULT_DNS_2);
            firstDns.setText(AppConfigsV2ray.DEFAULT_DNS_1);
            secondDns.setText(AppConfigsV2ray.DEFAULT_DNS_2);
        });

        // The kill switch itself lives in the system VPN settings.
        view.findViewById(R.id.fs_kill_switch).setOnClickListener(v -> {
            try {
                startActivity(new Intent(Settings.ACTION_VPN_SETTINGS));
            } catch (ActivityNotFoundException e) {
                NetworkUtils.showToastError(requireActivity(), "Can`t load at this moments.", e.toString());
            }
        });

        view.findViewById(R.id.arrow_back).setOnClickListener(v -> ((ChangeFragmentListener) requireActivity()).backFragment());
        return view;
    }

    private void saveDns(String dns1, String dns2) {
        PreferencesUtils.setStringSinglePref("custom_dns_1", dns1);
        PreferencesUtils.setStringSinglePref("custom_dns_2", dns2);
    }
}
