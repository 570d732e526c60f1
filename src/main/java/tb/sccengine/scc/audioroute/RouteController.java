package tb.sccengine.scc.audioroute;

import tb.mtgengine.mtg.util.audio.RoutingState;

/**
 * One state of the audio routing state machine (1 start, 2 stop, 4 active): the meeting engine's
 * RoutingState under the scc name.
 */
public interface RouteController extends RoutingState {
}
