/*
 * Static helpers the tests call between steps. They grant permissions on the shadow application,
 * read the last call recorded by the shadow TelecomManager, and drain the main looper.
 */
package zentelio.persaud.gdial;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.telecom.TelecomManager;

import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelecomManager;

/**
 * What the tests share: permissions, the calls the app placed, and waiting for its background work.
 */
public final class TestPhone {

    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    public static void grantPhone() {
        grant(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
    }

    /** The number of the last call placed through TelecomManager, or null when none was. */
    public static String lastDialed() {
        TelecomManager manager = RuntimeEnvironment.getApplication().getSystemService(TelecomManager.class);
        List<ShadowTelecomManager.OutgoingCallRecord> calls = shadowOf(manager).getAllOutgoingCalls();
        // getSchemeSpecificPart drops the tel: scheme and decodes the rest, so tel:*100*3*7%23
        // reads as *100*3*7#.
        return calls.isEmpty() ? null : calls.get(calls.size() - 1).address.getSchemeSpecificPart();
    }

    /** Runs the main looper for a while, so AsyncTask and executor work reaches the screen. */
    public static void settle() {
        // About half a second in all. Fifty rounds of idling with 10 ms sleeps let other threads
        // post their results, and the last idle runs whatever arrived during the final sleep.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
