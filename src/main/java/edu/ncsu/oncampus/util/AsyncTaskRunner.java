package edu.ncsu.oncampus.util;

import android.os.Handler;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Runs a task on an executor and posts its result to the handler's thread. A task that throws
 * still reaches its callback, as a null result with the exception's message.
 */
public class AsyncTaskRunner {

    /**
     * Receives the task's result on the handler's thread.
     */
    public interface Callback {
        void onComplete(ApiResultObject result);
    }

    public static void executeAsync(Executor executor, Handler handler,
                                    Callable<ApiResultObject> callable, Callback callback) {
        executor.execute(newTask(handler, callable, callback));
    }

    /**
     * As executeAsync, returning the task's Future. A task cancelled through it reports nothing.
     */
    public static Future<?> executeAsyncCancelable(ExecutorService executor, Handler handler,
                                                   Callable<ApiResultObject> callable, Callback callback) {
        FutureTask<ApiResultObject> task = newTask(handler, callable, callback);
        executor.execute(task);
        return task;
    }

    private static FutureTask<ApiResultObject> newTask(final Handler handler,
                                                       Callable<ApiResultObject> callable,
                                                       final Callback callback) {
        return new FutureTask<ApiResultObject>(callable) {
            @Override
            protected void done() {
                if (isCancelled()) {
                    return;
                }
                ApiResultObject result;
                try {
                    result = get();
                } catch (InterruptedException | ExecutionException e) {
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    Log.e("AsyncTaskRunner", "Task failed", cause);
                    result = new ApiResultObject(null,
                            cause.getMessage() != null ? cause.getMessage() : cause.toString());
                }
                final ApiResultObject finalResult = result;
                handler.post(() -> callback.onComplete(finalResult));
            }
        };
    }
}
