package d.d.a.a.h.f;

import android.graphics.Bitmap;
import android.media.Image;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/** Stands in for Firebase ML Vision's image helpers: plane copy, YV12 to NV21, JPEG encoding. */
public final class eb {

    /**
     * Copies the plane of a width x height YUV_420_888 image into out, from offset, step bytes apart.
     * A chroma plane holds half the width and half the height.
     */
    public static void a(Image.Plane plane, int width, int height, byte[] out, int offset, int step) {
        ByteBuffer buffer = plane.getBuffer();
        int scale = buffer.limit() < width * height ? 2 : 1;
        int start = buffer.position();
        for (int row = 0; row < height / scale; row++) {
            for (int column = 0; column < width / scale; column++) {
                out[offset + (row * (width / scale) + column) * step] =
                        buffer.get(start + row * plane.getRowStride() + column * plane.getPixelStride());
            }
        }
    }

    /** YV12 (Y, then V, then U) as NV21 (Y, then V and U interleaved). */
    public static byte[] d(byte[] yv12) {
        int ySize = yv12.length / 3 * 2;
        int chromaSize = ySize / 4;
        byte[] nv21 = new byte[ySize + 2 * chromaSize];
        System.arraycopy(yv12, 0, nv21, 0, ySize);
        for (int i = 0; i < chromaSize; i++) {
            nv21[ySize + 2 * i] = yv12[ySize + i];
            nv21[ySize + 2 * i + 1] = yv12[ySize + chromaSize + i];
        }
        return nv21;
    }

    /** The bitmap as JPEG bytes. */
    public static byte[] b(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
