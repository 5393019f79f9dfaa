package c.d.b;

import android.media.Image;

/** Stands in for CameraX's image proxy: one camera frame, given back to the camera by close(). */
public final class o1 {

    private final Image image;
    private final m1 info;
    private final Runnable onClose;
    private boolean closed;

    o1(Image image, m1 info, Runnable onClose) {
        this.image = image;
        this.info = info;
        this.onClose = onClose;
    }

    /** The frame's image. */
    public Image B() {
        return image;
    }

    /** The frame's info. */
    public m1 k() {
        return info;
    }

    /** Closes the frame; the camera then sends the next one. */
    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        image.close();
        onClose.run();
    }
}
