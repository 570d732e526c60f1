package tb.sccengine.scc;

/**
 * Server recording. Calls return 0 on success, 6 before the kit is initialized.
 */
public interface SccSvrRecordKit {
    int setSccSvrRecordHandler(ISccSvrRecordEvHandler handler);

    int start(String outputDir, int recordType);

    int pause();

    int resume();

    int stop();

    int setLayout(String layout);
}
