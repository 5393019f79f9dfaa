package d.d.a.a.h.f;

/** Stands in for the on-device recognizer's input: the image and the frame built from it. */
public final class fb {

    public final d.d.a.a.m.b frame;

    public fb(d.d.c.m.b.e.a image, d.d.a.a.m.b frame) {
        this.frame = frame;
    }
}
