package com.app.ysvpn.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.lib.v2ray.V2rayController;
import com.app.lib.v2ray.utils.AppConfigsV2ray;
import com.app.ysvpn.interfaces.ChangeFragmentListener;
import com.app.ysvpn.interfaces.adapters.ServersRvAdapter;
import com.app.ysvpn.interfaces.dialogs.ChangeServerDialog;
import com.app.ysvpn.utils.AppConfigs;
import com.app.ysvpn.utils.DeviceUtils;
import com.app.ysvpn.utils.PreferencesUtils;
import com.app.ysvpn.utils.ServersUtils;
import com.dordero.free.turbofast.R;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Server list: search by title, pick a server, go back.
 */
public class ServersFragment extends Fragment implements ServersRvAdapter.ServerAdapterCallbacks {

    // Set by HomeFragment; runs after a new server is selected.
    private static Runnable changeServerListener;
    private ServersRvAdapter adapter;

    public ServersFragment() {
    }

    public static void setChangeServerListener(Runnable listener) {
        changeServerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_servers, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.server_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new ServersRvAdapter(requireContext(), requireActivity(), AppConfigs.FREE_SERVERS_LIST, this);
        recyclerView.setAdapter(adapter);

        EditText search = view.findViewById(R.id.servers_et_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the servers whose title contains the text, case-insensitive.
                String query = s.toString().toLowerCase(Locale.ROOT);
                JSONArray filtered = new JSONArray();
                for (int i = 0; i < AppConfigs.FREE_SERVERS_LIST.length(); i++) {
                    JSONObject server = AppConfigs.FREE_SERVERS_LIST.optJSONObject(i);
                    if (server.optString("vpn_server_en_title").toLowerCase(Locale.ROOT).contains(query)) {
                        filtered.put(server);
                    }
                }
                adapter.changeDataSet(filtered);
            }
        });

        view.findViewById(R.id.servers_iv_search).setOnClickListener(v -> DeviceUtils.hideKeyboard(requireActivity()));
        view.findViewById(R.id.servers_iv_back).setOnClickListener(v -> ((ChangeFragmentListener) requireActivity()).backFragment());
        return view;
    }

    @Override
    public void onServerClicked(int position, JSONObject serverObject) {
        // While a tunnel is up or starting, the user confirms first; No keeps the old server.
        if (V2rayController.getConnectionState() != AppConfigsV2ray.V2RAY_STATES.V2RAY_DISCONNECTED) {
            new ChangeServerDialog(requireActivity(), () -> select(serverObject));
        } else {
            select(serverObject);
        }
    }

    private void select(JSONObject server) {
        ServersUtils.SELECTED_SERVER = server;
        PreferencesUtils.saveServer(server);
        if (changeServerListener != null) {
            changeServerListener.run();
        }
        ((ChangeFragmentListener) requireActivity()).backFragment();
    }

    @Override
    public void onDestroyView() {
        adapter.stopPinging();
        super.onDestroyView();
    }
}
