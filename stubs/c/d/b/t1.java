package c.d.b;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.util.Size;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import c.d.b.f2.e0;
import c.d.b.f2.g1;
import c.d.b.f2.w0;
import c.d.b.f2.z0;

import java.util.concurrent.Executor;

/**
 * Stands in for CameraX's preview use case. The stand-in camera draws no preview: it asks the
 * surface provider for nothing, so the completer, the resolution and the surface stay null.
 */
public final class t1 extends b2 {

    // the default executor for the surface provider: the main thread
    public static final Executor q = command -> new Handler(Looper.getMainLooper()).post(command);

    public e_2 k;

    public Executor l;

    public CallbackToFutureAdapter.Completer<Pair<e_2, Executor>> m;

    public Size n;

    public e0 o;

    public t1(z0 config) {
        super(config);
    }

    /** A session config builder for the camera, config and resolution. */
    public g1.a t(String cameraId, z0 config, Size resolution) {
        return new g1.a();
    }

    /** Given a surface request: the resolution the camera asks a surface for. */
    public interface e_2 {
        void a(Size request);
    }

    public static class c_2 {

        public final w0 a;

        public c_2(w0 options) {
            a = options;
        }

        public z0 b() {
            return new z0(a);
        }
    }
}
