/*
 * Checks TaskRace.raceTasks on tasks driven by TaskCompletionSources: the race takes the outcome
 * of the first input to finish, success or failure, ignores what comes later, and ends canceled
 * only when both inputs are canceled, a single canceled input simply dropping out. The main looper
 * is idled before results are read so that anything queued on it has run.
 */
package tasks;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskRaceTest {

  @Test
  public void completesWithTheFirstInputToFinish() {
    TaskCompletionSource<String> slow = new TaskCompletionSource<>();
    TaskCompletionSource<String> fast = new TaskCompletionSource<>();
    Task<String> won = TaskRace.raceTasks(slow.getTask(), fast.getTask());
    // fast completes first, so the later failure of slow must not change the result.
    fast.setResult("fast");
    slow.setException(new Exception("too late"));

    TaskCompletionSource<String> failing = new TaskCompletionSource<>();
    TaskCompletionSource<String> other = new TaskCompletionSource<>();
    Task<String> failed = TaskRace.raceTasks(failing.getTask(), other.getTask());
    Exception failure = new Exception("failed first");
    // Here the failure comes first and wins; assertSame checks it is the very same exception
    // object.
    failing.setException(failure);
    other.setResult("too late");
    shadowOf(getMainLooper()).idle();

    assertEquals("fast", won.getResult());
    assertSame(failure, failed.getException());
  }

  @Test
  public void isCanceledOnlyWhenBothInputsAre() {
    CancellationTokenSource first = new CancellationTokenSource();
    CancellationTokenSource second = new CancellationTokenSource();
    Task<String> race = TaskRace.raceTasks(
        new TaskCompletionSource<String>(first.getToken()).getTask(),
        new TaskCompletionSource<String>(second.getToken()).getTask());
    first.cancel();
    shadowOf(getMainLooper()).idle();
    // One canceled input leaves the race open for the other.
    assertFalse(race.isComplete());
    second.cancel();
    shadowOf(getMainLooper()).idle();
    assertTrue(race.isCanceled());

    CancellationTokenSource canceled = new CancellationTokenSource();
    TaskCompletionSource<String> finishing = new TaskCompletionSource<>();
    Task<String> rest = TaskRace.raceTasks(
        new TaskCompletionSource<String>(canceled.getToken()).getTask(), finishing.getTask());
    canceled.cancel();
    shadowOf(getMainLooper()).idle();
    // The surviving input, finishing after a cancel, decides the race.
    finishing.setResult("after a cancel");
    shadowOf(getMainLooper()).idle();
    assertEquals("after a cancel", rest.getResult());
  }
}
