package c.d.b.f2;

/**
 * Stands in for CameraX's session config, with its builder. The stand-in camera gives a preview no
 * surface, so a session config holds nothing.
 */
public final class g1 {

    public static final class a {

        public g1 e() {
            return new g1();
        }
    }
}
