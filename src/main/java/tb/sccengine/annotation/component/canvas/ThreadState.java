/*
 * Int codes for the render thread's lifecycle as CanvasThreadController tracks it: RUNNING after a
 * start, RESUMED after a wake-up, PAUSED while waiting on the lock, and STOPPED after exit().
 */
package tb.sccengine.annotation.component.canvas;

/**
 * The states possible for a Canvas thread.
 */
final class ThreadState {
    /**
     * RUNNING
     */
    public static final int STATE_RUNNING = 1;
    /**
     * RESUMED
     */
    public static final int STATE_RESUMED = 2;
    /**
     * PAUSED
     */
    public static final int STATE_PAUSED = 3;
    /**
     * STOPPED
     */
    public static final int STATE_STOPPED = 4;
    private static final int[] ALL_STATES = new int[]{STATE_RUNNING, STATE_RESUMED, STATE_PAUSED, STATE_STOPPED};

    private ThreadState(String name, int ordinal) {
    }

    private static int[] copyStates() {
        return ALL_STATES.clone();
    }
}
