/*
 * Stand-in for the native IM core's trace log: the natives of WDNativeTraceManager. Events gather under their
 * trace's name until it is committed (kept as sent to the server), closed or dropped.
 */
package standin.im;

import com.talriro.jupiter._native.WDNativeTraceManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(WDNativeTraceManager.class)
public class ShadowWDNativeTraceManager {
    private static final Map<String, List<String>> sOpen = new HashMap<>();
    /** the events the server got, by trace */
    public static final Map<String, List<String>> COMMITTED = new HashMap<>();

    @Implementation
    protected static synchronized void logEvent(String traceName, String eventId, String eventTag, String eventInfo) {
        logEventWithTime(traceName, System.currentTimeMillis(), eventId, eventTag, eventInfo);
    }

    @Implementation
    protected static synchronized void logEventWithTime(String traceName, long time, String eventId, String eventTag, String eventInfo) {
        sOpen.computeIfAbsent(traceName, n -> new ArrayList<>()).add(time + " " + eventId + " " + eventTag + " " + eventInfo);
    }

    @Implementation
    protected static synchronized void commitToServer(String traceName) {
        List<String> events = sOpen.remove(traceName);
        if (events != null) COMMITTED.computeIfAbsent(traceName, n -> new ArrayList<>()).addAll(events);
    }

    @Implementation
    protected static synchronized void close(String traceName) {
        commitToServer(traceName);
    }

    @Implementation
    protected static synchronized void drop(String traceName) {
        sOpen.remove(traceName);
    }
}
