package c.d.b.f2;

/**
 * Stands in for CameraX's filter that picks cameras by lens facing (1: back). The stand-in device's
 * one camera faces back.
 */
public final class r0 implements c.d.b.z0 {

    /**
     * The lens facing is ignored here, where CameraX's filter keeps only cameras that face that
     * way.
     */
    public r0(int lensFacing) {
    }
}
