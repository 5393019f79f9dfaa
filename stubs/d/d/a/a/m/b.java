package d.d.a.a.m;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/** Stands in for the vision frame a recognizer reads: an NV21/YV12 buffer or a Bitmap, and its metadata. */
public final class b {

    public final a a;

    public ByteBuffer b;

    public Bitmap c;

    /** A frame with the given metadata, or with empty metadata when null. */
    public b(a metadata) {
        a = metadata != null ? metadata : new a();
    }

    /** Width, height, timestamp, rotation (quarter turns) and image format. */
    public static final class a {
        public int a;
        public int b;
        public long c;
        public int d;
        public int e;
    }
}
