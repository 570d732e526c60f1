package tb.sccengine.scc;

import tb.mtgengine.mtg.IMtgAudioDevicesEvHandler;

/**
 * Audio routing callbacks (route changed, routing error), no-ops by default: the meeting engine's
 * handler under the scc name.
 */
public abstract class ISccAudioDevicesEvHandler extends IMtgAudioDevicesEvHandler {
}
