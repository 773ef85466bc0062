package app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.view.View;
import android.view.WindowInsets;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.CropAnimation;

import com.canhub.cropper.*;
import com.samratmatka.android.*;
import com.sun.net.httpserver.HttpServer;

import history.HistoryFragment;

import im.crisp.client.ChatActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Only the extra verification=success counts as success in the screens under test;
     * otherResultsChangeNothing sends the value failed instead.
     */
    static final Intent SUCCESS = new Intent().putExtra("verification", "success");

    static <T extends Activity> T start(Class<T> type) {
        // setup runs the activity through create, start and resume, so its views exist before the
        // test touches them.
        return Robolectric.buildActivity(type).setup().get();
    }

    static HttpServer serve(int port, int status, byte[] body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void signupSuccessGoesToCreatePassword() {
        signup activity = start(signup.class);
        activity.mobileInput.setText("98765");
        activity.referralCode.setText("REF7");
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, SUCCESS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(create_password.class.getName(), next.getComponent().getClassName());
        // The forgot extra carries the flow that led here: signup from this screen and yes from
        // ForgotPassword.
        assertEquals("98765 signup REF7", next.getStringExtra("mobile") + " " + next.getStringExtra("forgot") + " " + next.getStringExtra("refcode"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forgotPasswordSuccessGoesToCreatePassword() {
        ForgotPassword activity = start(ForgotPassword.class);
        activity.mobileInput.setText("555");
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, SUCCESS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(create_password.class.getName(), next.getComponent().getClassName());
        assertEquals("yes 555", next.getStringExtra("forgot") + " " + next.getStringExtra("mobile"));
    }

    @Test
    public void mpinSuccessClearsPinAndShowsSetup() {
        MPIN activity = start(MPIN.class);
        activity.getSharedPreferences("codegente", 0).edit().putString("mpin", "1234").commit();
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, SUCCESS);
        // Success sets the stored PIN to an empty string instead of removing the key, so the null
        // default is not returned.
        assertEquals("", activity.getSharedPreferences("codegente", 0).getString("mpin", null));
        assertEquals(View.GONE, activity.verificationView.getVisibility());
        assertEquals(View.VISIBLE, activity.pinSetupView.getVisibility());
    }

    @Test
    public void otherResultsChangeNothing() {
        for (Class<? extends Activity> type : new Class[]{signup.class, ForgotPassword.class, MPIN.class}) {
            Activity activity = start(type);
            // A cancelled result and an OK result whose verification is not success must both be
            // ignored.
            shadowOf(activity).callOnActivityResult(1, Activity.RESULT_CANCELED, SUCCESS);
            shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("verification", "failed"));
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(activity.isFinishing());
            if (activity instanceof MPIN) {
                assertEquals(View.GONE, ((MPIN) activity).pinSetupView.getVisibility());
            }
        }
    }

    @Test
    public void cropPickCancelsLoadsOrAsksPermission() throws Exception {
        CropImageActivity activity = start(CropImageActivity.class);
        // OK with no data passes a null URI on, which ends the screen with RESULT_CANCELED.
        shadowOf(activity).callOnActivityResult(200, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        File image = File.createTempFile("pick", ".png");
        // A 4×3 PNG, so the loaded drawable shows width 4 and height 3.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", image);
        activity = start(CropImageActivity.class);
        shadowOf(activity).callOnActivityResult(200, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals(4, activity.g.getDrawable().getIntrinsicWidth());

        // This file does not exist yet, so loading fails and the screen asks for permission with
        // request code 201 instead.
        File later = new File(image.getParent(), "later" + image.getName());
        activity = start(CropImageActivity.class);
        shadowOf(activity).callOnActivityResult(200, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(later)));
        assertEquals(201, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(activity.g.getDrawable());
        Files.copy(image.toPath(), later.toPath());
        // Grant code 0 is PERMISSION_GRANTED; the file has been copied in by now, so the kept URI
        // loads.
        activity.onRequestPermissionsResult(201, new String[0], new int[]{0});
        assertEquals(3, activity.g.getDrawable().getIntrinsicHeight());
    }

    @Test
    public void cropAnimationMovesHalfwayThenClearsItself() {
        Activity activity = start(Activity.class);
        ImageView imageView = new ImageView(activity);
        imageView.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        Matrix start = new Matrix();
        start.setTranslate(10, 0);
        imageView.setImageMatrix(start);
        imageView.layout(0, 0, 100, 100);
        CropOverlayView overlay = new CropOverlayView(activity);
        CropAnimation animation = new CropAnimation(imageView, overlay);
        animation.startRect.set(0, 0, 100, 100);
        animation.endRect.set(20, 40, 60, 80);
        animation.endCorners[7] = 8;
        start.getValues(animation.startMatrix);
        start.getValues(animation.endMatrix);
        animation.endMatrix[2] = 30;

        imageView.startAnimation(animation);
        Transformation t = new Transformation();
        // The first call fixes the start time at 1000; at 1150 the animation is halfway, so its
        // duration is 300.
        animation.getTransformation(1000, t);
        animation.getTransformation(1150, t);
        // Halfway between (0,0,100,100) and (20,40,60,80) is (10,20,80,90).
        assertEquals(new RectF(10, 20, 80, 90), overlay.cropWindowRect);
        // startCorners stays all zero, so corner 7 goes from 0 to 8 and reads 4 at halfway.
        assertEquals(4, overlay.corners[7], 0.001);
        float[] values = new float[9];
        imageView.getImageMatrix().getValues(values);
        // The x translation runs from 10 to 30, so it is 20 at halfway.
        assertEquals(20, values[2], 0.001);
        animation.getTransformation(1300, t);
        // At 1300 the animation has ended and removes itself from the view.
        assertNull(imageView.getAnimation());

        assertTrue(assertThrows(NullPointerException.class, () -> new CropAnimation(null, overlay)).getMessage().endsWith("imageView"));
    }

    @Test
    public void walletShowsDownloadInKiB() throws Exception {
        // 300 × 1024 + 700 = 307900 bytes; progress is counted in whole KiB, so 307900 / 1024 =
        // 300.68 shows as 300.
        HttpServer server = serve(0, 200, new byte[300 * 1024 + 700]);
        wallet activity = start(wallet.class);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        File file = new File(activity.getCacheDir(), "statement");
        activity.download(url, file).join();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(300 * 1024 + 700, file.length());
        assertEquals("300 300", dialog.getMax() + " " + dialog.getProgress());
        // The dialog is dismissed through the main looper, so it only closes after idle.
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        server.stop(0);

        server = serve(0, 404, new byte[0]);
        File none = new File(activity.getCacheDir(), "none");
        activity.download("http://127.0.0.1:" + server.getAddress().getPort() + "/", none).join();
        shadowOf(activity.getMainLooper()).idle();
        // A 404 leaves no file behind and still closes the dialog.
        assertFalse(none.exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        server.stop(0);
    }

    static RecyclerView history(String body) throws Exception {
        HttpServer server = serve(8080, 200, body.getBytes());
        try {
            HomeScreen activity = start(HomeScreen.class);
            HistoryFragment fragment = (HistoryFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
            // Polls for up to 50 × 100 ms = 5 s, idling the main looper each time, until the
            // fragment's loader is hidden.
            for (int i = 0; i < 50 && fragment.loader.isShowing(); i++) {
                Thread.sleep(100);
                shadowOf(activity.getMainLooper()).idle();
            }
            assertFalse(fragment.loader.isShowing());
            return fragment.recyclerView;
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void historyShowsOneRowPerEntry() throws Exception {
        String row = "{\"date\":\"d%d\",\"amount\":\"5\",\"remark\":\"r\",\"type\":\"credit\",\"status\":\"ok\"}";
        RecyclerView list = history("{\"data\":[" + String.format(row + "," + row + "," + row, 1, 2, 3) + "]}");
        assertEquals(3, list.getChildCount());
        // A row shows date, remark, amount and type joined by two spaces; status is not shown.
        assertEquals("d3  r  5  credit", ((TextView) list.getChildAt(2)).getText().toString());

        // An entry with only a date yields no row.
        assertEquals(0, history("{\"data\":[{\"date\":\"x\"}]}").getChildCount());
    }

    @Test
    public void chatLayoutIsPaddedBySystemBars() {
        ChatActivity activity = start(ChatActivity.class);
        activity.layout.dispatchApplyWindowInsets(new WindowInsets.Builder().setInsets(WindowInsets.Type.systemBars(), Insets.of(0, 50, 0, 30)).build());
        // The 50 px top and 30 px bottom system-bar insets become the layout's top and bottom
        // padding.
        assertEquals("50 30", activity.layout.getPaddingTop() + " " + activity.layout.getPaddingBottom());
    }
}
