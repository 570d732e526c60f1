package tb.mtgengine.mtg.util.audio;

/**
 * Routing state with the base event handling only
 *
 */
final class ScoRoutingState extends BaseRoutingState {
    final AudioRoutingManager router;

    ScoRoutingState(AudioRoutingManager router) {
        super(router);
        this.router = router;
    }

    @Override
    public int getState() {
        // The SCO state. Events are handled only by BaseRoutingState.
        return 4;
    }
}
