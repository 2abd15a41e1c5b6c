package tasks;

import androidx.annotation.VisibleForTesting;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A simple serialized executor that wraps another executor, delivering jobs in a First-in first-out
 * ordering system.
 */
public class SerialExecutor implements Executor {
  public final Object lock = new Object();
  public final ExecutorService executor;

  /**
   * Tail of the chain, replaced under lock on every enqueue so jobs start in enqueue order. It
   * starts completed, so the first job runs at once.
   */
  public Task<?> lastTask = Tasks.forResult(null);

  /**
   * Creates a new Executor wrapping and queuing {@link Runnable} and {@link Callable} tasks against
   * the executor specified.
   */
  public SerialExecutor(ExecutorService executor) {
    this.executor = executor;
  }

  @Override
  public void execute(Runnable command) {
    // Runs directly on the wrapped executor and skips the queue, so no ordering applies.
    executor.execute(command);
  }

  @VisibleForTesting
  public void awaitIdle() throws ExecutionException, InterruptedException, TimeoutException {
    // Waits for an empty job to pass through the queue.
    Tasks.await(enqueueRunnable(() -> doNothing()), 30, TimeUnit.SECONDS);
    Thread.sleep(1);
  }

  public ExecutorService getExecutorService() {
    return executor;
  }

  /**
   * Queues a {@link Runnable} at the tail of the buffered queue; it is run once the task in the
   * queue before it has completed.
   */
  @CanIgnoreReturnValue
  public Task<Void> enqueueRunnable(Runnable job) {
    synchronized (lock) {
      // continueWithTask runs after the previous task fails or is canceled too, so one failed job
      // never blocks later ones.
      lastTask = lastTask.continueWithTask(executor, task -> runAndReturn(job, task));
      return (Task<Void>) lastTask;
    }
  }

  public static Task runAndReturn(Runnable job, Task task) throws Exception {
    job.run();
    return Tasks.forResult(null);
  }

  /**
   * Queues a {@link Callable} at the tail of the buffered queue receiving a {@link Task} for the
   * task in the queue before it. When the task is executed, its result is returned by the callable,
   * and completed synchronously for the next task.
   */
  @CanIgnoreReturnValue
  public <T> Task<T> enqueueCallable(Callable<T> job) {
    synchronized (lock) {
      lastTask = lastTask.continueWithTask(executor, task -> resultOf(job, task));
      return (Task<T>) lastTask;
    }
  }

  public static Task resultOf(Callable job, Task unused) throws Exception {
    return Tasks.forResult(job.call());
  }

  /**
   * Queues a {@link Callable} at the tail of the buffered queue receiving a {@link Task} for the
   * task in the queue before it. When the callable is run, the task result that is returned is used
   * wait for the task in the queue after it. Returning a completed task simulates the behavior of
   * {@link #enqueueCallable(Callable)}
   */
  @CanIgnoreReturnValue
  public <T> Task<T> enqueueTask(Callable<Task<T>> job) {
    synchronized (lock) {
      // The next queued job waits until the returned task completes, not merely until the callable
      // returns.
      lastTask = lastTask.continueWithTask(executor, task -> callAndChain(job, task));
      return (Task<T>) lastTask;
    }
  }

  public static Task callAndChain(Callable callable, Task task) throws Exception {
    return (Task) callable.call();
  }

  /**
   * Queues a follow-up operation to chain against the Task that can be returned by a {@link
   * Callable}, much like {@link com.google.android.gms.tasks.Task#continueWithTask(Executor,
   * Continuation)} but for a Task that isn't yet started.
   */
  @CanIgnoreReturnValue
  public <T, R> Task<R> enqueueThen(
      Callable<Task<T>> job, Continuation<T, Task<R>> followUpTransform) {
    synchronized (lock) {
      // The follow-up runs however the job's task ends and receives that task. The tail becomes
      // the follow-up's result.
      lastTask =
          lastTask
              .continueWithTask(executor, task -> (Task<T>) callAndChainThen(job, task))
              .continueWithTask(executor, followUpTransform);

      return (Task<R>) lastTask;
    }
  }

  public static Task callAndChainThen(Callable callable, Task task) throws Exception {
    return (Task) callable.call();
  }

  /**
   * Queues a follow-up operation to chain against the Task that can be returned by a {@link
   * Callable}, much like {@link com.google.android.gms.tasks.Task#continueWithTask(Executor,
   * Continuation)} but for a Task that isn't yet started. Only calls on success.
   */
  @CanIgnoreReturnValue
  public <T, R> Task<R> enqueueSuccess(Callable<Task<T>> job, SuccessContinuation<T, R> followUp) {
    synchronized (lock) {
      lastTask =
          lastTask
              .continueWithTask(executor, task -> callAndChainSuccess(job, task))
              .continueWithTask(executor, task -> continueOnSuccess(followUp, task));

      return (Task<R>) lastTask;
    }
  }

  public static Task callAndChainSuccess(Callable callable, Task task) throws Exception {
    return (Task) callable.call();
  }

  /**
   * Continuation block to chain a SuccessContinuation to a potentially completed Task.
   */
  public static Task continueOnSuccess(SuccessContinuation continuation, Task task)
      throws Exception {
    // Failure and cancellation pass through without calling the continuation, so followUp runs
    // only on success.
    if (task.isSuccessful()) {
      return continuation.then(task.getResult());
    } else if (task.getException() != null) {
      return Tasks.forException(task.getException());
    } else {
      // Neither successful nor failed: the task was canceled.
      return Tasks.forCanceled();
    }
  }

  public static void doNothing() {}
}
