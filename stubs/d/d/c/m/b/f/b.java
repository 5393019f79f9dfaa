package d.d.c.m.b.f;

import java.util.List;

/** Stands in for Firebase ML Vision's recognized text: its blocks in reading order. */
public final class b {

    private final List<d_2> blocks;

    public b(List<d_2> blocks) {
        this.blocks = blocks;
    }

    public List<d_2> a() {
        return blocks;
    }

    /** A text block. */
    public static final class d_2 {

        private final String text;

        public d_2(String text) {
            this.text = text;
        }

        public String a() {
            return text;
        }
    }
}
