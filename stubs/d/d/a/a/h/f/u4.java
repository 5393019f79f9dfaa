package d.d.a.a.h.f;

/** Stands in for the cloud recognizer's request options, which nothing reaches here. */
public final class u4 {
}
