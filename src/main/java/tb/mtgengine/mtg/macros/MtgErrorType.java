/*
 * Integer error codes grouped into numeric bands by area: general failures 0 to 8, app key and
 * server setup 100 to 105, room joining 200 to 209, disconnects 300 to 302, devices 500 to 504,
 * canvas 600, live streaming 700 and 701, and permission and data errors from 10000 upward. The
 * codes are plain ints compared by value.
 */
package tb.mtgengine.mtg.macros;

public final class MtgErrorType {

    /**
     * Zero is the only code in this table that marks success.
     */
    public final static int kErrorNone = 0x00000000;
    public final static int kErrorFatal = 0x00000001;
    public final static int kErrorOutOfMemory = 0x00000002;
    public final static int kErrorInvalidParam = 0x00000003;
    public final static int kErrorSDKFail = 0x00000004;
    public final static int kErrorNotSupport = 0x00000005;
    public final static int kErrorInvalidState = 0x00000006;
    public final static int kErrorLackOfResource = 0x00000007;
    public final static int kErrorAlreadyInitialized = 0x00000008;

    public final static int kErrorInvalidAppKey = 0x00000064;
    /**
     * Declared out of numeric order: 0x66 (102) follows 0x64 (100), while kErrorInvalidServerURI
     * on the next line takes 0x65 (101).
     */
    public final static int kErrorAppKeyLicenceExpire = 0x00000066;
    public final static int kErrorInvalidServerURI = 0x00000065;
    public final static int kErrorVersionNotMatch = 0x00000067;
    public final static int kErrorDataSizeTooBig = 0x00000068;
    public final static int kErrorCallFrequencyTooFast = 0x00000069;

    /**
     * 0xC8 is 200, the start of the room band.
     */
    public final static int kErrorInvalidRoomToken = 0x000000C8;
    public final static int kErrorInvalidUserID = 0x000000C9;
    public final static int kErrorRepeatedlyJoinRoom = 0x000000CA;
    public final static int kErrorNotJoinedRoom = 0x000000CB;
    public final static int kErrorRepeatedlyLeaveRoom = 0x000000CC;
    public final static int kErrorServerConnectFailed = 0x000000CD;
    public final static int kErrorServerBusy = 0x000000CE;
    public final static int kErrorMaxAttendeesInRoom = 0x000000CF;
    public final static int kErrorRoomIsClosed = 0x000000D0;
    public final static int kErrorKickOutByHost = 0x000000D1;

    public final static int kErrorDisconnectServer = 0x0000012C;
    public final static int kErrorDisconnectDuplicatUid = 0x0000012D;
    public final static int kErrorDisconnectRoomIsClosed = 0x0000012E;

    public final static int kErrorDeviceNotFound = 0x000001F4;
    public final static int KErrorInvalidDeviceType = 0x000001F5;
    public final static int kErrorInvalidDeviceIndex = 0x000001F6;
    public final static int kErrorDeviceStartupFail = 0x000001F7;
    public final static int kErrorInvalidDeviceSourceID = 0x000001F8;

    public final static int kErrorInvalidCanvas = 0x00000258;

    public final static int kErrorLiveServerBusy = 0x000002BC;
    public final static int kErrorLiveServerConnectFailed = 0x000002BD;

    /**
     * 0x2710 is 10000; this band runs without gaps up to 10005 with kErrorAndroidNoPermission.
     */
    public final static int kErrorNoPermission = 0x00002710;
    public final static int kErrorMoidfyDataFail = 0x00002711;
    public final static int kErrorDataNotChange = 0x00002712;
    public final static int kErrorOutOfMaxRange = 0x00002713;
    public final static int kErrorNoDevice = 0x00002714;
    public final static int kErrorAndroidNoPermission = 0x00002715;
}
