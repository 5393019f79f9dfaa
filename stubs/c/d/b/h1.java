package c.d.b;

import c.d.b.f2.w0;
import c.d.b.f2.z0;

/** Stands in for CameraX's image analysis use case: the camera hands its frames to the analyzer. */
public final class h1 extends b2 {

    // guards swapping the analyzer
    public final Object j = new Object();

    // passes the camera's frames to the analyzer on its executor
    public final i1 i = new i1();

    // the analyzer set last
    public a k;

    public h1(z0 config) {
        super(config);
    }

    /** Analyzes the frame while the analysis is active, else drops it. */
    public void w(a analyzer, o1 image) {
        if (active) {
            analyzer.a(image);
        } else {
            image.close();
        }
    }

    /** Takes the camera's frames; it closes each one when it is done with it. */
    public interface a {
        void a(o1 image);
    }

    /** The analysis config builder: the same option store as the preview's. */
    public static final class c_2 extends t1.c_2 {

        public c_2(w0 options) {
            super(options);
        }
    }
}
