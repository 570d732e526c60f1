/*
 * Holds the uids of a controlling user and a controlled user as a mutable pair compared by value.
 */
package tb.mtguiengine.mtgui.module.ant.screenshare;

import java.util.Objects;

class ScreenShareControlSession {
    private int uidMaster;
    private int uidControlled;

    public ScreenShareControlSession(int uidMaster, int uidControlled) {
        this.uidMaster = uidMaster;
        this.uidControlled = uidControlled;
    }

    public int getUidMaster() {
        return uidMaster;
    }

    public void setUidMaster(int uidMaster) {
        this.uidMaster = uidMaster;
    }

    public int getUidControlled() {
        return uidControlled;
    }

    public void setUidControlled(int uidControlled) {
        this.uidControlled = uidControlled;
    }

    /**
     * Equality needs both uids to match in their own roles, so the pair (1,2) differs from (2,1).
     * Because hashCode uses the same fields, changing a uid through a setter while the object is a
     * hash key makes it unfindable.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ScreenShareControlSession)) return false;
        ScreenShareControlSession that = (ScreenShareControlSession) o;
        return uidMaster == that.uidMaster && uidControlled == that.uidControlled;
    }

    @Override
    public int hashCode() {
        return Objects.hash(uidMaster, uidControlled);
    }
}
