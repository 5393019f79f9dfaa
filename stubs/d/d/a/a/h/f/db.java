package d.d.a.a.h.f;

import android.graphics.Bitmap;
import android.graphics.Color;

import d.d.c.m.b.f.b;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for Firebase ML Vision's on-device text recognizer. It hands the frame's grey levels
 * (the luminance of an NV21/YV12 buffer, or of a Bitmap) to Debian's tesseract-ocr, as read, and
 * gives one text block per line that tesseract read.
 */
public final class db {

    public final ya<b, fb> b = db::read;

    // runs b off the main thread
    public final ca c_4;

    public db(ca runner) {
        c_4 = runner;
    }

    private static b read(fb input) throws IOException, InterruptedException {
        d.d.a.a.m.b frame = input.frame;
        int width = frame.a.a;
        int height = frame.a.b;
        byte[] grey = new byte[width * height];
        if (frame.b != null) {
            for (int i = 0; i < grey.length; i++) {
                grey[i] = frame.b.get(i);
            }
        } else {
            for (int i = 0; i < grey.length; i++) {
                int color = frame.c.getPixel(i % width, i / width);
                grey[i] = (byte) ((Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000);
            }
        }
        File picture = File.createTempFile("frame", ".pgm");
        try {
            try (OutputStream out = new FileOutputStream(picture)) {
                out.write(("P5\n" + width + " " + height + "\n255\n").getBytes(StandardCharsets.US_ASCII));
                out.write(grey);
            }
            // Here the text comes from the tesseract program, which must be installed on the PATH,
            // not from Firebase's on-device model; if it is missing, start() throws an IOException
            // and the task fails.
            Process tesseract = new ProcessBuilder("tesseract", picture.getPath(), "stdout")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String text = new String(tesseract.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (tesseract.waitFor() != 0) {
                throw new IOException("tesseract failed with exit code " + tesseract.exitValue());
            }
            List<b.d_2> blocks = new ArrayList<>();
            for (String line : text.split("\n")) {
                if (!line.trim().isEmpty()) {
                    blocks.add(new b.d_2(line.trim()));
                }
            }
            return new b(blocks);
        } finally {
            picture.delete();
        }
    }
}
