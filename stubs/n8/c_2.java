package n8;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the HTTP client library's request with a form body (shrunk name): sends it with the JDK's
 * HttpURLConnection off the main thread and reads the answer as a JSON array.
 */
public class c_2 {

    private final b_2 request;
    private final Map<String, List<String>> params;

    c_2(b_2 request, Map<String, List<String>> params) {
        this.request = request;
        this.params = params;
    }

    /** Asks for the answer as a JSON array. */
    public c_2 d() {
        return this;
    }

    /** Sends the request; the callback gets the error or the array on the main thread. */
    public void h(final a8.e_2<JsonArray> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                JsonArray result = send();
                main.post(() -> callback.a(null, result));
            } catch (Exception ex) {
                main.post(() -> callback.a(ex, null));
            }
        }).start();
    }

    private JsonArray send() throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, List<String>> param : params.entrySet()) {
            for (String value : param.getValue()) {
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(value == null ? "" : URLEncoder.encode(value, "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setRequestMethod(request.method);
            connection.setConnectTimeout(request.timeout);
            connection.setReadTimeout(request.timeout);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " from " + request.url);
            }
            String body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            return new Gson().fromJson(body, JsonArray.class);
        } finally {
            connection.disconnect();
        }
    }
}
