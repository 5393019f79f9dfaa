package c.d.b.f2;

import java.util.HashMap;
import java.util.Map;

/** Stands in for CameraX's mutable options bundle: option values by key. */
public final class w0 {

    private final Map<c0.a<?>, Object> options = new HashMap<>();

    public static w0 A() {
        return new w0();
    }

    /** The option's value, or the fallback when it has none. */
    @SuppressWarnings("unchecked")
    public <T> T b(c0.a<T> option, T fallback) {
        return options.containsKey(option) ? (T) options.get(option) : fallback;
    }

    /** Sets the option's value; only OPTIONAL is given here, and a later value replaces an earlier one. */
    public <T> void C(c0.a<T> option, c0.c_2 priority, T value) {
        options.put(option, value);
    }
}
