package d.d.c.m.b;

import d.d.a.a.h.f.ca;

/** Stands in for Firebase ML Vision's entry point; it holds the runner that recognizers work on. */
public final class a {

    private static final a instance = new a();

    public final ca a_4 = new ca();

    public static a a() {
        return instance;
    }
}
