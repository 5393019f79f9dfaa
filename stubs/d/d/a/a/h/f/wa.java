package d.d.a.a.h.f;

import java.util.List;

/** Stands in for the cloud recognizer's input, which nothing reaches here. */
public final class wa {

    public wa(byte[] image, float scale, List<?> features, u4 options) {
    }
}
