package app.dialer;

import g.a0;

/**
 * A single client instance shared across the application
 */
public class SharedInstance {

    /**
     * Built once when the class loads; every caller gets this same object.
     */
    public final static a0 INSTANCE = new a0();

}
