package d.d.a.a.h.f;

/** Stands in for Firebase ML's usage logger, which only the cloud recognizer reaches (never here). */
public final class ha {

    public static ha a(Object context, int kind) {
        return new ha();
    }

    public void b(Object event, w8 type) {
    }
}
