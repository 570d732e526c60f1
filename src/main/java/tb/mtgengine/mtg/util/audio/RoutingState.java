package tb.mtgengine.mtg.util.audio;

/**
 * One state of the audio routing state machine: 1 start, 2 stop, 4 SCO. RoutingHandler hands each
 * event to the current state.
 */
public interface RoutingState {
    void setState(int state);

    int getState();

    void reset();

    void onEvent(int event, int info, Object obj);
}
