/*
 * Binds a JSON array of server entries to list rows. Each row marks whether its id matches the
 * globally selected server, shows the entry's title, signal icon and flag, and reports clicks to
 * the caller through ServerAdapterCallbacks. While the tunnel is not connected, each bound row
 * queues a PingRunnable on one serial executor, and that runnable writes into the row's ping text.
 * The adapter keeps these runnables so a rebound holder can cancel its old one and stopPinging can
 * cancel them all. changeDataSet swaps the whole array and rebinds every row.
 */
package com.app.ysvpn.interfaces.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.lib.v2ray.V2rayController;
import com.app.lib.v2ray.utils.AppConfigsV2ray;
import com.app.ysvpn.network.HttpRequestWrapper;
import com.app.ysvpn.utils.ServersUtils;
import com.app.ysvpn.utils.ping.PingRunnable;
import com.dordero.free.turbofast.R;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServersRvAdapter extends RecyclerView.Adapter<ServersRvAdapter.ServersViewHolder> {
    private final Context context;
    private final Activity activity;
    private final ServerAdapterCallbacks callbacks;
    private JSONArray ServerList;
    /**
     * Holds the pings started by onBindViewHolder. A holder's entry is removed when that holder is
     * rebound. stopPinging cancels entries but does not remove them.
     */
    private final List<PingRunnable> mPingRunnables = new ArrayList<>();

    public ServersRvAdapter(Context context, Activity activity, JSONArray serverList, ServerAdapterCallbacks callbacks) {
        this.context = context;
        this.activity = activity;
        this.ServerList = serverList;
        this.callbacks = callbacks;
    }

    @Override
    public @NonNull ServersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_server, parent, false);
        return new ServersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final @NonNull ServersViewHolder holder, final int position) {
        try {

            // The radio button is set in both branches because recycled holders keep the checked
            // state of the row they showed before. With no server selected yet no row is checked.
            // Any other missing key lands in the catch below and leaves the row partly bound.
            if (ServerList.getJSONObject(position).getString("vpn_server_id").equals(ServersUtils.SELECTED_SERVER.optString("vpn_server_id"))) {
                holder.serverDesc.setChecked(true);
            } else {
                holder.serverDesc.setChecked(false);
            }
            holder.serverTitle.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            holder.serverTitle.setText(ServerList.getJSONObject(position).getString("vpn_server_en_title"));

            // Maps the signal code to an icon: "a" gives signal_1, "b" gives signal_2, and any
            // other value gives signal_3.
            switch (ServerList.getJSONObject(position).getString("vpn_server_signal")) {
                case "a":
                    holder.signalIcon.setImageResource(R.drawable.signal_1);
                    break;
                case "b":
                    holder.signalIcon.setImageResource(R.drawable.signal_2);
                    break;
                default:
                    holder.signalIcon.setImageResource(R.drawable.signal_3);
                    break;
            }

            // The listener captures the position at bind time but reads ServerList only when
            // clicked. If that lookup throws, the click is dropped without calling back.
            holder.serverItemLayout.setOnClickListener(v -> {
                try {
                    callbacks.onServerClicked(position, ServerList.getJSONObject(position));
                } catch (Exception ignore) {
                }
            });


            HttpRequestWrapper.LoadImageFromURL(activity, ServerList.getJSONObject(position).getString("vpn_server_flag"), holder.serverIcon);

            // Rows are only pinged while the tunnel is down; when it is connected the row shows
            // "N/A" instead. A recycled holder's earlier ping is cancelled so it cannot write into
            // this row, and stopPinging cancels every ping still queued.
            if (holder.pingRunnable != null) {
                holder.pingRunnable.cancel();
                mPingRunnables.remove(holder.pingRunnable);
            }
            if (V2rayController.getConnectionState() != AppConfigsV2ray.V2RAY_STATES.V2RAY_CONNECTED) {
                holder.pingRunnable = new PingRunnable(ServerList.getJSONObject(position).getString("vpn_server_ip"), holder.serverPing, InetAddress.class, activity, context);
                mPingRunnables.add(holder.pingRunnable);
                // SERIAL_EXECUTOR runs one runnable at a time in submission order, so with many
                // rows the later rows' pings wait for the earlier ones to finish.
                AsyncTask.SERIAL_EXECUTOR.execute(holder.pingRunnable);
            } else {
                holder.serverPing.setText("N/A");
            }
        } catch (Exception ignore) {
        }

    }

    /**
     * Cancels the latest ping of every holder. It is a no-op if no row has been bound yet.
     */
    public void stopPinging() {
        // Cancelled runnables stay in the list, so a second call cancels the same ones again.
        for (PingRunnable pingRunnable : mPingRunnables) {
            pingRunnable.cancel();
        }
    }

    @Override
    public int getItemCount() {
        return ServerList.length();
    }

    /**
     * Replaces the array reference and calls notifyDataSetChanged, so every visible row is
     * rebound. Rebinding cancels each holder's previous ping and starts a new one if the tunnel is
     * not connected.
     */
    public void changeDataSet(JSONArray newServerList) {
        ServerList = newServerList;
        notifyDataSetChanged();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated, plus the ping last started
     * for this row.
     */
    public static class ServersViewHolder extends RecyclerView.ViewHolder {
        final View serverItemLayout;
        final ImageView serverIcon;
        final ImageView signalIcon;
        final TextView serverTitle;
        final RadioButton serverDesc;
        final TextView serverPing;
        /**
         * Null until the row is first bound while disconnected; kept so the next bind can cancel
         * it.
         */
        PingRunnable pingRunnable;

        public ServersViewHolder(View v) {
            super(v);
            serverItemLayout = v.findViewById(R.id.is_server_holder);
            serverIcon = v.findViewById(R.id.is_server_image);
            signalIcon = v.findViewById(R.id.is_server_signal);
            serverTitle = v.findViewById(R.id.is_server_name);
            serverDesc = v.findViewById(R.id.is_server_desc);
            serverPing = v.findViewById(R.id.is_server_ping);
        }
    }

    /**
     * Receives the clicked row's index and its JSON entry from the listener set in
     * onBindViewHolder.
     */
    public interface ServerAdapterCallbacks {
        void onServerClicked(int position, JSONObject serverObject);
    }

}
