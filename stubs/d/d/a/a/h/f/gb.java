package d.d.a.a.h.f;

/**
 * Stands in for Firebase ML Vision's cloud text recognizer. The app makes its recognizer on-device,
 * so nothing reaches these members: they are here for the app's code to compile.
 */
public final class gb {

    public ya<d.d.c.m.b.f.b, wa> b;
    public Object c_4;
    public ca d_4;
    public u4 e;
    public Object f;
    public a g;

    /** The cloud recognizer's options. */
    public static final class a {
        public int a;
    }
}
