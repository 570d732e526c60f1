package tb.sccengine.scc.core.screenshare;

import tb.mtgengine.mtg.core.screenshare.MtgAntKitJNIScreenShareImpl;

/**
 * The annotation view's commands for the current screen-share annotation canvas: the meeting
 * engine's implementation under the scc name.
 */
public final class SccAntKitJNIScreenShareImpl extends MtgAntKitJNIScreenShareImpl {
}
