/*
 * Robolectric tests of MainActivity's launch and its menu. Each test builds a fresh activity, then
 * reads what it produced: the tab layout, the pager's fragments, started intents and dialogs. The
 * first test checks the application class, Bugsnag and that the two carrier pages come in tab
 * order. The second checks the share chooser and each link of the about dialog. TestPhone.settle
 * runs queued main-looper work before any check that depends on it.
 */
package zentelio.persaud.gdial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.dialer.DigicelOptionsFragment;
import app.dialer.GttOptionsFragment;

import com.bugsnag.android.Bugsnag;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The fragment of the page the pager shows now: the only resumed one. */
    private static Fragment shownPage(MainActivity activity) {
        // Returns the first resumed fragment in the manager's list, or null when none is resumed.
        // Fragments kept for other pages sit in the same list, so being present does not mark the
        // shown one.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isResumed()) return fragment;
        }
        return null;
    }

    @Test
    public void startsBugsnagAndShowsGttThenDigicelPages() {
        // setup() runs create, start, post-create, resume and visible, so the first page is
        // attached before any assertion.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof SubApplication);
        assertNotNull(Bugsnag.getClient());
        TabLayout tabs = activity.findViewById(R.id.activity_main_tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("GTT", tabs.getTabAt(0).getText());
        assertEquals("Digicel", tabs.getTabAt(1).getText());
        assertTrue(shownPage(activity) instanceof GttOptionsFragment);

        ((ViewPager) activity.findViewById(R.id.activity_main_view_pager)).setCurrentItem(1);
        TestPhone.settle();
        assertEquals(1, tabs.getSelectedTabPosition());
        Fragment page = shownPage(activity);
        assertTrue(page instanceof DigicelOptionsFragment);
        assertNotNull(page.getView().findViewById(R.id.fragment_digicel_button_balance));
    }

    @Test
    public void shareSendsTheTextAndAboutOpensItsLinks() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.activity_main_menu_share);
        // getNextStartedActivity removes the intent it returns, so each call reads the next
        // activity started.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Check your GTT & Digicel balance"));

        shadowOf(activity).clickMenuItem(R.id.activity_main_menu_about);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        int[] links = {R.id.dialog_about_whatsapp, R.id.dialog_about_messenger,
                R.id.dialog_about_facebook, R.id.dialog_about_google_play};
        String[] addresses = {"https://wa.me/15555550100", "https://m.me/example.developer",
                "https://www.facebook.com/example.app",
                "https://play.google.com/store/apps/details?id=com.example.dialer"};
        // links[i] must open addresses[i]. The order matters because each click's intent is
        // consumed before the next click.
        for (int i = 0; i < links.length; i++) {
            dialog.findViewById(links[i]).performClick();
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(addresses[i], view.getDataString());
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Settling first lets the dismissal be processed before isShowing is read.
        TestPhone.settle();
        assertFalse(dialog.isShowing());
    }
}
