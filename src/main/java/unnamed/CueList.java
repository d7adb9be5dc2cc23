/*
 * Stores timed cue entries sorted by start time and answers time queries over them: the entry
 * showing at a time, the next or previous time the visible set changes, and pruning of stale
 * entries. addCue keeps the order by inserting after the last entry whose start is equal or
 * earlier. The lookups scan linearly, with findIndex as the shared helper that finds the first
 * entry not yet started. Only the latest-started entry counts at a given time, and it lasts until
 * its end, or indefinitely while its end is TIME_UNSET.
 */
package unnamed;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cue entries kept in order of their start times.
 */
public final class CueList implements CueStore {
    public final ArrayList<Cue> cues;

    public CueList() {
        cues = new ArrayList<>();
    }

    @Override
    public long nextStartTime(long timeUs) {
        if (!cues.isEmpty()) {
            // Before the first start, the next change is that start.
            if (timeUs < cues.get(0).startTimeUs) {
                return cues.get(0).startTimeUs;
            }
            for (int i = 1; i < cues.size(); i++) {
                long timeUsOfCue = cues.get(i).startTimeUs;
                if (timeUs < timeUsOfCue) {
                    // Between two starts, the earlier entry's end is the next change only if it is
                    // set, still ahead and before the next start; with entries 0..5 and 10, timeUs
                    // 3 gives 5 and timeUs 7 gives 10.
                    long endTimeUsOfPrevCue = cues.get(i - 1).endTimeUs;
                    return endTimeUsOfPrevCue != Cue.TIME_UNSET
                            && timeUs < endTimeUsOfPrevCue
                            && endTimeUsOfPrevCue < timeUsOfCue
                            ? endTimeUsOfPrevCue
                            : timeUsOfCue;
                }
            }
            // Past every start, only the last entry's pending end remains; otherwise
            // Long.MIN_VALUE means no further change.
            long endTimeUsOfLastCue = Iterables.getLast(cues).endTimeUs;
            if (endTimeUsOfLastCue != Cue.TIME_UNSET && timeUs < endTimeUsOfLastCue) {
                return endTimeUsOfLastCue;
            }
        }
        return Long.MIN_VALUE;
    }

    @Override
    public boolean addCue(Cue cue, long timeUs) {
        // An entry without a start time is rejected by checkArgument.
        CommonUtil.checkArgument(cue.startTimeUs != Cue.TIME_UNSET);
        // Live means the new entry covers timeUs right now.
        boolean isLiveEvent = cue.startTimeUs <= timeUs
                && (cue.endTimeUs == Cue.TIME_UNSET || timeUs < cue.endTimeUs);
        // Scans from the end, so an entry with an equal start goes after the existing ones and
        // ties keep their insertion order.
        for (int i = cues.size() - 1; i >= 0; i--) {
            if (cue.startTimeUs >= cues.get(i).startTimeUs) {
                cues.add(i + 1, cue);
                return isLiveEvent;
            }
            // A later-starting entry that has already begun at timeUs hides the new one in
            // getCues, so the new entry is no longer live.
            if (cues.get(i).startTimeUs <= timeUs) {
                isLiveEvent = false;
            }
        }
        cues.add(0, cue);
        return isLiveEvent;
    }

    @Override
    public ImmutableList getCues(long timeUs) {
        int firstTimingIndex = findIndex(timeUs);
        // No entry has started by timeUs.
        if (firstTimingIndex == 0) {
            return ImmutableList.of();
        }
        int lastTimingIndex = firstTimingIndex - 1;
        Cue lastCue = cues.get(lastTimingIndex);
        // Only the latest-started entry is returned, and only while its end is unset or still
        // ahead.
        return (lastCue.endTimeUs == Cue.TIME_UNSET || timeUs < lastCue.endTimeUs)
                ? lastCue.cues
                : ImmutableList.of();
    }

    @Override
    public void clear() {
        cues.clear();
    }

    @Override
    public long getPreviousStartTime(long timeUs) {
        if (!cues.isEmpty() && timeUs >= cues.get(0).startTimeUs) {
            for (int i = 1; i < cues.size(); i++) {
                long timeUsOfCue = cues.get(i).startTimeUs;
                if (timeUs == timeUsOfCue) {
                    return timeUsOfCue;
                } else if (timeUs < timeUsOfCue) {
                    // Returns the previous entry's end if it has passed, else its start; with
                    // entries 0..5 and 10, timeUs 7 gives 5 and timeUs 3 gives 0.
                    long endTimeUsOfPrevCue = cues.get(i - 1).endTimeUs;
                    return endTimeUsOfPrevCue != Cue.TIME_UNSET && endTimeUsOfPrevCue <= timeUs
                            ? endTimeUsOfPrevCue
                            : cues.get(i - 1).startTimeUs;
                }
            }
            Cue lastCue = Iterables.getLast(cues);
            long endTimeUsOfLastCue = lastCue.endTimeUs;
            return (endTimeUsOfLastCue != Cue.TIME_UNSET && timeUs >= endTimeUsOfLastCue)
                    ? endTimeUsOfLastCue
                    : lastCue.startTimeUs;
        }
        // Reached when the list is empty or timeUs is before the first start.
        return Cue.TIME_UNSET;
    }

    @Override
    public void removeCuesBefore(long timeUs) {
        int firstTimingIndex = findIndex(timeUs);
        if (firstTimingIndex == 0) {
            return;
        }
        long endTimeUsOfPrevCue = cues.get(firstTimingIndex - 1).endTimeUs;
        // Keeps the latest-started entry unless its end is set and before timeUs. With starts 0, 4
        // and 8 and timeUs 9, findIndex gives 3, so entries 0 and 4 go, and 8 goes too if it ended
        // before 9.
        int lastTimingIndexToRemove =
                (endTimeUsOfPrevCue == Cue.TIME_UNSET || endTimeUsOfPrevCue >= timeUs)
                ? firstTimingIndex - 1 : firstTimingIndex;
        cues.subList(0, lastTimingIndexToRemove).clear();
    }

    public CueList(JSONArray cuesJson) {
        ArrayList cuesArray = new ArrayList<>();
        // A null array gives an empty list, and elements that are not objects are skipped.
        if (cuesJson != null) {
            for (int i = 0; i < cuesJson.length(); i++) {
                JSONObject cueObject = cuesJson.optJSONObject(i);
                if (cueObject != null) {
                    cuesArray.add(new JsonItem(cueObject));
                }
            }
        }
        cues = cuesArray;
    }

    /**
     * Returns the index of the first cue starting after {@code timeUs}, or the list size if there is none.
     */
    public int findIndex(long timeUs) {
        int index = 0;
        // An entry starting exactly at timeUs counts as started, so the scan moves past it.
        while (index < cues.size()) {
            if (timeUs < cues.get(index).startTimeUs) {
                return index;
            }
            index++;
        }
        return cues.size();
    }
}
