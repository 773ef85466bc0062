/*
 * Fetches a URL on a new thread and delivers the whole body as a String to the listener on the
 * main thread.
 */
package requests;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class ServerResponse {
    public interface Listener {
        void parseHistory(Object o);
    }

    public static void get(String url, Listener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                // ByteArrayOutputStream.toString decodes with the platform default charset.
                main.post(() -> listener.parseHistory(body.toString()));
            } catch (IOException e) {
                // On failure the listener is never called; the error is only logged.
                Log.e("ServerResponse", "GET " + url + " failed", e);
            }
        }).start();
    }
}
