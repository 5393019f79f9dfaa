/*
 * Starts crash reporting when the app process is created, using settings read from the manifest
 * with native crash capture and automatic session tracking turned off; an unreadable configuration
 * stops startup.
 */
package zentelio.persaud.gdial;

import android.app.Application;

import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Configuration;

public class SubApplication extends Application {
  
  @Override
  public void onCreate() {
    super.onCreate();

    Configuration loadedConfig;
    try {
      loadedConfig = Configuration.load(this);
    } catch (Exception exc) {
      throw new IllegalStateException("Bugsnag is unable to read config from manifest.", exc);
    }

    loadedConfig.getEnabledErrorTypes().setNdkCrashes(false);
    loadedConfig.setAutoTrackSessions(false);

    Bugsnag.start(this, loadedConfig);
    
  }
  
}
