package c.d.b;

/** Stands in for CameraX's camera filter, which a camera selector holds. */
public interface z0 {
}
