/*
 * Groups an SccAndroidAntView with its container ViewGroup and a uid, bound to the screen-share
 * kit instance that owns it.
 */
package tb.sccengine.scc;

import android.view.ViewGroup;

import tb.sccengine.annotation.SccAndroidAntView;

final class AntViewSlot {
    SccAndroidAntView antView;
    ViewGroup container;
    int uid;

    AntViewSlot(SccScreenShareKitImpl host) {
        this.host = host;
    }

    final SccScreenShareKitImpl host;
}
