package tb.mtguiengine.mtgui.model;

import java.util.ArrayList;

/**
 * Server record layout, sent as JSON (Gson) to MtgSvrRecordKit.setLayout.
 */
public class MtgRecordLayout {
    private ArrayList<MtgSrvRecordItem> layout;

    public void setLayout(ArrayList<MtgSrvRecordItem> layout) {
        this.layout = layout;
    }
}
