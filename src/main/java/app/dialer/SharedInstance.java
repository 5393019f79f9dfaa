package app.dialer;

import okhttp3.OkHttpClient;

/**
 * A single client instance shared across the application
 */
public class SharedInstance {

    /**
     * Built once when the class loads; every caller gets this same object.
     */
    public final static OkHttpClient INSTANCE = new OkHttpClient();

}
