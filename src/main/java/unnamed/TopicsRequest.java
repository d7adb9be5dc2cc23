/*
 * A value object holding one flag, whether to record an observation, with equality, hash and text
 * form based only on that flag.
 */
package unnamed;

public final class TopicsRequest {
    public final boolean mShouldRecordObservation;

    public TopicsRequest(boolean shouldRecordObservation) {
        this.mShouldRecordObservation = shouldRecordObservation;
    }

    @Override
    public boolean equals(Object that) {
        boolean equal = false;
        if (this == that) {
            return true;
        }
        if (that instanceof TopicsRequest) {
            TopicsRequest request = (TopicsRequest) that;
            if (this.mShouldRecordObservation == request.mShouldRecordObservation) {
                equal = true;
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Adds a fixed constant to the Boolean hash, so equal flags still give equal hashes.
        return Boolean.hashCode(this.mShouldRecordObservation) + 1169068184;
    }

    @Override
    public String toString() {
        // The SDK name in this text is fixed and not stored in the object.
        return "GetTopicsRequest: adsSdkName=com.google.android.gms.ads, shouldRecordObservation=" + this.mShouldRecordObservation;
    }
}
