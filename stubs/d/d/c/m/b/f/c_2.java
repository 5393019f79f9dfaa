package d.d.c.m.b.f;

import d.d.a.a.h.f.ca;
import d.d.a.a.h.f.db;
import d.d.a.a.h.f.gb;

/** Stands in for Firebase ML Vision's text recognizer: the on-device one (b) or the cloud one (c_4). */
public final class c_2 {

    public db b;

    public gb c_4;

    /** Makes a recognizer working on the runner; only the on-device one is made here. */
    public static c_2 g(ca runner, gb.a cloudOptions, boolean onDevice) {
        c_2 recognizer = new c_2();
        if (onDevice) {
            recognizer.b = new db(runner);
        }
        return recognizer;
    }
}
