/*
 * Models time-stamped groups of cues behind a CueStore. JsonItem builds a Cue from a JSONObject. A
 * missing "cues" array gives an empty list, and a missing startTimeUs or endTimeUs gives the
 * TIME_UNSET sentinel that Cue uses.
 */
package unnamed

import com.google.common.collect.ImmutableList
import org.json.JSONObject

/** A store of timed cue groups. */
interface CueStore {
    fun addCue(cue: Cue, timeUs: Long): Boolean
    fun getCues(timeUs: Long): ImmutableList<*>
    fun nextStartTime(timeUs: Long): Long
    fun getPreviousStartTime(timeUs: Long): Long
    fun removeCuesBefore(timeUs: Long)
    fun clear()
}

/** One timed group of cues. A time of [TIME_UNSET] means unset. */
open class Cue(
    @JvmField val cues: ImmutableList<*>,
    @JvmField val startTimeUs: Long,
    @JvmField val endTimeUs: Long
) {
    companion object {
        const val TIME_UNSET = -9223372036854775807L
    }
}

/** A cue read from a JSON object with "cues", "startTimeUs" and "endTimeUs". */
class JsonItem(json: JSONObject) : Cue(
    ImmutableList.copyOf(json.optJSONArray("cues")?.let { array -> List(array.length()) { array.get(it) } } ?: emptyList()),
    json.optLong("startTimeUs", TIME_UNSET),
    json.optLong("endTimeUs", TIME_UNSET)
)
