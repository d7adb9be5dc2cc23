/*
 * Checks service helpers that are unrelated to each other: task completion from a status, crash
 * reporting, billing log events, cursor column lookup, ranged list removal, limit checks, set
 * unions, file errors, JSON token names, view visibility, and a small value type. Robolectric
 * supplies the Android classes. One test changes the reported SDK level and restores it
 * afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.MatrixCursor;
import android.os.Build;
import android.view.View;

import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    @Test
    public void setResultOrException() {
        List<Object> completed = new ArrayList<>();
        TaskCompletion completion = new TaskCompletion() {
            @Override
            public void setResult(Object value) {
                completed.add(value);
            }

            @Override
            public void setException(Exception exception) {
                completed.add(exception);
            }
        };
        // Status code 0 completes with the value. Code 8 completes with an exception whose message
        // is the code, a colon, and the status message.
        ApiUtils.setResultOrException(new Status(0, null), "value", completion);
        ApiUtils.setResultOrException(new Status(8, "internal error"), "value", completion);
        assertEquals("value", completed.get(0));
        assertEquals("8: internal error", ((Exception) completed.get(1)).getMessage());
    }

    @Test
    public void reportCrashToDropBoxLogsInsteadOfThrowing() {
        // With a null first argument the report fails internally, and the helper logs under the
        // tag CrashUtils instead of throwing.
        ApiUtils.reportCrashToDropBox(null, new IllegalStateException());
        assertEquals("Error adding exception to DropBox!", ShadowLog.getLogsForTag("CrashUtils").get(0).msg);
    }

    @Test
    public void sendBroadcastActionNeedsABillingLogger() {
        List<Object> logged = new ArrayList<>();
        ResultInfo info = new ResultInfo();
        ApiUtils.sendBroadcastAction(7, info, (BillingLogger) (event, extra) -> {
            logged.add(event);
            logged.add(extra);
        }, 3);
        // The logger first receives an event carrying the id and the same info instance, with type
        // 29 and an unspecified action. The extra value 3 follows as its second argument.
        LogEvents event = (LogEvents) logged.get(0);
        assertEquals(7, event.getId());
        assertEquals(29, event.getType());
        assertSame(info, event.getInfo());
        assertEquals(BroadcastAction.BROADCAST_ACTION_UNSPECIFIED, event.getAction());
        assertEquals(3, logged.get(1));
        // A logger that is not a BillingLogger fails its cast with ClassCastException.
        assertThrows(ClassCastException.class, () -> ApiUtils.sendBroadcastAction(7, info, new EventLogger() { }, 3));
    }

    @Test
    public void getColumnIndexForName() {
        MatrixCursor cursor = new MatrixCursor(new String[] {"id", "`name`", "t.size", "`t.kind`"});
        assertEquals(0, ApiUtils.getColumnIndexForName(cursor, "id"));
        // A backquoted column matches its bare name. At the runner's SDK level, "size" does not
        // match "t.size".
        assertEquals(1, ApiUtils.getColumnIndexForName(cursor, "name"));
        assertEquals(-1, ApiUtils.getColumnIndexForName(cursor, "size"));
        int sdkInt = Build.VERSION.SDK_INT;
        // At SDK level 25, a name also matches a column ending in '.' plus that name, with or
        // without backquotes. The finally block restores SDK_INT so other tests see the real
        // level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            assertEquals(2, ApiUtils.getColumnIndexForName(cursor, "size"));
            assertEquals(3, ApiUtils.getColumnIndexForName(cursor, "kind"));
            assertEquals(-1, ApiUtils.getColumnIndexForName(cursor, "missing"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdkInt);
        }
    }

    @Test
    public void removeMatchingInRange() {
        List<Integer> list = new ArrayList<>(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9));
        ApiUtils.removeMatchingInRange(list, item -> (Integer) item % 2 == 0, 2, 5);
        // Starting from 0 to 9, with bounds 2 and 5 and an even-number test, the expected list
        // keeps 0, 1, 5, 7 and 9.
        assertEquals(List.of(0, 1, 5, 7, 9), list);
    }

    @Test
    public void isWithinLimits() {
        // The first flag turns on the upper limit, and a value in the set is refused. With the
        // last flag false even 1 is refused, and a null set acts like an empty one.
        assertFalse(ApiUtils.isWithinLimits(new RangePolicy(true, Set.of(), true), 11, 10));
        assertTrue(ApiUtils.isWithinLimits(new RangePolicy(false, Set.of(), true), 11, 10));
        assertFalse(ApiUtils.isWithinLimits(new RangePolicy(false, Set.of(3), true), 3, 10));
        assertFalse(ApiUtils.isWithinLimits(new RangePolicy(false, Set.of(), false), 1, 10));
        assertTrue(ApiUtils.isWithinLimits(new RangePolicy(true, null, true), 1, 10));
    }

    @Test
    public void firstOrDefaultOverTheUnion() {
        SetPair union = new SetPair(new LinkedHashSet<>(List.of("a", "b")), new LinkedHashSet<>(List.of("b", "c")));
        // The union iterates the first set and then the second, listing "b" once.
        assertEquals(List.of("a", "b", "c"), new ArrayList<>(union));
        // An empty first set still yields "c" from the second, and the default comes back only
        // when both sets are empty.
        assertEquals("c", ApiUtils.firstOrDefault(new SetPair(Set.of(), Set.of("c")), "default"));
        assertEquals("default", ApiUtils.firstOrDefault(new SetPair(Set.of(), Set.of()), "default"));
    }

    @Test
    public void diagnoseFileExceptionKeepsTheCause() {
        IOException cause = new IOException("denied");
        IOException e = ApiUtils.diagnoseFileException(new File(System.getProperty("java.io.tmpdir"), "data.bin"), cause);
        assertSame(cause, e.getCause());
        assertTrue(e.getMessage().startsWith("Inoperable file:"));
    }

    @Test
    public void jsonTokenName() {
        assertEquals("BEGIN_ARRAY", ApiUtils.jsonTokenName(1));
        assertEquals("NAME", ApiUtils.jsonTokenName(5));
        assertEquals("NULL", ApiUtils.jsonTokenName(9));
        // 42 is not one of the listed numbers and also yields END_DOCUMENT.
        assertEquals("END_DOCUMENT", ApiUtils.jsonTokenName(42));
    }

    @Test
    public void getViewVisibilityReason() {
        // A view never attached to a window reports notAttached.
        assertEquals("notAttached", ApiUtils.getViewVisibilityReason(new View(RuntimeEnvironment.getApplication())));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        // An attached, visible view gives null. Alpha 0 is only reported after the visibility is
        // set back to VISIBLE.
        assertNull(ApiUtils.getViewVisibilityReason(view));
        view.setVisibility(View.GONE);
        assertEquals("viewGone", ApiUtils.getViewVisibilityReason(view));
        view.setVisibility(View.INVISIBLE);
        assertEquals("viewInvisible", ApiUtils.getViewVisibilityReason(view));
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        assertEquals("viewAlphaZero", ApiUtils.getViewVisibilityReason(view));
    }

    @Test
    public void isRecoverableCode() {
        for (int code : new int[] {7, 8, 26, 30}) {
            // Codes 7, 8, 26 and 30 count as recoverable, and 1 does not.
            assertTrue(ApiUtils.isRecoverableCode(code));
        }
        assertFalse(ApiUtils.isRecoverableCode(1));
    }

    @Test
    public void topicsRequestEqualityAndText() {
        assertEquals(new TopicsRequest(true), new TopicsRequest(true));
        assertEquals(new TopicsRequest(true).hashCode(), new TopicsRequest(true).hashCode());
        assertNotEquals(new TopicsRequest(true), new TopicsRequest(false));
        // Requests with the same flag are equal and share a hash, and toString ends with the
        // flag's name and value.
        assertTrue(new TopicsRequest(false).toString().endsWith("shouldRecordObservation=false"));
    }
}
