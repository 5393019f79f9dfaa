package c.d.b.f2;

/** Stands in for CameraX's config: its option key and option priority. */
public interface c0 {

    /** An option key. */
    final class a<T> {

        public final String id;

        public a(String id) {
            this.id = id;
        }
    }

    enum c_2 {
        OPTIONAL
    }
}
