/*
 * Bundles many unrelated callback bodies into one class: each instance holds a target object and a
 * mode number, both fixed by whichever constructor built it. A caller invokes one of the
 * implemented interface methods, and that method casts target to the type it needs. handleResult,
 * notifyListeners, call and apply also switch on mode to pick a branch, while the other methods
 * use target alone. The work covered includes activity results, player event fan-out, a gzip JSON
 * upload over HTTP, event-store SQL and cursor grouping, download progress, history parsing and
 * display refresh timing.
 */
package app.callbacks;

import activityresult.ActivityOutcome;
import activityresult.ResultCallback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cct.CctBackend;

import checks.NullChecks;

import codec.CodecAdapter;

import com.canhub.cropper.CropImageActivity;
import com.canhub.cropper.CropImageView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.samratmatka.android.ForgotPassword;
import com.samratmatka.android.HomeScreen;
import com.samratmatka.android.MPIN;
import com.samratmatka.android.OnBoarding;
import com.samratmatka.android.create_password;
import com.samratmatka.android.signup;
import com.smarteist.autoimageslider.SliderView;

import common.Callback;

import download.DownloadTask;

import drm.SessionEvents;

import encoders.EncodeFailure;

import extractor.SeekTable;
import extractor.Seeker;
import extractor.StreamMetadata;

import history.HistoryAdapter;
import history.HistoryFragment;

import im.crisp.client.ChatActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import jsonencoding.JsonEncoderSettings;
import jsonencoding.JsonRequestEncoder;
import jsonencoding.JsonWriter;

import logging.Logs;

import logmodel.LogResponseReader;

import metadata.MetadataEntries;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import persistence.EventStore;
import persistence.StoreCleanup;
import persistence.StoreHandle;

import player.DeviceDetails;
import player.MediaInfo;
import player.MediaPlayerApi;
import player.PlayerCore;

import requests.ServerResponse;

import runtime.DeliveryContext;

import scheduling.StartupScheduler;

import tasks.TaskSource;

import util.ItemConsumer;
import util.ListenerRegistry;

import video.FrameReleaseHelper;
import video.VideoSize;

import viewcompat.InsetsListener;
import viewcompat.InsetsWrapper;

public final class CallbackDispatcher implements ResultCallback, SyncGuard.CriticalSection, EventStore.Producer, EventStore.Mapper, ListenerRegistry.Event, ItemConsumer, Seeker.TimeConverter, DownloadTask.ProgressListener, com.google.android.exoplayer2.source.rtsp.b_2.a_2, CodecAdapter.Listener, FrameReleaseHelper.DisplayHelper.Listener, BottomNavigationView.b_2, SliderView.b_2, ServerResponse.Listener, Callback, InsetsListener {
    // Selects which callback body runs; set by the constructor that matches the target's type.
    public final int mode;
    /**
     * Never reassigned; every cast in the methods below depends on its runtime type, so calling a
     * method whose cast does not fit throws ClassCastException.
     */
    public final Object target;


    @Override
    public InsetsWrapper onApplyWindowInsets(View view, InsetsWrapper insets) {
        // Only works on an instance built from a FrameLayout; ChatActivity.p does the insets work
        // and its result is returned unchanged.
        return ChatActivity.p((FrameLayout) target, view, insets);
    }

    @Override
    public void handleError(Object o) {
        // Here the stored object is the payload and the argument is the handler that receives it.
        Exception error = (Exception) target;
        ((SessionEvents.ErrorHandler) o).onError(error);
    }

    @Override
    public void handleResult(Object o) {
        // Modes 0, 20 and 22 have their own branches; every other mode, including 25 from the
        // signup constructor, falls into the default branch and casts target to signup.
        switch (mode){
            case 0:
                CropImageActivity cropActivity = (CropImageActivity) target;
                Uri uri = (Uri) o;
                NullChecks.checkParameter(cropActivity, "this$0");
                if (uri == null) {
                    cropActivity.r();
                }
                if (uri != null) {
                    // The Uri is stored on the activity before branching, and the load path below
                    // reads it back from that field rather than from the local.
                    cropActivity.d = uri;
                    // Permission is requested only when the Uri needs read access and the device
                    // is on API 23 or later, where runtime permissions exist; then nothing is
                    // loaded here and request code 201 tags the request. Otherwise the image loads
                    // asynchronously, and a crop view that is still null is skipped.
                    if (StorageAccess.needsReadPermission(cropActivity, uri) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        cropActivity.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 201);
                    } else {
                        CropImageView cropImageView = cropActivity.g;
                        if (cropImageView != null) {
                            cropImageView.setImageUriAsync(cropActivity.d);
                        }
                    }
                }
                break;

            case 20:
                ForgotPassword forgotPassword = (ForgotPassword) target;
                ActivityOutcome result = (ActivityOutcome) o;
                Objects.requireNonNull(forgotPassword);
                // Proceeds only for RESULT_OK with a verification extra equal to success; a
                // cancelled result, missing data or any other value leaves the screen as it is.
                if (result.resultCode == Activity.RESULT_OK) {
                    Intent intent = result.data;
                    if (intent != null && intent.hasExtra("verification") && intent.getStringExtra("verification").equals("success")) {
                        // Opens the password creation screen with forgot set to yes and the typed
                        // mobile number.
                        forgotPassword.startActivity(new Intent(forgotPassword, create_password.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("forgot", "yes").putExtra("mobile", forgotPassword.mobileInput.getText().toString()));
                    }
                }
                break;

            case 22:
                MPIN mpin = (MPIN) target;
                ActivityOutcome result1 = (ActivityOutcome) o;
                Objects.requireNonNull(mpin);
                if (result1.resultCode == Activity.RESULT_OK) {
                    Intent intent1 = result1.data;
                    if (intent1 != null && intent1.hasExtra("verification") && intent1.getStringExtra("verification").equals("success")) {
                        // The saved mpin is overwritten with an empty string (apply writes to disk
                        // asynchronously), then the verification view is hidden and the pin setup
                        // view shown.
                        mpin.getSharedPreferences("codegente", Context.MODE_PRIVATE).edit().putString("mpin", "").apply();
                        mpin.verificationView.setVisibility(View.GONE);
                        mpin.pinSetupView.setVisibility(View.VISIBLE);
                    }
                }
                break;

            default:
                signup signupActivity = (signup) target;
                ActivityOutcome result2 = (ActivityOutcome) o;
                Objects.requireNonNull(signupActivity);
                if (result2.resultCode == Activity.RESULT_OK) {
                    Intent intent2 = result2.data;
                    if (intent2 != null && intent2.hasExtra("verification") && intent2.getStringExtra("verification").equals("success")) {
                        Intent intent3 = new Intent(signupActivity.getApplicationContext(), create_password.class).putExtra("mobile", signupActivity.mobileInput.getText().toString()).putExtra("forgot", "signup").putExtra("refcode", signupActivity.referralCode.getText().toString());
                        intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The password screen gets the mobile number, forgot set to signup and the
                        // referral code; finishing signup afterwards removes it from the back
                        // stack.
                        signupActivity.startActivity(intent3);
                        signupActivity.finish();
                    }
                }
                break;
        }

    }

    @Override
    public void onProgress(long downloaded, long total) {
        ProgressDialog dialog = (ProgressDialog) target;
        // Sizes are shown in KiB by integer division: total 2,560,000 and downloaded 1,000,000
        // give max 2500 and progress 976. Integer.parseInt throws NumberFormatException once a
        // quotient exceeds Integer.MAX_VALUE.
        dialog.setMax(Integer.parseInt("" + (total / 1024)));
        dialog.setProgress(Integer.parseInt("" + (downloaded / 1024)));
    }

    @Override
    public void notifyListeners(Object o) {
        // The argument is the listener; mode picks the event: 8 media metadata, 9 device info, 10
        // metadata read from the player at call time, 11 metadata entries, 12 cues, and any other
        // mode, such as 13, a video size change.
        switch (mode){
            case 8:
                MediaInfo mediaInfo = (MediaInfo) target;
                MediaPlayerApi.EventListener listener = (MediaPlayerApi.EventListener) o;
                listener.onMediaMetadataChanged(mediaInfo);
                break;
            case 9:
                DeviceDetails deviceInfo = (DeviceDetails) target;
                ((MediaPlayerApi.EventListener) o).onDeviceInfoChanged(deviceInfo);
                break;
            case 10:
                PlayerCore.ComponentListener componentListener = (PlayerCore.ComponentListener) target;
                ((MediaPlayerApi.EventListener) o).onMediaMetadataChanged(componentListener.player.mediaMetadata);
                break;
            case 11:
                MetadataEntries metadata = (MetadataEntries) target;
                ((MediaPlayerApi.EventListener) o).onMetadata(metadata);
                break;
            case 12:
                List list = (List) target;
                ((MediaPlayerApi.EventListener) o).onCues(list);
                break;
            default:
                VideoSize videoSize = (VideoSize) target;
                ((MediaPlayerApi.EventListener) o).onVideoSizeChanged(videoSize);
                break;
        }

    }

    @Override
    public void parseHistory(Object o) {
        HistoryFragment fragment = (HistoryFragment) target;
        String response = (String) o;
        // Dismissed before parsing so the loader closes on success and failure alike.
        fragment.loader.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(response);
            ArrayList<String> date = new ArrayList<>();
            ArrayList<String> remark = new ArrayList<>();
            ArrayList<String> amount = new ArrayList<>();
            ArrayList<String> type = new ArrayList<>();
            ArrayList<String> status = new ArrayList<>();
            // A missing data array, or a missing key in any entry, throws JSONException, which
            // ends the loop and shows the error toast; adapters attached for earlier entries stay
            // in place.
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            int i = 0;
            while (jsonArray.length() > i) {
                JSONObject entry = jsonArray.getJSONObject(i);
                date.add(entry.getString("date"));
                amount.add(entry.getString("amount"));
                remark.add(entry.getString("remark"));
                type.add(entry.getString("type"));
                status.add(entry.getString("status"));
                // A new adapter is built and attached on every pass over the lists read so far, so
                // after the loop the last one shows all entries; an empty data array attaches none
                // and leaves the list unchanged.
                RecyclerView.Adapter<HistoryAdapter.ViewHolder> adapter = new HistoryAdapter(fragment.getActivity(), date, remark, amount, type);
                fragment.recyclerView.setLayoutManager(new GridLayoutManager(fragment.getActivity(), 1));
                fragment.recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                i++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            fragment.loader.dismiss();
            Toast.makeText(fragment.getActivity(), "Could not load history", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public long getAdjustedTimeUs(long timeUs) {
        return ((StreamMetadata) target).sampleNumberFor(timeUs);
    }

    public void updateRefreshRate(Display display) {
        FrameReleaseHelper helper = (FrameReleaseHelper) target;
        Objects.requireNonNull(helper);
        if (display != null) {
            // Vsync duration is one second in nanoseconds over the refresh rate, and the offset is
            // 80 percent of it: 60 Hz gives 16,666,666 ns and 13,333,332 ns. Multiplying before
            // dividing by 100 keeps the integer precision.
            helper.vsyncDurationNs = (long) (1E09 / display.getRefreshRate());
            helper.vsyncOffsetNs = (helper.vsyncDurationNs * 80) / 100;
        } else {
            Log.w("VideoFrameReleaseHelper", "Unable to query display refresh rate");
            // Without a display both fields get the same fixed value, one above Long.MIN_VALUE,
            // instead of a measured duration.
            helper.vsyncDurationNs = -9_223_372_036_854_775_807L;
            helper.vsyncOffsetNs = -9_223_372_036_854_775_807L;
        }

    }

    @Override
    public Object call() {
        // Mode 2 runs the store cleanup and returns its result; any other mode, such as 3 from the
        // scheduler constructor, schedules work and returns null.
        switch (mode){
            case 2:
                return ((StoreCleanup) target).perform();
            default:
                StartupScheduler scheduler = (StartupScheduler) target;
                for (DeliveryContext context : scheduler.eventStore.loadActiveContexts()) {
                    // Each active delivery context loaded from the event store is scheduled once
                    // with the argument 1; an empty result schedules nothing.
                    scheduler.workScheduler.schedule(context, 1);
                }
                return null;
        }
    }

    @Override
    public Object apply(Object response) {
        try {
            switch (mode){
                case 1:
                    CctBackend backend = (CctBackend) target;
                    CctBackend.SendRequest request = (CctBackend.SendRequest) response;
                    Objects.requireNonNull(backend);
                    Logs.debugFormat("CctTransportBackend", "Making request to: %s", request.url);
                    // 30 second connect timeout, the backend's read timeout and POST; redirects
                    // are not followed, so 301, 302 and 307 reach the code below and are returned
                    // with their Location.
                    HttpURLConnection urlConnection = (HttpURLConnection) request.url.openConnection();
                    urlConnection.setConnectTimeout(30000);
                    urlConnection.setReadTimeout(backend.readTimeout);
                    urlConnection.setDoOutput(true);
                    urlConnection.setInstanceFollowRedirects(false);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.0.0"));
                    // The body goes out as gzip-compressed JSON, and the server may gzip its
                    // reply.
                    urlConnection.setRequestProperty("Content-Encoding", "gzip");
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setRequestProperty("Accept-Encoding", "gzip");
                    if (request.apiKey != null) {
                        urlConnection.setRequestProperty("X-Goog-Api-Key", request.apiKey);
                    }
                    // Resources close in reverse order, so the gzip stream closes first and writes
                    // its trailer before the raw stream closes.
                    try (OutputStream outputStream = urlConnection.getOutputStream();
                         OutputStream gzipStream = new GZIPOutputStream(outputStream)) {
                        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(gzipStream));
                        JsonEncoderSettings settings = ((JsonRequestEncoder) backend.encoder).settings;
                        JsonWriter jsonWriter = new JsonWriter(out, settings.objectEncoders, settings.valueEncoders, settings.fallbackEncoder, settings.ignoreNullValues);
                        jsonWriter.write(request.body, false);
                        jsonWriter.finish();
                        // The BufferedWriter is never closed, so this flush is what moves its
                        // buffered text into the gzip stream before the resources close.
                        jsonWriter.output.flush();
                    } catch (ConnectException | UnknownHostException e) {
                        Logs.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                        return new CctBackend.SendResponse(500, null, 0);
                    } catch (EncodeFailure | IOException e) {
                        Logs.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
                        return new CctBackend.SendResponse(400, null, 0);
                    }

                    int responseCode = urlConnection.getResponseCode();

                    Logs.debug("CctTransportBackend", "Status Code: " + responseCode);
                    Logs.debug("CctTransportBackend", "Content-Type: " + urlConnection.getHeaderField("Content-Type"));
                    Logs.debug("CctTransportBackend", "Content-Encoding: " + urlConnection.getHeaderField("Content-Encoding"));

                    // A 301, 302 or 307 returns its Location header as a URL; a missing or
                    // malformed header makes new URL throw MalformedURLException, which leaves
                    // through sneakyThrow.
                    if (responseCode != 302 && responseCode != 301 && responseCode != 307) {

                        // Any other non-200 status is returned without reading the body.
                        if (responseCode != 200) {
                            return new CctBackend.SendResponse(responseCode, null, 0);
                        }
                        CctBackend.SendResponse sendResponse;
                        InputStream inputStream = urlConnection.getInputStream();

                        // These blocks close the body stream and then the raw stream even when
                        // reading fails, attaching any close failure as a suppressed exception
                        // before rethrowing the original.
                        try {
                            // Decompressed only when the server labels the body gzip.
                            InputStream bodyStream = "gzip".equals(urlConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream;
                            try {
                                BufferedReader reader = new BufferedReader(new InputStreamReader(bodyStream));
                                // Only the wait time from the parsed body is kept; the redirect
                                // slot stays null.
                                long nextBackendRequestWaitMillis = LogResponseReader.read(reader).waitMillis;
                                sendResponse = new CctBackend.SendResponse(responseCode, null, nextBackendRequestWaitMillis);
                            } catch (Throwable th) {
                                if (bodyStream != null) {
                                    try {
                                        bodyStream.close();
                                    } catch (Throwable th2) {
                                        th.addSuppressed(th2);
                                    }
                                }
                                throw th;
                            }
                            if (bodyStream != null) {
                                bodyStream.close();
                            }
                        } catch (Throwable th3) {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (Throwable th4) {
                                    th3.addSuppressed(th4);
                                }
                            }
                            throw th3;
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        return sendResponse;
                    } else {
                        return new CctBackend.SendResponse(responseCode, new URL(urlConnection.getHeaderField("Location")), 0);
                    }

                case 6:
                    // Runs the stored statement on the given database first, then deletes every
                    // event whose num_attempts has reached 16, so the delete sees the first
                    // statement's changes.
                    String sql = (String) target;
                    SQLiteDatabase db = (SQLiteDatabase) response;
                    db.compileStatement(sql).execute();
                    db.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
                    return null;

                default:
                    // Groups rows by the event id in column 0: the first row for an id creates its
                    // set, later rows add to it, and columns 1 and 2 form each entry. The map is
                    // raw, so the long key is boxed to Long for get and put.
                    Map fillMap = (Map) target;
                    Cursor cursor = (Cursor) response;
                    while (cursor.moveToNext()) {
                        long eventId = cursor.getLong(0);
                        Set<EventStore.MetadataEntry> entries = (Set) fillMap.get(eventId);
                        if (entries == null) {
                            entries = new HashSet<>();
                            fillMap.put(eventId, entries);
                        }
                        entries.add(new EventStore.MetadataEntry(cursor.getString(1), cursor.getString(2), null));
                    }
                    return null;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }


    /**
     * Each constructor fixes one mode for one target type; methods without a switch ignore mode
     * and rely on target alone.
     */
    public CallbackDispatcher(PlayerCore.ComponentListener componentListener) {
        this.mode = 10;
        this.target = componentListener;
    }

    public CallbackDispatcher(MediaInfo mediaInfo) {
        this.mode = 8;
        this.target = mediaInfo;
    }

    public CallbackDispatcher(DeviceDetails deviceInfo) {
        this.mode = 9;
        this.target = deviceInfo;
    }

    public CallbackDispatcher(FrameReleaseHelper helper) {
        this.mode = 19;
        this.target = helper;
    }

    public CallbackDispatcher(VideoSize videoSize) {
        this.mode = 13;
        this.target = videoSize;
    }

    public CallbackDispatcher(ProgressDialog dialog) {
        this.mode = 26;
        this.target = dialog;
    }

    public CallbackDispatcher(SQLiteDatabase database) {
        this.mode = 5;
        this.target = database;
    }

    public CallbackDispatcher(FrameLayout layout) {
        this.mode = 27;
        this.target = layout;
    }

    public CallbackDispatcher(CropImageActivity activity) {
        this.mode = 0;
        this.target = activity;
    }

    public CallbackDispatcher(com.google.android.exoplayer2.source.rtsp.f_2.d_2 source) {
        this.mode = 17;
        this.target = source;
    }

    public CallbackDispatcher(ForgotPassword activity) {
        this.mode = 20;
        this.target = activity;
    }

    public CallbackDispatcher(HomeScreen activity) {
        this.mode = 21;
        this.target = activity;
    }

    public CallbackDispatcher(MPIN activity) {
        this.mode = 22;
        this.target = activity;
    }

    public CallbackDispatcher(OnBoarding activity) {
        this.mode = 23;
        this.target = activity;
    }

    /**
     * Mode 25 has no case of its own; handleResult reaches the signup code through its default
     * branch.
     */
    public CallbackDispatcher(signup activity) {
        this.mode = 25;
        this.target = activity;
    }

    public CallbackDispatcher(SeekTable seekTable) {
        this.mode = 16;
        this.target = seekTable;
    }

    public CallbackDispatcher(StreamMetadata streamMetadata) {
        this.mode = 15;
        this.target = streamMetadata;
    }

    public CallbackDispatcher(Exception error) {
        this.mode = 14;
        this.target = error;
    }

    public CallbackDispatcher(String sql) {
        this.mode = 6;
        this.target = sql;
    }

    public CallbackDispatcher(List cues) {
        this.mode = 12;
        this.target = cues;
    }

    /**
     * Mode 7 reaches apply's default branch, which puts new sets into this map, so it must accept
     * put.
     */
    public CallbackDispatcher(Map map) {
        this.mode = 7;
        this.target = map;
    }

    public CallbackDispatcher(TaskSource source) {
        this.mode = 18;
        this.target = source;
    }

    public CallbackDispatcher(CctBackend backend) {
        this.mode = 1;
        this.target = backend;
    }

    public CallbackDispatcher(MetadataEntries metadata) {
        this.mode = 11;
        this.target = metadata;
    }

    /**
     * Mode 3 reaches the default branch of call.
     */
    public CallbackDispatcher(StartupScheduler scheduler) {
        this.mode = 3;
        this.target = scheduler;
    }

    public CallbackDispatcher(StoreCleanup cleanup) {
        this.mode = 2;
        this.target = cleanup;
    }

    public CallbackDispatcher(StoreHandle store) {
        this.mode = 4;
        this.target = store;
    }

    public CallbackDispatcher(HistoryFragment fragment) {
        this.mode = 24;
        this.target = fragment;
    }
}
