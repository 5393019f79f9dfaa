package d.d.c.m.b.e;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.SystemClock;

import d.d.a.a.h.f.eb;

import java.nio.ByteBuffer;

/**
 * Stands in for Firebase ML Vision's image: JPEG bytes, a Bitmap, or an NV21/YV12 buffer with its
 * metadata, and the frame the recognizer built from it.
 */
public final class a {

    // the upright picture, made on first use for JPEG and buffer images
    public Bitmap a_4;

    public ByteBuffer b;

    public b c_4;

    public d.d.a.a.m.b d_4;

    public final long f = SystemClock.elapsedRealtime();

    private byte[] jpeg;

    public a(byte[] jpeg) {
        this.jpeg = jpeg;
    }

    public a(Bitmap bitmap) {
        a_4 = bitmap;
    }

    public a(ByteBuffer buffer, b metadata) {
        b = buffer;
        c_4 = metadata;
    }

    /** The bitmap turned clockwise by the given quarter turns. */
    public static Bitmap a(Bitmap bitmap, int rotation) {
        if (rotation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation * 90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The upright picture; a buffer image gives its grey levels. */
    public synchronized Bitmap c() {
        if (a_4 == null && jpeg != null) {
            a_4 = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        } else if (a_4 == null) {
            int[] colors = new int[c_4.a * c_4.b];
            for (int i = 0; i < colors.length; i++) {
                colors[i] = 0xff000000 | (b.get(i) & 0xff) * 0x010101;
            }
            a_4 = a(Bitmap.createBitmap(colors, c_4.a, c_4.b, Bitmap.Config.ARGB_8888), c_4.c);
        }
        return a_4;
    }

    /** The picture as JPEG bytes, upright. */
    public byte[] b(boolean upright) {
        return jpeg != null ? jpeg : eb.b(c());
    }
}
