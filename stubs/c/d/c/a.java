package c.d.c;

import c.d.b.c1;

import java.util.function.Function;

/** Stands in for CameraX's step that makes the camera provider once CameraX is ready. */
public final class a {

    public static final Function<c1, b> a = cameraX -> new b();
}
