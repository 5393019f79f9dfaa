package c.d.b.f2;

/** Stands in for CameraX's image input config option: the image format a use case takes. */
public interface l0 {

    c0.a<Integer> a_4 = new c0.a<>("inputFormat");
}
