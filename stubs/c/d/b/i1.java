package c.d.b;

import java.util.concurrent.Executor;

/** Stands in for CameraX's analyzer handler: where and on which executor frames are analyzed. */
public final class i1 {

    // guards the analyzer and its executor
    public final Object d = new Object();

    public h1.a a;

    public Executor c_4;

    // frames pass only once the handler is open
    private volatile boolean open;

    /** Opens the handler to frames. */
    public void g() {
        open = true;
    }

    /** Runs the analyzer on the frame on its executor, or closes the frame when it cannot. */
    void b(o1 frame) {
        h1.a analyzer;
        Executor executor;
        synchronized (d) {
            analyzer = a;
            executor = c_4;
        }
        if (open && analyzer != null && executor != null) {
            executor.execute(() -> analyzer.a(frame));
        } else {
            frame.close();
        }
    }
}
