/*
 * Holds one synced layout: a layout number, a fixed flag and a list of MtgSyncSubItem entries,
 * with value equality over all three.
 */
package tb.mtgengine.mtg.sync;

import java.util.ArrayList;

public class MtgSyncLayout {

    public ArrayList<MtgSyncSubItem> vctSyncSubItem;
    public int layout;
    public boolean bLayoutFixed;

    public MtgSyncLayout() {

        // The list is created once and reused, because clear() empties it instead of replacing it.
        this.vctSyncSubItem = new ArrayList<>();
        this.clear();
    }

    public void clear() {

        this.layout = 0;
        this.bLayoutFixed = false;
        this.vctSyncSubItem.clear();
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            MtgSyncLayout layout = (MtgSyncLayout) o;
            // Compares layout, then bLayoutFixed, then the lists element by element through
            // MtgSyncSubItem.equals, and stops at the first difference.
            return this.layout != layout.layout ? false
                    : (this.bLayoutFixed != layout.bLayoutFixed ? false
                    : this.vctSyncSubItem.equals(layout.vctSyncSubItem));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // bLayoutFixed is not mixed in, so two layouts that differ only in that flag share a hash
        // while staying unequal.
        return this.vctSyncSubItem.hashCode() * 31 + this.layout;
    }

    @Override
    public String toString() {
        return "MtgSyncLayout{vctSyncSubItem=" + this.vctSyncSubItem + ", layout=" + this.layout
                + ", bLayoutFixed=" + this.bLayoutFixed + '}';
    }


}
