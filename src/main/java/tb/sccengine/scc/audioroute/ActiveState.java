/*
 * Routing state reporting code 4 that keeps all of BaseRoutingState's event handling and reset
 * unchanged; its byte constructor ignores the byte.
 */
package tb.sccengine.scc.audioroute;

final class ActiveState extends BaseRoutingState {
    final AudioRoutingManager manager;

    ActiveState(AudioRoutingManager manager, byte b) {
        this(manager);
    }

    ActiveState(AudioRoutingManager manager) {
        super(manager, (byte) 0);

        this.manager = manager;
    }

    @Override
    public final int getState() {
        return 4;
    }
}
