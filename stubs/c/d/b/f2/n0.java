package c.d.b.f2;

import android.util.Size;

/** Stands in for CameraX's image output config options. */
public interface n0 {

    c0.a<Integer> e = new c0.a<>("targetAspectRatio");

    c0.a<Size> g = new c0.a<>("targetResolution");
}
