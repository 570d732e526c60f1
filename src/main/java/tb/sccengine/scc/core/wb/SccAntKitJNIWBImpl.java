package tb.sccengine.scc.core.wb;

import tb.mtgengine.mtg.core.wb.MtgAntKitJNIWBImpl;

/**
 * The annotation view's commands for the current whiteboard canvas: the meeting engine's
 * implementation under the scc name.
 */
public final class SccAntKitJNIWBImpl extends MtgAntKitJNIWBImpl {
}
