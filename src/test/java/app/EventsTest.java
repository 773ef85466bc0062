/*
 * Robolectric tests that check event uploading, the event database, startup scheduling, player
 * listener fan-out, seek targets, vsync timing and DRM session errors, each through a real
 * collaborator. The upload test runs a local JDK HTTP server that gunzips and records every
 * request, so it checks the wire format, the API key header and redirect handling together. The
 * database tests seed rows straight into EventStore's own tables through the store helper, then
 * check the result with SQL. The player test records listener calls through dynamic proxies and
 * compares the two recorded lists with one expected sequence.
 */
package app;

import android.app.AlarmManager;
import android.database.DatabaseUtils;
import android.hardware.display.DisplayManager;
import android.view.Display;

import app.callbacks.CallbackDispatcher;

import cct.CctBackend;

import com.sun.net.httpserver.HttpServer;

import drm.SessionEvents;

import extractor.StreamMetadata;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.*;
import java.util.zip.GZIPInputStream;

import logmodel.BatchRequest;

import metadata.MetadataEntries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import persistence.EventStore;

import player.*;

import scheduling.StartupScheduler;

import video.FrameReleaseHelper;
import video.VideoSize;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    @Test
    public void uploadPostsGzipJsonAndFollowsRedirects() throws Exception {
        List<String> received = new ArrayList<>();
        // Port 0 lets the system pick a free port, so base must be built from the bound address
        // after create.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The body is gunzipped before it is recorded, so a request body that is not gzip
            // cannot be decoded here.
            new GZIPInputStream(exchange.getRequestBody()).transferTo(body);
            // Each record is "path body key"; a request without the key header records the word
            // null in the third place.
            received.add(exchange.getRequestURI().getPath() + " " + body + " " + exchange.getRequestHeaders().getFirst("X-Goog-Api-Key"));
            if (exchange.getRequestURI().getPath().equals("/moved")) {
                exchange.getResponseHeaders().add("Location", base + "/log");
                // A 302 with length -1 sends no body and points the client back at /log.
                exchange.sendResponseHeaders(302, -1);
            } else {
                byte[] answer = "{\"nextRequestWaitMillis\":1500}".getBytes();
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
            }
            exchange.close();
        });
        server.start();
        CctBackend backend = new CctBackend();
        BatchRequest batch = new BatchRequest(List.of(Map.of("source", 1), Map.of("event", "a")));

        CctBackend.SendResponse response = backend.send(new URL(base + "/log"), "key1", batch);
        assertEquals(1500, response.waitMillis);
        // The two maps are sent under logRequest in list order.
        assertEquals("/log {\"logRequest\":[{\"source\":1},{\"event\":\"a\"}]} key1", received.get(0));
        response = backend.send(new URL(base + "/moved"), null, batch);
        assertEquals(1500, response.waitMillis);
        // The regex strips the JSON body and keeps path and key; null means no key header was
        // sent.
        assertEquals("/moved null", received.get(1).replaceAll(" \\{.*}", ""));
        // The third record exists only if the backend followed the Location header to /log.
        assertTrue(received.get(2).startsWith("/log"));

        assertEquals(400, backend.send(new URL(base + "/log"), null, new BatchRequest(List.of(new Object()))).code);
        server.stop(0);
        // Once the server is stopped the connection cannot be made, and the backend reports 500.
        assertEquals(500, backend.send(new URL(base + "/log"), null, batch).code);
    }

    /**
     * Arguments are read as triples of context_id, timestamp_ms and num_attempts; calling it with
     * none gives an empty store.
     */
    static EventStore store(Object... events) {
        EventStore store = new EventStore(RuntimeEnvironment.getApplication());
        for (int i = 0; i < events.length; i += 3) {
            store.db.execSQL("INSERT INTO events (context_id, timestamp_ms, num_attempts) VALUES (?, ?, ?)", Arrays.copyOfRange(events, i, i + 3));
        }
        return store;
    }

    @Test
    public void failureRecordPurgesEventsThatFailedSixteenTimes() {
        long now = System.currentTimeMillis();
        // The first event sits at 15 attempts, one short of the purge limit, and the second at 3.
        EventStore store = store(1L, now, 15, 1L, now + 1, 3);
        store.recordFailure("UPDATE events SET num_attempts = num_attempts + 1");
        // After the increment the first event reaches 16 and is deleted, so group_concat yields
        // the single value now + 1.
        assertEquals(now + 1, DatabaseUtils.longForQuery(store.db, "SELECT group_concat(timestamp_ms) FROM events", null));
    }

    @Test
    public void metadataLoadsAsOneSetPerEvent() {
        EventStore store = store();
        // Event 1 gets two entries and event 2 gets one, so loadMetadata must group rows by
        // event_id.
        for (String row : new String[]{"1,a,x", "1,b,y", "2,a,z"}) {
            String[] cells = row.split(",");
            store.db.execSQL("INSERT INTO event_metadata (event_id, name, value) VALUES (?, ?, ?)", cells);
        }
        Map<Long, Set<EventStore.MetadataEntry>> metadata = store.loadMetadata();
        assertEquals(2, metadata.get(1L).size());
        assertEquals("z", metadata.get(2L).iterator().next().value);
    }

    @Test
    public void startupDropsStaleEventsAndSchedulesActiveContexts() {
        long now = System.currentTimeMillis();
        // Two events carry the current time and one carries timestamp 0, the stale one that start
        // is expected to delete.
        EventStore store = store(1L, now, 0, 2L, now, 0, 2L, 0L, 0);
        for (String name : new String[]{"one", "two", "idle"}) {
            // Contexts get ids 1 to 3 in insert order; idle, id 3, has no events.
            store.db.execSQL("INSERT INTO transport_contexts (backend_name) VALUES (?)", new Object[]{name});
        }
        new StartupScheduler(RuntimeEnvironment.getApplication(), store).start();
        assertEquals(2, DatabaseUtils.queryNumEntries(store.db, "events"));
        AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        // One alarm each for contexts 1 and 2, which still hold events; the idle context gets
        // none.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
    }

    /**
     * Each call appends the method name and then its first argument; a MediaInfo argument is
     * replaced by its fields map, so plain map equality is compared. The && chain works because
     * List.add returns true.
     */
    static MediaPlayerApi.EventListener recorder(List<Object> events) {
        return (MediaPlayerApi.EventListener) Proxy.newProxyInstance(EventsTest.class.getClassLoader(), new Class[]{MediaPlayerApi.EventListener.class},
                (proxy, method, args) -> events.add(method.getName()) && events.add(args[0] instanceof MediaInfo ? ((MediaInfo) args[0]).fields : args[0]));
    }

    @Test
    public void playerEventsReachEveryListener() {
        PlayerCore player = new PlayerCore();
        List<Object> first = new ArrayList<>(), second = new ArrayList<>();
        player.addListener(recorder(first));
        player.addListener(recorder(second));
        DeviceDetails device = new DeviceDetails(0, 15);
        MetadataEntries entries = new MetadataEntries(Map.of("artist", "B"));
        List<String> cues = List.of("hello");
        VideoSize size = new VideoSize(1280, 720);
        player.setMediaMetadata(new MediaInfo(Map.of("title", "A")));
        player.setDeviceInfo(device);
        // Metadata from the component listener is merged into the current media info, giving a
        // second onMediaMetadataChanged with title and artist before onMetadata itself.
        player.componentListener.onMetadata(entries);
        player.componentListener.onCues(cues);
        player.componentListener.onVideoSizeChanged(size);
        List<Object> expected = List.of("onMediaMetadataChanged", Map.of("title", "A"), "onDeviceInfoChanged", device,
                "onMediaMetadataChanged", Map.of("title", "A", "artist", "B"), "onMetadata", entries, "onCues", cues, "onVideoSizeChanged", size);
        assertEquals(expected, first);
        assertEquals(expected, second);
    }

    @Test
    public void seekTimeBecomesSampleNumber() {
        // 1_500_000 µs × 44100 Hz / 1_000_000 = 66150 samples.
        assertEquals(66150, new StreamMetadata(44100, 441000).seeker().targetFor(1_500_000));
    }

    @Test
    public void vsyncFollowsTheDisplay() {
        FrameReleaseHelper helper = new FrameReleaseHelper(RuntimeEnvironment.getApplication());
        helper.start();
        // The default 60 Hz display gives 16666666 ns per frame, and the offset is 80 % of it,
        // truncated to 13333332.
        assertEquals("16666666 13333332", helper.vsyncDurationNs + " " + helper.vsyncOffsetNs);
        Display display = RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class).getDisplay(0);
        shadowOf(display).setRefreshRate(50);
        shadowOf(display).setRotation(1);
        // Idling the main looper delivers the display change, after which 50 Hz gives 20000000 ns
        // and an offset of 16000000, again 80 %.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("20000000 16000000", helper.vsyncDurationNs + " " + helper.vsyncOffsetNs);

        new CallbackDispatcher(helper).updateRefreshRate(null);
        // A null refresh rate sets both values to Long.MIN_VALUE + 1.
        assertEquals("-9223372036854775807 -9223372036854775807", helper.vsyncDurationNs + " " + helper.vsyncOffsetNs);
    }

    @Test
    public void sessionErrorReachesEveryHandler() {
        SessionEvents events = new SessionEvents();
        List<Exception> received = new ArrayList<>();
        SessionEvents.ErrorHandler handler = received::add;
        events.handlers.add(handler);
        // The handler is added twice on purpose: the list keeps duplicates, so the error must
        // arrive twice.
        events.handlers.add(handler);
        Exception error = new IllegalStateException("license expired");
        events.sessionError(error);
        assertEquals(List.of(error, error), received);
    }
}
