/*
 * One entry of a synced layout, made of a uid, a sourceID, a data type, a full-screen flag and a
 * position byte, and compared by value.
 */
package tb.mtgengine.mtg.sync;

public class MtgSyncSubItem {

    public int uid;
    public String sourceID;
    public int dataType;
    public boolean fullScreen;
    public byte pos;

    public MtgSyncSubItem() {
        this.clear();
    }

    /**
     * Resets to the same defaults the constructor uses, with sourceID set to null rather than to
     * an empty string.
     */
    public void clear() {
        this.uid = 0;
        this.sourceID = null;
        this.dataType = 0;
        this.fullScreen = false;
        this.pos = 0;
    }

    @Override
    @SuppressWarnings("RedundantIfStatement")
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            MtgSyncSubItem that = (MtgSyncSubItem)o;
            if (this.uid != that.uid) {
                return false;
            } else if (this.dataType != that.dataType) {
                return false;
            } else if (this.fullScreen != that.fullScreen) {
                return false;
            } else if (this.pos != that.pos) {
                return false;
            } else {
                // sourceID is compared last and null-safely: two null IDs are equal, while a null
                // and a non-null ID are not.
                return this.sourceID != null ? this.sourceID.equals(that.sourceID)
                                             : that.sourceID == null;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {

        // Mixes uid, sourceID (0 when null), dataType and fullScreen with multiplier 31; for uid
        // 1, null sourceID, dataType 2 and fullScreen true, the result is ((1*31+0)*31+2)*31+1 =
        // 29854. pos is left out, so items that differ only in pos share a hash.
        int result = this.uid;
        result = 31 * result + (this.sourceID != null ? this.sourceID.hashCode() : 0);
        result = 31 * result + this.dataType;
        result = 31 * result + (this.fullScreen ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MtgSyncSubItem{uid=" + this.uid + ", sourceID=\'" + this.sourceID
                + '\'' + ", dataType=" + this.dataType + ", fullScreen="
                + this.fullScreen + ", pos=" + this.pos + '}';
    }

}
