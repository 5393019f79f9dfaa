package d.d.a.a.h.f;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Stands in for Firebase ML's task runner: runs a model on its own thread, one input at a time. */
public final class ca {

    private final Executor worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ml-runner");
        thread.setDaemon(true);
        return thread;
    });

    /** A task that completes with the model's result for the input, or fails with its exception. */
    public <T, I> Task<T> b(ya<T, I> model, I input) {
        TaskCompletionSource<T> result = new TaskCompletionSource<>();
        worker.execute(() -> {
            try {
                result.setResult(model.a(input));
            } catch (Exception e) {
                result.setException(e);
            }
        });
        return result.getTask();
    }
}
