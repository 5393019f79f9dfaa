package d.d.a.a.h.f;

/** Stands in for Firebase ML's model: work that turns an input into a result. */
public interface ya<T, I> {
    T a(I input) throws Exception;
}
