/*
 * Streams the body on whatever thread calls run, reading up to 8192 bytes at a time and calling
 * the listener after each write; errors are logged, not thrown.
 */
package download;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** GETs a URL into a file, reporting the bytes so far and the content length as it goes. */
public class DownloadTask implements Runnable {
    public interface ProgressListener {
        void onProgress(long downloaded, long total);
    }

    public final String url;
    public final File file;
    public final ProgressListener listener;

    public DownloadTask(String url, File file, ProgressListener listener) {
        this.url = url;
        this.file = file;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Resources open in order, so if the connection fails the output file is never
            // created.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                // This is -1 when the server sends no length, and the listener then receives -1 as
                // the total.
                long total = connection.getContentLengthLong();
                long downloaded = 0;
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    downloaded += n;
                    // E.g. a 20,000-byte body read in full chunks reports 8192, then 16384, then
                    // 20000.
                    listener.onProgress(downloaded, total);
                }
            }
        } catch (IOException e) {
            Log.e("DownloadTask", "Download of " + url + " failed", e);
        }
    }
}
