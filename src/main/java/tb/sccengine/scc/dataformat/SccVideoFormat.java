package tb.sccengine.scc.dataformat;

/**
 * Describes raw video data handed to or from the native engine (external capture, snapshots). The
 * scc files read none of its fields.
 */
public class SccVideoFormat {
}
