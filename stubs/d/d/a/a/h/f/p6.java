package d.d.a.a.h.f;

/** Stands in for a Firebase ML log event, which only the cloud recognizer reaches (never here). */
public final class p6 {

    public static p6 p() {
        return new p6();
    }
}
