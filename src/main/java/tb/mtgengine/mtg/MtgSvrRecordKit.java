package tb.mtgengine.mtg;

/**
 * Server-recording interface of the engine (getInterface(3)). Calls return 0 on success, 6 before
 * the engine is created.
 */
public interface MtgSvrRecordKit {
    int setMtgSvrRecordHandler(IMtgSvrRecordEvHandler handler);

    int start(String layout, int recordType);

    int pause();

    int resume();

    int stop();

    int setLayout(String layout);
}
