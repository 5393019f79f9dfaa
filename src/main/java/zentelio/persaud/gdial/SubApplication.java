package zentelio.persaud.gdial;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import d.c.a.d1;
import d.c.a.j;
import d.c.a.l;
import d.c.a.p;
import d.c.a.q;

public class SubApplication extends Application {
  
  @Override
  public void onCreate() {
    super.onCreate();

    // Error-reporting settings are read from the manifest meta-data. Failure throws and stops
    // application start.
    d1 configuration = new d1();
    q loadedConfig;
    try {
      Bundle manifestData = getPackageManager().getApplicationInfo(getPackageName(),
              PackageManager.GET_META_DATA).metaData;
      loadedConfig = configuration.b(manifestData, null);
    } catch (Exception exc) {
      throw new IllegalStateException("Bugsnag is unable to read config from manifest.", exc);
    }

    p config = loadedConfig.a;
    config.k.b = false;
    config.j_2 = false;

    // Only the first start creates the client under the lock. Any later start is logged and
    // ignored.
    synchronized (j.a) {
      if (j.b == null) {
        j.b = new l(this, loadedConfig);
      } else {
        l existingClient = j.b;
        if (existingClient == null) {
          throw new IllegalStateException("You must call Bugsnag.start before any other Bugsnag methods");
        }
        existingClient.s.e("Multiple Bugsnag.start calls detected. Ignoring.");
      }
    }
    
    l client = j.b;
    
  }
  
}
