/*
 * Handler that forwards each message's what, arg1 and obj to whichever routing state is current
 * when the message is delivered on its looper, not when it was posted.
 */
package tb.sccengine.scc.audioroute;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class AudioRouteHandler extends Handler {
    final AudioRoutingManager manager;

    public AudioRouteHandler(AudioRoutingManager manager, Looper looper) {
        super(looper);

        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        this.manager.routeController.onEvent(msg.what, msg.arg1, msg.obj);
    }
}
