package tb.sccengine.scc.support;

import tb.mtgengine.mtg.util.MTGLOG;

/**
 * The scc engine's log: the meeting engine's log (error, info) under the name the scc files use.
 */
public class SccLogger extends MTGLOG {
}
