/*
 * Binds use cases without opening any device, and each bind marks them with camera 0. An analysis
 * gets its frames from send on one daemon scheduler thread. Each new frame is scheduled 50 ms
 * after the previous one's callback runs, and the read is retried every 50 ms while no picture can
 * be read.
 */
package c.d.b;

import android.content.Context;
import android.graphics.ImageFormat;
import android.media.Image;
import android.os.SystemClock;

import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stands in for CameraX (camera-core, camera-lifecycle) and the camera device. Its one camera sees
 * the grey picture (binary PGM, "P5") that the system property gdial.camera.picture names, read
 * anew for each frame: it sends the analysis use case one YUV_420_888 frame at a time, the next one
 * when the last is closed, until the lifecycle owner is destroyed. Without a readable picture it
 * sees nothing and sends no frames.
 */
public final class c1 {

    private static final String PICTURE = "gdial.camera.picture";

    private static final long FRAME_MILLIS = 50;

    private static final ScheduledExecutorService device = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "camera");
        thread.setDaemon(true);
        return thread;
    });

    /** CameraX for the context, ready at once. */
    public static ListenableFuture<c1> e(Context context) {
        ResolvableFuture<c1> future = ResolvableFuture.create();
        future.set(new c1());
        return future;
    }

    /** Binds the use cases to the owner's lifecycle and starts sending frames to the analysis. */
    public static void a(LifecycleOwner owner, a1 selector, b2... useCases) {
        AtomicBoolean alive = new AtomicBoolean(true);
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                alive.set(false);
            }
        });
        // The selector is never read: every use case gets camera 0, where CameraX would choose a
        // camera by the selector.
        for (b2 useCase : useCases) {
            useCase.cameraId = "0";
            if (useCase instanceof h1) {
                send(((h1) useCase).i, alive, 0);
            }
        }
    }

    private static void send(i1 handler, AtomicBoolean alive, long delay) {
        device.schedule(() -> {
            if (!alive.get()) {
                return;
            }
            Image image = picture();
            if (image == null) {
                send(handler, alive, FRAME_MILLIS);
            } else {
                handler.b(new o1(image, new m1(0), () -> send(handler, alive, FRAME_MILLIS)));
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    /** A frame of the picture, cut to even sides, or null when there is no readable picture. */
    private static Image picture() {
        String path = System.getProperty(PICTURE);
        if (path == null) {
            return null;
        }
        try {
            byte[] file = Files.readAllBytes(Paths.get(path));
            if (file.length < 2 || file[0] != 'P' || file[1] != '5') {
                return null;
            }
            // the header: width, height and the largest grey value, then one byte per pixel
            int[] header = new int[3];
            int at = 2;
            for (int n = 0; n < 3; n++) {
                while (Character.isWhitespace(file[at]) || file[at] == '#') {
                    if (file[at] == '#') {
                        while (file[at] != '\n') {
                            at++;
                        }
                    }
                    at++;
                }
                while (Character.isDigit(file[at])) {
                    header[n] = header[n] * 10 + file[at++] - '0';
                }
            }
            at++;
            int width = header[0] & ~1;
            int height = header[1] & ~1;
            if (header[2] > 255 || width == 0 || height == 0 || file.length < at + header[0] * header[1]) {
                return null;
            }
            byte[] luma = new byte[width * height];
            for (int row = 0; row < height; row++) {
                System.arraycopy(file, at + row * header[0], luma, row * width, width);
            }
            return new Frame(width, height, luma);
        } catch (IOException | ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }

    /** A YUV_420_888 frame: the picture's grey levels, with neutral chroma in separate planes. */
    private static final class Frame extends Image {

        private final int width;
        private final int height;
        private final long timestamp = SystemClock.elapsedRealtimeNanos();
        private final Plane[] planes;

        Frame(int width, int height, byte[] luma) {
            this.width = width;
            this.height = height;
            byte[] u = new byte[width / 2 * height / 2];
            // Chroma is a flat 128, so frames carry no colour.
            Arrays.fill(u, (byte) 128);
            planes = new Plane[] {new FramePlane(luma, width), new FramePlane(u, width / 2),
                    new FramePlane(u.clone(), width / 2)};
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return planes;
        }

        @Override
        public void close() {
        }
    }

    private static final class FramePlane extends Image.Plane {

        private final ByteBuffer buffer;
        private final int rowStride;

        FramePlane(byte[] bytes, int rowStride) {
            buffer = ByteBuffer.wrap(bytes);
            this.rowStride = rowStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return 1;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }
    }
}
