/*
 * Checks SerialExecutor over a three-thread pool: runnables, task suppliers and success chains
 * must run one at a time in enqueue order, each waiting for the task the previous job returned,
 * and a failure must neither stop the queue nor be lost. Tests enqueue from the test thread, wait
 * through awaitIdle, then read the shared list of job numbers.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SerialExecutorTest {
  /**
   * Three threads, so any ordering seen comes from SerialExecutor rather than from the pool.
   */
  private final ExecutorService pool = Executors.newFixedThreadPool(3);
  private final SerialExecutor serial = new SerialExecutor(pool);
  /**
   * Synchronized because pool threads add to it while the test thread reads it.
   */
  private final List<Integer> ran = Collections.synchronizedList(new ArrayList<>());

  @After
  public void shutDown() {
    pool.shutdownNow();
  }

  @Test
  public void runsJobsInEnqueueOrderAndGoesOnAfterAFailedJob() throws Exception {
    IllegalStateException failure = new IllegalStateException("job 2 failed");
    serial.enqueueRunnable(() -> {
      // Job 1 sleeps so that jobs 2 and 3 would get ahead of it if they ran in parallel.
      sleep(100);
      ran.add(1);
    });
    Task<Void> failed = serial.enqueueRunnable(() -> {
      ran.add(2);
      throw failure;
    });
    serial.enqueueRunnable(() -> ran.add(3));

    awaitIdle();

    assertEquals(Arrays.asList(1, 2, 3), ran);
    assertSame(failure, failed.getException());
  }

  @Test
  public void nextJobWaitsForTheTaskAJobReturns() throws Exception {
    TaskCompletionSource<String> pending = new TaskCompletionSource<>();
    Task<String> first = serial.enqueueTask(pending::getTask);
    serial.enqueueRunnable(() -> ran.add(2));

    // Job 2 has had time to run; it must not, because the task job 1 returned is still pending.
    sleep(100);
    assertTrue(ran.isEmpty());
    pending.setResult("done");
    awaitIdle();

    assertEquals("done", first.getResult());
    assertEquals(Collections.singletonList(2), ran);
  }

  @Test
  public void successFollowUpRunsOnlyAfterASuccessfulJob() throws Exception {
    Exception failure = new Exception("job failed");
    Task<String> skipped = serial.enqueueSuccess(() -> Tasks.forException(failure), result -> {
      ran.add(1);
      return Tasks.forResult("follow-up");
    });
    Task<String> chained =
        serial.enqueueSuccess(() -> Tasks.forResult(2), result -> Tasks.forResult("got " + result));

    awaitIdle();

    // The failure passes through as the chained task's exception and the follow-up never runs.
    assertSame(failure, skipped.getException());
    assertTrue(ran.isEmpty());
    assertEquals("got 2", chained.getResult());
  }

  /** Tasks.await refuses the main thread, which is the test's thread here. */
  private void awaitIdle() throws Exception {
    FutureTask<Void> idle = new FutureTask<>(() -> {
      serial.awaitIdle();
      return null;
    });
    new Thread(idle).start();
    // Blocks the test thread until awaitIdle returns, rethrowing its failure wrapped in
    // ExecutionException.
    idle.get();
  }

  private static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }
}
