package tb.mtgengine.mtg;

/**
 * Live-streaming interface of the engine (getInterface(6)). Calls return 0 on success, 6 before
 * the engine is created.
 */
public interface MtgLiveKit {
    int setMtgLiveHandler(IMtgLiveEvHandler handler);

    int start(String json);

    int stop();

    int setLayoutType(int type);

    int setLayoutInfo(String json);
}
