/*
 * Runs the app outside a test suite. main hands the nested Screen class to JUnitCore. Screen
 * launches MainActivity under Robolectric, with ContactsProviderStandIn registered and
 * TextGatewayStandIn started. It then prints the action bar title, each tab with the selected one
 * marked, and the label of every button on the current page. Failures go to standard error and set
 * the exit code.
 */
package zentelio.persaud.gdial;

import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ContactsProviderStandIn;
import standin.TextGatewayStandIn;

/**
 * The app's start in its host, Robolectric: SubApplication from the manifest, then MainActivity,
 * with the stand-ins the app needs here. Prints what the main screen shows.
 */
public class Start {

    public static void main(String[] args) {
        // Makes Robolectric instrument the Android framework jars itself instead of using
        // preinstrumented ones.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Screen.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Exit status is 0 only when the run passed, and 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Screen {

        @Test
        public void show() throws Exception {
            // Registered before the activity is built, so contacts queries reach
            // ContactsProviderStandIn from the start.
            Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
            TextGatewayStandIn.start();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            System.out.println("Action bar: " + activity.getSupportActionBar().getTitle());
            TabLayout tabs = activity.findViewById(R.id.activity_main_tab_layout);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                System.out.println("Tab: " + tabs.getTabAt(i).getText() + (tabs.getSelectedTabPosition() == i ? " (shown)" : ""));
            }
            ViewPager pager = activity.findViewById(R.id.activity_main_view_pager);
            printButtons(pager.getChildAt(pager.getCurrentItem()));
        }

        /**
         * Walks the views depth-first in child order. Button is tested first, and a view that is
         * neither a Button nor a ViewGroup prints nothing.
         */
        private static void printButtons(View view) {
            if (view instanceof Button) {
                System.out.println("Button: " + ((Button) view).getText());
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printButtons(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
