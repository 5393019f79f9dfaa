package c.d.b.f2;

/** Stands in for CameraX's deferrable surface; the stand-in camera makes none, so it is never closed. */
public final class e0 {

    public void a() {
    }
}
