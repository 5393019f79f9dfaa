package c.d.c;

/** Stands in for CameraX's process camera provider; the app binds through c.d.b.c1.a. */
public final class b {
}
