/*
 * Runs on the given looper and passes each message's what, arg1 and obj to whichever state object
 * routingState holds at that moment. As a result, the state handlers run on that looper's thread.
 */
package tb.mtgengine.mtg.util.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Routing events handler
 *
 */
public final class RoutingHandler extends Handler {
    final AudioRoutingManager router;

    public RoutingHandler(AudioRoutingManager router, Looper looper) {
        super(looper);
        this.router = router;
    }

    @Override
    public void handleMessage(Message msg) {
        router.routingState.onEvent(msg.what, msg.arg1, msg.obj);
    }
}
