package tb.sccengine.scc.bridge;

/**
 * Java declarations of the scc engine's native camera list and selection calls. Every method is
 * native and adds no checks.
 */
public class SccVideoDeviceMgrBridge
{
    public native int getDevicesCount();
    public native int getDeviceInfo(int p0, StringBuffer p1, StringBuffer p2);
    public native int setDevice(String p0, String p1);
    public native int getDevice(StringBuffer p0, String p1);
    public native int setDeviceForExternalCapturer(long p0, String p1);
}
