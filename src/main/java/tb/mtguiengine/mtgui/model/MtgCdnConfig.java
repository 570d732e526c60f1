package tb.mtguiengine.mtgui.model;

/**
 * One entry of the meeting token's cdnConfig list (parsed with Gson).
 */
public class MtgCdnConfig {
    private String id;

    public String getId() {
        return id;
    }
}
