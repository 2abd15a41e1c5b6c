package tasks;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Utility class to support {@link Task}'s from two sources racing to completion.
 */
public final class TaskRace {

  public static final Executor DIRECT_EXECUTOR = Runnable::run;

  /**
   * Returns a task completed by whichever input first succeeds or fails. It is canceled only when
   * both inputs are canceled.
   */
  public static <T> Task<T> raceTasks(Task<T> task, Task<T> other) {
    CancellationTokenSource cancellationTokenSource = new CancellationTokenSource();
    TaskCompletionSource<T> completionSource =
        new TaskCompletionSource<>(cancellationTokenSource.getToken());
    // Counts cancellations. The first canceled input sets the flag, and the second finds it set
    // and cancels the result.
    AtomicBoolean oneCanceled = new AtomicBoolean(false);
    Continuation<T, Task<Void>> handleCompletion =
        t -> {
          if (t.isSuccessful()) {
            completionSource.trySetResult(t.getResult());
          } else if (t.getException() != null) {
            completionSource.trySetException(t.getException());
          } else if (oneCanceled.getAndSet(true)) {
            // The first canceled task only sets the flag; the result is canceled
            // once the second task has been canceled as well.
            cancellationTokenSource.cancel();
          }
          return Tasks.forResult(null);
        };

    // Both inputs share one handler. trySet calls ignore every completion after the first, so a
    // later finisher changes nothing.
    task.continueWithTask(DIRECT_EXECUTOR, handleCompletion);
    other.continueWithTask(DIRECT_EXECUTOR, handleCompletion);

    return completionSource.getTask();
  }
}
