package c.d.b;

/** Stands in for CameraX's image info: the frame's rotation. */
public final class m1 {

    private final int rotationDegrees;

    m1(int rotationDegrees) {
        this.rotationDegrees = rotationDegrees;
    }

    /** Degrees the frame must turn clockwise to stand upright. */
    public int c() {
        return rotationDegrees;
    }
}
