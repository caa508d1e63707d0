// Stand-in for the v2ray core engine (native code no registry serves): it reads the config's first
// outbound server, calls back to set the tunnel up and shut it down, and times a TCP connect to that
// server as its delay. It relays no traffic, so its traffic counters stay at 0.
package v2ray.engine;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.net.Socket;

public class CoreEngine {
    public interface Callback {
        void setup();

        void shutdown();
    }

    private final Callback callback;
    private String address;
    private int port;
    private volatile boolean running;
    // Bytes relayed each way since start.
    private long uplink, downlink;

    public CoreEngine(Callback callback) {
        this.callback = callback;
    }

    // Throws on a config without a usable first outbound (vnext for vmess/vless, servers otherwise).
    public void start(String configJson) throws JSONException {
        JSONObject settings = new JSONObject(configJson).getJSONArray("outbounds").getJSONObject(0).getJSONObject("settings");
        JSONObject server = settings.has("vnext") ? settings.getJSONArray("vnext").getJSONObject(0)
                : settings.getJSONArray("servers").getJSONObject(0);
        address = server.getString("address");
        port = server.getInt("port");
        callback.setup();
        running = true;
    }

    public void stop() {
        running = false;
        callback.shutdown();
    }

    public boolean isRunning() {
        return running;
    }

    // Milliseconds to open a TCP connection to the server, -1 when it can't connect in 3 s.
    public long measureDelay() {
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address, port), 3000);
            return (System.nanoTime() - start) / 1000000;
        } catch (Exception e) {
            return -1;
        }
    }

    public long uplinkBytes() {
        return uplink;
    }

    public long downlinkBytes() {
        return downlink;
    }
}
