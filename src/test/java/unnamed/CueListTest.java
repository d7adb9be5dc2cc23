/*
 * Checks a start-ordered list of cues, each one a list of texts shown from a start time to an end
 * time; an unset end leaves a cue open. The tests cover insertion, lookup at a time, the
 * neighbouring start times, trimming, and building from JSON.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;

public class CueListTest {
    private static final long UNSET = Cue.TIME_UNSET;

    private static Cue cue(String text, long startTimeUs, long endTimeUs) {
        return new Cue(ImmutableList.of(text), startTimeUs, endTimeUs);
    }

    /** "a" shows over [0, 10) and "b" from 20 on, with a gap between them. */
    private static CueList withGap() {
        CueList list = new CueList();
        // The cues are added out of order, so every test using this list also covers sorting by
        // start.
        list.addCue(cue("b", 20, UNSET), 0);
        list.addCue(cue("a", 0, 10), 0);
        return list;
    }

    @Test
    public void addCueKeepsStartOrderAndTellsWhetherItIsLive() {
        CueList list = new CueList();
        // Only the 10..20 cue covers time 15 and returns true. The open cue from 0 and the cue at
        // 30 return false, and a cue whose start is unset is rejected.
        assertTrue(list.addCue(cue("b", 10, 20), 15));
        assertFalse(list.addCue(cue("a", 0, UNSET), 15));
        assertFalse(list.addCue(cue("c", 30, 40), 15));
        assertEquals(List.of(0L, 10L, 30L), list.cues.stream().map(cue -> cue.startTimeUs).toList());
        assertThrows(IllegalArgumentException.class, () -> list.addCue(cue("x", UNSET, 5), 0));
    }

    @Test
    public void getCues() {
        CueList list = withGap();
        // The result is empty before the first cue and inside the gap. Because its end is unset,
        // "b" still shows at 1,000.
        assertEquals(ImmutableList.of(), list.getCues(-1));
        assertEquals(List.of("a"), list.getCues(5));
        assertEquals(ImmutableList.of(), list.getCues(15));
        assertEquals(List.of("b"), list.getCues(1_000));
    }

    @Test
    public void startTimesAcrossAGap() {
        CueList list = withGap();
        // The end of "a" at 10 counts as a boundary, so the next start from 5 is 10 and from 12 it
        // is 20. Past the last boundary the result is Long.MIN_VALUE.
        assertEquals(10, list.nextStartTime(5));
        assertEquals(20, list.nextStartTime(12));
        assertEquals(Long.MIN_VALUE, list.nextStartTime(25));
        // Before any cue the previous start is UNSET. From 15, inside the gap, it is 10, the end
        // of "a".
        assertEquals(UNSET, list.getPreviousStartTime(-1));
        assertEquals(0, list.getPreviousStartTime(5));
        assertEquals(10, list.getPreviousStartTime(15));
        assertEquals(20, list.getPreviousStartTime(25));
    }

    @Test
    public void removeCuesBeforeKeepsTheShowingCue() {
        CueList list = withGap();
        // "a" ended at 10 and is dropped, while "b" is still showing at 25 and is kept.
        list.removeCuesBefore(25);
        assertEquals(List.of("b"), list.getCues(25));
        assertEquals(1, list.cues.size());
        list.clear();
        assertTrue(list.cues.isEmpty());
    }

    @Test
    public void buildsFromJson() throws Exception {
        // The bare 7 is skipped. The object without endTimeUs becomes an open cue with two texts.
        CueList list = new CueList(new JSONArray(
                "[{\"startTimeUs\": 0, \"endTimeUs\": 10, \"cues\": [\"a\"]}, 7, {\"startTimeUs\": 20, \"cues\": [\"b\", \"c\"]}]"));
        assertEquals(2, list.cues.size());
        assertEquals(List.of("a"), list.getCues(5));
        assertEquals(ImmutableList.of(), list.getCues(15));
        assertEquals(List.of("b", "c"), list.getCues(1_000));
    }
}
