/*
 * Keeps a use case's config, bound camera id and active flag.
 */
package c.d.b;

import c.d.b.f2.g1;
import c.d.b.f2.z0;

/** Stands in for CameraX's use case: its config, the camera it is bound to, and whether it runs. */
public abstract class b2 {

    // the use case's config
    public final z0 f;

    // the session config attached to the camera
    public g1 b_3;

    // the id of the camera the use case is bound to, set by c1.a
    String cameraId;

    // frames reach an analysis only once it is active
    volatile boolean active;

    protected b2(z0 config) {
        f = config;
    }

    /** The id of the bound camera. */
    public String e() {
        return cameraId;
    }

    /** Marks the use case active. */
    public void j() {
        active = true;
    }

    /** Tells the camera that the use case's surfaces were reset; the stand-in camera keeps none. */
    public void l() {
    }
}
