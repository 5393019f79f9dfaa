/*
 * c0 runs commands on the caller's thread, and m throws IllegalStateException off the main looper.
 */
package c.b.k;

import android.os.Looper;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executor;

/**
 * Stands in for a shrinker-merged helper class: the direct executor, the main-thread check and
 * the argument checks, which hand on to play-services-basement's Preconditions.
 */
public final class a0 {

    /** An executor that runs each command at once on the calling thread. */
    public static Executor c0() {
        return Runnable::run;
    }

    /** Throws unless called on the main thread. */
    public static void m() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }

    public static <T> T t(T reference, Object message) {
        return Preconditions.checkNotNull(reference, message);
    }

    public static void j(boolean expression, Object message) {
        Preconditions.checkArgument(expression, message);
    }

    public static void i(boolean expression) {
        Preconditions.checkArgument(expression);
    }
}
