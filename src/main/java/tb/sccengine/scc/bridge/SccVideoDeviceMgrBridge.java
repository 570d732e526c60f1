package tb.sccengine.scc.bridge;

/**
 * Java declarations of the scc engine's native camera list and selection calls. Every method is
 * native and adds no checks.
 */
public class SccVideoDeviceMgrBridge
{
    public native int getDevicesCount();
    public native int getDeviceInfo(int deviceIndex, StringBuffer deviceName, StringBuffer deviceId);
    public native int setDevice(String deviceName, String deviceId);
    public native int getDevice(StringBuffer deviceName, String deviceId);
    public native int setDeviceForExternalCapturer(long capturerHandle, String uid);
}
