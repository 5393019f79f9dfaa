package c.d.b.f2.n1.d;

import androidx.concurrent.futures.ResolvableFuture;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.function.Function;

/** Stands in for CameraX's future helpers: a future's value turned by a function. */
public final class f_2 {

    public static <I, O> ListenableFuture<O> h(ListenableFuture<I> input, Function<I, O> function,
                                               Executor executor) {
        ResolvableFuture<O> output = ResolvableFuture.create();
        input.addListener(() -> {
            try {
                output.set(function.apply(input.get()));
            } catch (ExecutionException e) {
                output.setException(e.getCause());
            } catch (RuntimeException | InterruptedException e) {
                output.setException(e);
            }
        }, executor);
        // Cancelling this leaves the input uncancelled, unlike CameraX's transform, which cancels
        // the input too.
        return output;
    }
}
