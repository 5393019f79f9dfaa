/*
 * Robolectric tests of TopUpActivity, by typing a voucher and by scanning one. show writes a grey
 * PGM picture and points the gdial.camera.picture property at it. The camera in c1 reads that file
 * for every frame and passes frames one at a time to the activity's analysis, so calling show
 * again changes what the camera sees mid-run. The waits run the main looper until a call is
 * recorded or a frame's work arrives. @After destroys every opened activity, so frames stop and
 * the next test's camera sees no picture.
 */
package zentelio.persaud.gdial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.view.View;

import app.dialer.SimCallPlacer.Carrier;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopUpActivityTest {

    /**
     * Holds every controller opened during a test so closeCameras can destroy them. Destroying the
     * owner is what stops frames in c1.
     */
    private final List<ActivityController<TopUpActivity>> opened = new ArrayList<>();

    private TopUpActivity open(Carrier carrier) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopUpActivity.class).putExtra("network", carrier);
        opened.add(Robolectric.buildActivity(TopUpActivity.class, intent).setup());
        return opened.get(opened.size() - 1).get();
    }

    @After
    public void closeCameras() {
        opened.forEach(ActivityController::destroy);
        System.clearProperty("gdial.camera.picture");
    }

    /** Shows the camera a 640x480 grey picture (PGM) of the text in a 48 px bold sans font. */
    private static void show(String text) throws Exception {
        // Headless AWT draws into the image without needing a display.
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 640, 480);
        graphics.setColor(Color.BLACK);
        graphics.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 48));
        graphics.drawString(text, 40, 240);
        File file = File.createTempFile("picture", ".pgm");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            // The binary grey map header holds the magic P5, the width and height, and the largest
            // grey value. Then come 640*480 = 307200 bytes, one per pixel, row by row, which is
            // exactly the TYPE_BYTE_GRAY image's buffer.
            out.write("P5\n640 480\n255\n".getBytes(StandardCharsets.US_ASCII));
            out.write(((DataBufferByte) image.getRaster().getDataBuffer()).getData());
        }
        System.setProperty("gdial.camera.picture", file.getPath());
    }

    private static int calls() {
        TelecomManager telecom = RuntimeEnvironment.getApplication().getSystemService(TelecomManager.class);
        return shadowOf(telecom).getAllOutgoingCalls().size();
    }

    /** Runs the main looper until the condition holds (tesseract reads a frame in about a second). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        // The looper is idled before each check, so work posted by the recognizer can change the
        // condition. A 60 second deadline fails the test instead of hanging it.
        for (shadowOf(Looper.getMainLooper()).idle(); !condition.getAsBoolean(); shadowOf(Looper.getMainLooper()).idle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Runs the main looper, then waits until more work (the camera's next frame) reaches it. */
    private static void awaitFrame() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        long end = System.currentTimeMillis() + 60_000;
        // isIdle stays true while nothing is queued. The loop ends once something is posted and
        // leaves that work for the next idle.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("no frame", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    private static void topUp(TopUpActivity activity, String voucher) {
        activity.voucherInput.setText(voucher);
        activity.findViewById(R.id.activity_top_up_button_top_up).performClick();
        TestPhone.settle();
    }

    @Test
    public void typedVoucherIsCheckedAndDialed() {
        TestPhone.grantPhone();
        // The expected codes: 12 digits on Carrier.GTT dial *110*...#. On Carrier.DIGICEL, 11
        // digits are refused with a message and 13 digits dial *121*...#.
        topUp(open(Carrier.GTT), "123456789012");
        assertEquals("*110*123456789012#", TestPhone.lastDialed());

        TopUpActivity digicel = open(Carrier.DIGICEL);
        topUp(digicel, "12345678901");
        assertEquals(View.VISIBLE, digicel.errorText.getVisibility());
        assertEquals("The voucher number must be 12 or 13 digits long", digicel.errorText.getText().toString());
        topUp(digicel, "1234567890123");
        assertEquals("*121*1234567890123#", TestPhone.lastDialed());
    }

    @Test
    public void scanDialsTheFirstVoucherSeenThenWaitsForScanAgain() throws Exception {
        TestPhone.grantPhone();
        show("TOP UP CARD");
        TopUpActivity activity = open(Carrier.GTT);
        activity.scanButton.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        TestPhone.grant(Manifest.permission.CAMERA);
        // Granting first and then delivering the result matches what the user's acceptance would
        // leave behind.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});

        // the first frame is made from the picture without a voucher, and dials nothing
        awaitFrame();
        // The digits are printed in groups; the toast and the dialled code expect them joined, as
        // 123456789012.
        show("1234 5678 9012");
        await(() -> calls() == 1);
        assertEquals("Detected Voucher: 123456789012", ShadowToast.getTextOfLatestToast());
        assertEquals("*110*123456789012#", TestPhone.lastDialed());
        assertEquals(View.VISIBLE, activity.scanAgainButton.getVisibility());

        // Three more frames with the same voucher in view must not dial again, because after a hit
        // the scan waits for scan again.
        for (int i = 0; i < 3; i++) {
            awaitFrame();
        }
        // Runs the third frame's work before the calls are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls());
        activity.scanAgainButton.performClick();
        await(() -> calls() == 2);
        assertEquals("*110*123456789012#", TestPhone.lastDialed());
    }

    @Test
    public void thirteenDigitsAreAVoucherOnDigicelOnly() throws Exception {
        TestPhone.grantPhone();
        TestPhone.grant(Manifest.permission.CAMERA);
        show("1234 5678 9012 3");
        TopUpActivity gtt = open(Carrier.GTT);
        TopUpActivity digicel = open(Carrier.DIGICEL);
        gtt.scanButton.performClick();
        // GTT's first frame comes first and the recognizer reads frames in turn, so GTT's frame has
        // been read by the time Digicel's is
        awaitFrame();
        digicel.scanButton.performClick();
        await(() -> calls() == 1);
        assertEquals("*121*1234567890123#", TestPhone.lastDialed());
        // The test expects the Carrier.GTT screen to find no voucher in 13 digits, so its scan
        // again button stays hidden.
        assertEquals(View.GONE, gtt.scanAgainButton.getVisibility());
    }

    @Test
    public void scanAsksForTheCameraAndADenialToasts() {
        // No camera permission is granted here, so the scan button must ask for it.
        TopUpActivity activity = open(Carrier.GTT);
        activity.scanButton.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Camera Permissions Denied", ShadowToast.getTextOfLatestToast());
    }
}
