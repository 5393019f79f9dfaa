package c.d.b.f2;

/** Stands in for CameraX's use case config: the options a use case was built with. */
public class z0 {

    // a processor for captured frames
    public static final c0.a<Object> w = new c0.a<>("captureProcessor");

    public final w0 a;

    public z0(w0 options) {
        a = options;
    }
}
