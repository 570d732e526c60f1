package tb.sccengine.scc.support;

import tb.mtgengine.mtg.util.MtgCheckUtil;

/**
 * The scc engine's main-thread guard: the meeting engine's guard under the name the scc files use.
 * checkState() is the same guard as check().
 */
public class EngineGuard extends MtgCheckUtil {
    public static void checkState() {
        checkThread();
    }
}
