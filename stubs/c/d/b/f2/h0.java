package c.d.b.f2;

/** Stands in for CameraX's image analysis config option: the backpressure strategy. */
public interface h0 {

    c0.a<Integer> v = new c0.a<>("backpressureStrategy");
}
