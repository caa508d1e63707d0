/*
 * Sends GET and form-encoded POST requests, and loads images, each on a new thread, with 10-second
 * connect and read timeouts set in open. GETRequest and POSTRequest both go through request, where
 * a null body selects GET; POSTRequest first joins its map into key=value pairs separated by '&'.
 * request reads the whole reply as UTF-8 text, taking it from the error stream when the code is
 * 400 or more. It then hands an HttpResponseWrapper to the listener through runOnUiThread. Any
 * exception on that path becomes a response with success false, code -1 and the exception's text.
 */
package com.app.ysvpn.network;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

// Requests run on a worker thread; results reach the listener on the UI thread.
public final class HttpRequestWrapper {

    public static void GETRequest(Activity activity, String url, HTTPRequestListener listener) {
        request(activity, url, null, listener);
    }

    public static void POSTRequest(Activity activity, String url, Map<String, String> params, HTTPRequestListener listener) {
        // Encoded on the caller's thread: callers reuse the map.
        StringBuilder body = new StringBuilder();
        // Example: {a=1, b=x y} gives a=1&b=x+y, with map order deciding field order; an empty map
        // still sends a POST, with an empty body.
        for (Map.Entry<String, String> field : params.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(encode(field.getKey())).append('=').append(encode(field.getValue()));
        }
        request(activity, url, body.toString(), listener);
    }

    // A failed or empty image leaves the view unchanged.
    public static void LoadImageFromURL(Activity activity, String url, ImageView imageView) {
        new Thread(() -> {
            try (InputStream in = open(url).getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) activity.runOnUiThread(() -> imageView.setImageBitmap(bitmap));
            } catch (Exception ignored) { }
        }).start();
    }

    // A null body makes a GET, any other a form POST.
    private static void request(Activity activity, String url, String body, HTTPRequestListener listener) {
        new Thread(() -> {
            HttpResponseWrapper response;
            try {
                HttpURLConnection conn = open(url);
                if (body != null) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = conn.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
                }
                int code = conn.getResponseCode();
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                try (InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) text.write(buffer, 0, n);
                }
                // Success means a 2xx code: 204 gives 204/100 == 2, while 301 or 404 give false,
                // and their body text is still passed on.
                response = new HttpResponseWrapper(code / 100 == 2, code, text.toString("UTF-8"));
            } catch (Exception e) {
                response = new HttpResponseWrapper(false, -1, e.toString());
            }
            // A final copy is needed because the lambda cannot capture response, which is assigned
            // on two paths.
            HttpResponseWrapper result = response;
            activity.runOnUiThread(() -> listener.OnRequestDone(result));
        }).start();
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        return conn;
    }

    private static String encode(String text) {
        // A failed encoding yields an empty string, so that side of the pair is empty instead of
        // the request failing.
        try { return URLEncoder.encode(text, "UTF-8"); } catch (Exception e) { return ""; }
    }
}
