package d.d.c.m.b.e;

/** Stands in for Firebase ML Vision's image metadata: width, height, rotation (quarter turns), format. */
public final class b {

    public final int a;
    public final int b;
    public final int c;
    public final int d;

    /** The app gives no fifth argument (null). */
    public b(int width, int height, int rotation, int format, Object unused) {
        a = width;
        b = height;
        c = rotation;
        d = format;
    }
}
