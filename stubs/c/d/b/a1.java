/*
 * Ignores its filters, unlike CameraX, whose selector applies them to choose a camera.
 */
package c.d.b;

import java.util.LinkedHashSet;

/**
 * Stands in for CameraX's camera selector. The stand-in device has one camera, facing back, and
 * every selector gets it.
 */
public final class a1 {

    public a1(LinkedHashSet<z0> filters) {
    }
}
