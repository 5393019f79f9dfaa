package d.d.c.m.a;

/** Stands in for Firebase ML's exception; the app gives it a message and a status code. */
public class a extends Exception {

    public a(String message, int code) {
        // The code is dropped here; Firebase's exception keeps it for getCode().
        super(message);
    }
}
