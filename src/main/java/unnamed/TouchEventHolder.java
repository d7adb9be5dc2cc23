/*
 * Shares one MotionEvent between threads; volatile makes each reassignment visible to readers.
 */
package unnamed;

import android.view.MotionEvent;

public final class TouchEventHolder {
    public volatile MotionEvent event;
}
