/*
 * Carries calls on IWDInterface between processes over Binder. A client passes the service's
 * binder to Stub.asInterface, which returns the service's own Stub when it lives in the same
 * process and otherwise wraps the binder in a Proxy. Each Proxy method writes the DESCRIPTOR token
 * and then its arguments into a Parcel in parameter order, sends it under a numeric TRANSACTION_
 * code, rethrows any exception the service reported, and reads the single return value if there is
 * one. On the service side, Stub.onTransact checks the token, reads the arguments back in that
 * same order, calls the abstract method a subclass implements, and writes the reply. Both sides
 * must agree on every code number and on the order and type of every field, because the parcel
 * carries values and no names.
 */
package com.talriro.jupiter;

/**
 * The AIDL interface IWDInterface, in the form the aidl tool writes: Stub on the service side, Proxy for a
 * binder of another process.
 */
public interface IWDInterface extends android.os.IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.talriro.jupiter.IWDInterface
    {
        /**
         * Interface token. Each Proxy method writes it first into its request, and each method
         * case in onTransact checks it with enforceInterface. INTERFACE_TRANSACTION answers with
         * it, and queryLocalInterface in asInterface matches on it. If it changes on only one
         * side, calls between the two sides fail the token check with SecurityException.
         */
        private static final java.lang.String DESCRIPTOR = "com.talriro.jupiter.IWDInterface";
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Registering this object under DESCRIPTOR lets queryLocalInterface return the Stub
            // itself. asInterface in the same process can then skip Proxy and parcel marshalling.
            // Without this call, a local client would be wrapped in a Proxy and would still go
            // through transact and onTransact with parcels.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
          * Cast an IBinder object into an com.talriro.jupiter.IWDInterface interface,
          * generating a proxy if needed.
          */
        public static com.talriro.jupiter.IWDInterface asInterface(android.os.IBinder obj)
        {
            // A null binder gives a null interface rather than a Proxy around nothing, so callers
            // must check the result before use.
            if ((obj==null)) {
                return null;
            }
            // queryLocalInterface returns the object attached under this exact descriptor only
            // when obj is a Binder living in this process. For a proxy to a binder in another
            // process it returns null.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test keeps the cast from failing if some other object was attached
            // under the same descriptor string but does not implement this interface. In that case
            // the code falls through to the Proxy path.
            if (((iin!=null)&&(iin instanceof com.talriro.jupiter.IWDInterface))) {
                // Same-process case: calls go straight to the service object on the caller's own
                // thread. No Parcel is built and the transport cannot fail.
                return ((com.talriro.jupiter.IWDInterface)iin);
            }
            // Cross-process case: calls on the returned Proxy are marshalled and sent through
            // obj.transact. A new Proxy is built on each call to asInterface, so two calls give
            // two distinct wrappers around the same binder.
            return new com.talriro.jupiter.IWDInterface.Stub.Proxy(obj);
        }
        /**
         * The Stub is its own binder. A service returns this object to clients, and Proxy
         * instances in other processes send their transactions to it.
         */
        @Override public android.os.IBinder asBinder()
        {
            return this;
        }
        /**
         * Dispatches incoming transactions: the switch selects the method by code, and each case
         * reads arguments in exactly the order the matching Proxy method wrote them. Returning
         * true tells Binder the code was handled. If the called implementation throws,
         * writeNoException is skipped. For exception types a Parcel can carry, Binder's dispatch
         * then writes the exception into reply instead, and the caller's readException rethrows
         * it.
         */
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            // Local copy of the token that the enforceInterface calls below compare against.
            java.lang.String descriptor = DESCRIPTOR;
            switch (code)
            {
                // Standard Binder query for the interface name. It is answered with DESCRIPTOR and
                // no token check, because the request for it carries no token.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(descriptor);
                    return true;
                }
                // Code 1 (FIRST_CALL_TRANSACTION + 0). Reads one string, which is null if the
                // caller passed null. The reply carries nothing beyond the no-exception header.
                case TRANSACTION_init:
                {
                    // Checking the token before reading any field means a request built for
                    // another interface throws SecurityException instead of being misread as this
                    // call's arguments. The same check opens each method case below.
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    // For a caller in another process, this runs on one of this process's Binder
                    // threads. It can therefore run at the same time as other incoming calls to
                    // this Stub.
                    this.init(_arg0);
                    // Reached only if init returns normally. If init throws, this line is skipped
                    // and the exception path described at onTransact applies.
                    reply.writeNoException();
                    return true;
                }
                // Code 2. No fields follow the token, so the request is the token alone and the
                // reply is the header alone.
                case TRANSACTION_unInit:
                {
                    data.enforceInterface(descriptor);
                    this.unInit();
                    reply.writeNoException();
                    return true;
                }
                // Code 3. The request is the token alone. The header is written only if killSelf
                // returns to this switch.
                case TRANSACTION_killSelf:
                {
                    data.enforceInterface(descriptor);
                    this.killSelf();
                    reply.writeNoException();
                    return true;
                }
                // Code 4. Reads five strings in the order userId, token, resource, devName,
                // devType, as the Proxy wrote them. The parcel holds only values, so swapping two
                // writes on one side would hand the wrong string to each of those parameters
                // without any error.
                case TRANSACTION_setLoginInfo:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    java.lang.String _arg3;
                    _arg3 = data.readString();
                    java.lang.String _arg4;
                    _arg4 = data.readString();
                    this.setLoginInfo(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                // Code 5. Layout: string, string, int-encoded boolean, strong binder. The binder
                // is null when the client passed no callback.
                case TRANSACTION_login:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    boolean _arg2;
                    // Any nonzero int reads as true. The Proxy writes 1 for true and 0 for false,
                    // so 1 gives true here and 0 gives false.
                    _arg2 = (0!=data.readInt());
                    com.talriro.jupiter.ICallBack _arg3;
                    // A binder from another process becomes an ICallBack proxy, so invoking it
                    // later is itself a transaction back into the client. A binder from this
                    // process gives the local object, and a null binder gives a null callback.
                    _arg3 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.login(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                // Code 6. No arguments. The reply carries the header first and the string after
                // it, matching the Proxy's readException-then-readString order.
                case TRANSACTION_getCurrentUserId:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _result = this.getCurrentUserId();
                    reply.writeNoException();
                    // A null result is written as a null string and read back as null by the
                    // Proxy.
                    reply.writeString(_result);
                    return true;
                }
                // Code 7. Same reply layout as getCurrentUserId: the header, then one string that
                // may be null.
                case TRANSACTION_getCurrentToken:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _result = this.getCurrentToken();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 8. Only a callback binder follows the token. The void reply is written as
                // soon as logout returns, which is independent of when or whether the callback is
                // later invoked.
                case TRANSACTION_logout:
                {
                    data.enforceInterface(descriptor);
                    com.talriro.jupiter.ICallBack _arg0;
                    _arg0 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.logout(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 9. The request is the token alone. Unlike logout, the outcome comes back in
                // the reply as a string, so the remote caller waits for it.
                case TRANSACTION_logoutSync:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _result = this.logoutSync();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 10. Layout: long, string, string, callback binder, read back as userId,
                // bizType, subBizType.
                case TRANSACTION_getUserIsOnlineFromHttp:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    // readLong consumes eight bytes. Reading this field with readInt instead would
                    // shift every field after it, so both strings and the binder would come out
                    // wrong.
                    _arg0 = data.readLong();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    com.talriro.jupiter.ICallBack _arg3;
                    _arg3 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.getUserIsOnlineFromHttp(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                // Code 11. The request is the token alone. The long result follows the header, and
                // the Proxy reads it with readLong.
                case TRANSACTION_getAndUpdateTimeFromServer:
                {
                    data.enforceInterface(descriptor);
                    long _result = this.getAndUpdateTimeFromServer();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                // Code 12. One int, passed on as the seconds argument.
                case TRANSACTION_linkSting:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.linkSting(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 13. One int-encoded boolean. A nonzero value becomes true.
                case TRANSACTION_onForeground:
                {
                    data.enforceInterface(descriptor);
                    boolean _arg0;
                    _arg0 = (0!=data.readInt());
                    this.onForeground(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 14. One binder, turned into an IWDMessageListener through that type's own
                // asInterface. A null binder arrives as a null listener.
                case TRANSACTION_registerChatMessageListener:
                {
                    data.enforceInterface(descriptor);
                    com.talriro.jupiter.IWDMessageListener _arg0;
                    // For a client in another process, the listener is a proxy whose methods
                    // transact back into the client process.
                    _arg0 = com.talriro.jupiter.IWDMessageListener.Stub.asInterface(data.readStrongBinder());
                    this.registerChatMessageListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 15. The request is the token alone; no listener binder is sent with it.
                case TRANSACTION_unRegisterMessageListener:
                {
                    data.enforceInterface(descriptor);
                    this.unRegisterMessageListener();
                    reply.writeNoException();
                    return true;
                }
                // Code 16. Same shape as the chat listener case, but the binder is wrapped with
                // IWDSystemMessageListener.Stub.asInterface.
                case TRANSACTION_registerSystemMessageListener:
                {
                    data.enforceInterface(descriptor);
                    com.talriro.jupiter.IWDSystemMessageListener _arg0;
                    _arg0 = com.talriro.jupiter.IWDSystemMessageListener.Stub.asInterface(data.readStrongBinder());
                    this.registerSystemMessageListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 17. The request is the token alone.
                case TRANSACTION_unRegisterSystemMessageListener:
                {
                    data.enforceInterface(descriptor);
                    this.unRegisterSystemMessageListener();
                    reply.writeNoException();
                    return true;
                }
                // Code 18. One binder, wrapped as an IWDChannelStatusListener. A null binder
                // passes through as null.
                case TRANSACTION_registerChannelStatusListener:
                {
                    data.enforceInterface(descriptor);
                    com.talriro.jupiter.IWDChannelStatusListener _arg0;
                    _arg0 = com.talriro.jupiter.IWDChannelStatusListener.Stub.asInterface(data.readStrongBinder());
                    this.registerChannelStatusListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 19. The request is the token alone.
                case TRANSACTION_unRegisterChannelStatusListener:
                {
                    data.enforceInterface(descriptor);
                    this.unRegisterChannelStatusListener();
                    reply.writeNoException();
                    return true;
                }
                // Code 20. The request is the token alone. The int result is written after the
                // header.
                case TRANSACTION_getCurrentChannelStatus:
                {
                    data.enforceInterface(descriptor);
                    int _result = this.getCurrentChannelStatus();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Code 21. One binder, wrapped as an IWDRoomMessageListener.
                case TRANSACTION_registerRoomMessageListener:
                {
                    data.enforceInterface(descriptor);
                    com.talriro.jupiter.IWDRoomMessageListener _arg0;
                    _arg0 = com.talriro.jupiter.IWDRoomMessageListener.Stub.asInterface(data.readStrongBinder());
                    this.registerRoomMessageListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 22. The request is the token alone.
                case TRANSACTION_unRegisterRoomMessageListener:
                {
                    data.enforceInterface(descriptor);
                    this.unRegisterRoomMessageListener();
                    reply.writeNoException();
                    return true;
                }
                // Code 23. The request is the token alone. The reply holds one string result,
                // which may be null.
                case TRANSACTION_getLatestSessionList:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _result = this.getLatestSessionList();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 24. One string argument, bizType, and one string result.
                case TRANSACTION_getLatestSessionListV2:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _result = this.getLatestSessionListV2(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 25. Two strings read as bizType and then bizId, with a string result.
                case TRANSACTION_getLatestSessionListV3:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _result = this.getLatestSessionListV3(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 26. A string, then a long that the Proxy names subBizType. The reply is
                // void.
                case TRANSACTION_cleanSessionUnreadStatusV2:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    long _arg1;
                    _arg1 = data.readLong();
                    this.cleanSessionUnreadStatusV2(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 27. Layout: string, string, long, matching bizType, bizId, subBizType.
                case TRANSACTION_cleanSessionUnreadStatusV3:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    long _arg2;
                    _arg2 = data.readLong();
                    this.cleanSessionUnreadStatusV3(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Code 28. One long argument and a string result.
                case TRANSACTION_getCurrentLatestMessage:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    java.lang.String _result = this.getCurrentLatestMessage(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 29. Layout: string, int, long, int-encoded boolean, read as bizType,
                // sessionType, id, delmsg.
                case TRANSACTION_deleteChatSessionV2:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    long _arg2;
                    _arg2 = data.readLong();
                    boolean _arg3;
                    // delmsg is true for any nonzero int. The Proxy writes 1 when the caller
                    // passed true.
                    _arg3 = (0!=data.readInt());
                    this.deleteChatSessionV2(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                // Code 30. Layout: string, string, int, long, int-encoded boolean. The extra
                // string bizId comes right after bizType, ahead of the fields in the V2 layout.
                case TRANSACTION_deleteChatSessionV3:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    int _arg2;
                    _arg2 = data.readInt();
                    long _arg3;
                    _arg3 = data.readLong();
                    boolean _arg4;
                    _arg4 = (0!=data.readInt());
                    this.deleteChatSessionV3(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                // Code 31. A string, then a long.
                case TRANSACTION_topSessionV2:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    long _arg1;
                    _arg1 = data.readLong();
                    this.topSessionV2(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 32. A string, then a long that the Proxy names name. It is written and read
                // as a long.
                case TRANSACTION_cancelTopSessionV2:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    long _arg1;
                    _arg1 = data.readLong();
                    this.cancelTopSessionV2(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 33. A string, then a long. The int result follows the header.
                case TRANSACTION_getUnReadMessageNumV2:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    long _arg1;
                    _arg1 = data.readLong();
                    int _result = this.getUnReadMessageNumV2(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Code 34. One string and an int result.
                case TRANSACTION_getUnReadMessageNumV3:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    int _result = this.getUnReadMessageNumV3(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Code 35. Two strings, then a long, with an int result.
                case TRANSACTION_getUnReadMessageNumV4:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    long _arg2;
                    _arg2 = data.readLong();
                    int _result = this.getUnReadMessageNumV4(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Code 36. Two strings and an int result.
                case TRANSACTION_getUnReadMessageNumV5:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    int _result = this.getUnReadMessageNumV5(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Code 37. One string, then a callback binder.
                case TRANSACTION_sendBizCustomChatMsg:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.sendBizCustomChatMsg(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 38. Layout: int-encoded boolean, string, string, callback binder, for
                // isOpen, sourceId, bizType.
                case TRANSACTION_setNotDisturbMode:
                {
                    data.enforceInterface(descriptor);
                    boolean _arg0;
                    _arg0 = (0!=data.readInt());
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    com.talriro.jupiter.ICallBack _arg3;
                    _arg3 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.setNotDisturbMode(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                // Code 39. Two strings, then a callback binder. The reply holds no mode value;
                // whatever the implementation reports goes through the callback.
                case TRANSACTION_getNotDisturbMode:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    com.talriro.jupiter.ICallBack _arg2;
                    _arg2 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.getNotDisturbMode(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Code 40. One string read as topic, then a callback binder.
                case TRANSACTION_subscribeOnlineNotice:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.subscribeOnlineNotice(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 41. Same layout as subscribeOnlineNotice. For a client in another process,
                // asInterface builds a new proxy object per request. Two requests carrying the
                // same client callback therefore give different wrapper objects, though their
                // asBinder values are the same binder.
                case TRANSACTION_unSubscribeOnlineNotice:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.unSubscribeOnlineNotice(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 42. An int, then a string, with an int result.
                case TRANSACTION_createMessage:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    int _result = this.createMessage(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Code 43. Int, int, string, read as msgId, type, data, with an int result.
                case TRANSACTION_updateMessage:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    int _result = this.updateMessage(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Code 44. Two ints read as type and then msgId, followed by a callback binder.
                // This order is the reverse of updateMessage, where msgId comes first.
                case TRANSACTION_sendCreatedMessage:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    com.talriro.jupiter.ICallBack _arg2;
                    _arg2 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.sendCreatedMessage(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Code 45. Layout: int, int, string, callback binder, for type, msgType, content.
                case TRANSACTION_send:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    com.talriro.jupiter.ICallBack _arg3;
                    _arg3 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.send(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                // Code 46. Layout: int, int, string, then a binder wrapped as an
                // IMessageSendCallBack rather than an ICallBack.
                case TRANSACTION_sendFileMsg:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    java.lang.String _arg2;
                    // Only the path string crosses the process boundary; no file contents are
                    // carried in the parcel.
                    _arg2 = data.readString();
                    com.talriro.jupiter.IMessageSendCallBack _arg3;
                    _arg3 = com.talriro.jupiter.IMessageSendCallBack.Stub.asInterface(data.readStrongBinder());
                    this.sendFileMsg(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                // Code 47. An int, a string, and an IMessageSendCallBack binder, for resMsgId and
                // toUserId.
                case TRANSACTION_sendContent:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    com.talriro.jupiter.IMessageSendCallBack _arg2;
                    _arg2 = com.talriro.jupiter.IMessageSendCallBack.Stub.asInterface(data.readStrongBinder());
                    this.sendContent(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Code 48. Two ints and a void reply.
                case TRANSACTION_readMessage:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.readMessage(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 49. One long and an int result.
                case TRANSACTION_getMessageNum:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    int _result = this.getMessageNum(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Code 50. One long and an int result.
                case TRANSACTION_getGroupMessageNum:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    int _result = this.getGroupMessageNum(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Code 51. A string, a long array, and a callback binder. createLongArray returns
                // null when the Proxy wrote a null array, and an empty array when it wrote an
                // empty one.
                case TRANSACTION_createGroup:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    long[] _arg1;
                    // The array is read as an int length followed by that many longs. A
                    // three-member list therefore occupies 4 + 3 × 8 = 28 bytes.
                    _arg1 = data.createLongArray();
                    com.talriro.jupiter.ICallBack _arg2;
                    _arg2 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.createGroup(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Code 52. Three strings, a long array, and a callback binder, for bizType, bizId,
                // groupName, userList.
                case TRANSACTION_createGroupByBizTypeAndBizId:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    long[] _arg3;
                    _arg3 = data.createLongArray();
                    com.talriro.jupiter.ICallBack _arg4;
                    _arg4 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.createGroupByBizTypeAndBizId(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                // Code 53. Three ints read as gtype, pageNo, pageSize, with a string result.
                case TRANSACTION_getMyGroupList:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    java.lang.String _result = this.getMyGroupList(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 54. An int array, then two ints that the Proxy writes as pageSize and then
                // pageNo, the reverse of the page order in getMyGroupList.
                case TRANSACTION_getMyGroupListByGTypes:
                {
                    data.enforceInterface(descriptor);
                    int[] _arg0;
                    // createIntArray gives null when a null array was written, and otherwise an
                    // array of the length that was sent.
                    _arg0 = data.createIntArray();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    java.lang.String _result = this.getMyGroupListByGTypes(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 55. A string array, then pageSize and pageNo as ints, with a string result.
                // createStringArray returns null for a null array.
                case TRANSACTION_getMyGroupListByBizTypes:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String[] _arg0;
                    _arg0 = data.createStringArray();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    java.lang.String _result = this.getMyGroupListByBizTypes(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 56. An int, then a string, read as gtype and keyword, with a string result.
                case TRANSACTION_queryMyGroupList:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _result = this.queryMyGroupList(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 57. A string, then an int array.
                case TRANSACTION_queryMyGroupListByKeyWordsAndGTypes:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    int[] _arg1;
                    _arg1 = data.createIntArray();
                    java.lang.String _result = this.queryMyGroupListByKeyWordsAndGTypes(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 58. A string, then a string array.
                case TRANSACTION_queryMyGroupListByKeyWordsAndBizTypes:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String[] _arg1;
                    _arg1 = data.createStringArray();
                    java.lang.String _result = this.queryMyGroupListByKeyWordsAndBizTypes(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 59. One int and an int result.
                case TRANSACTION_getMyGroupNumber:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _result = this.getMyGroupNumber(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Code 60. One long and an int result.
                case TRANSACTION_getGroupUserNumber:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    int _result = this.getGroupUserNumber(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Code 61. Long, int, int, read as groupId, pageNo, pageSize. This page order
                // matches getMyGroupList, not the by-type list calls.
                case TRANSACTION_getGroupUserList:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    java.lang.String _result = this.getGroupUserList(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 62. A long, then an int, read as gid and affiliation, with a string result.
                case TRANSACTION_getGroupUserListByRole:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    int _arg1;
                    _arg1 = data.readInt();
                    java.lang.String _result = this.getGroupUserListByRole(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 63. Layout: long, long array, int, callback binder, for groupId, uidList,
                // enterType.
                case TRANSACTION_addUserToGroup:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    long[] _arg1;
                    _arg1 = data.createLongArray();
                    int _arg2;
                    _arg2 = data.readInt();
                    com.talriro.jupiter.ICallBack _arg3;
                    _arg3 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.addUserToGroup(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                // Code 64. A long, a long array, and a callback binder.
                case TRANSACTION_deleteUserFromGroup:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    long[] _arg1;
                    _arg1 = data.createLongArray();
                    com.talriro.jupiter.ICallBack _arg2;
                    _arg2 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.deleteUserFromGroup(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Code 65. One long, with the string result carried directly in the reply.
                case TRANSACTION_getGroupInfo:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    java.lang.String _result = this.getGroupInfo(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 66. A long, then a callback binder. The reply holds no value.
                case TRANSACTION_getGroupInfoFromServer:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.getGroupInfoFromServer(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 67. Layout: long, long array, int, int, callback binder, for groupId,
                // userids, pageSize, pageNo.
                case TRANSACTION_getGroupUserListFromServer:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    long[] _arg1;
                    _arg1 = data.createLongArray();
                    int _arg2;
                    _arg2 = data.readInt();
                    int _arg3;
                    _arg3 = data.readInt();
                    com.talriro.jupiter.ICallBack _arg4;
                    _arg4 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.getGroupUserListFromServer(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                // Code 68. Same layout as getGroupInfoFromServer. Only the code tells the two
                // requests apart.
                case TRANSACTION_getGroupInfoFromServerAsyn:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.getGroupInfoFromServerAsyn(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 69. Two longs and a string result.
                case TRANSACTION_getGroupUserInfo:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    long _arg1;
                    _arg1 = data.readLong();
                    java.lang.String _result = this.getGroupUserInfo(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 70. A long, a string, and a callback binder.
                case TRANSACTION_updateGroupAnnouncement:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    com.talriro.jupiter.ICallBack _arg2;
                    _arg2 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.updateGroupAnnouncement(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Code 71. A long, then a callback binder.
                case TRANSACTION_getGroupQRCode:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.getGroupQRCode(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 72. A long, a string, and a callback binder, for groupId and name.
                case TRANSACTION_updateGroupName:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    com.talriro.jupiter.ICallBack _arg2;
                    _arg2 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.updateGroupName(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Code 73. A long, then a callback binder.
                case TRANSACTION_quitGroup:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.quitGroup(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 74. A long, then a callback binder.
                case TRANSACTION_blockGroup:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.blockGroup(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 75. A long, then a callback binder.
                case TRANSACTION_unblockGroup:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.unblockGroup(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 76. A long, an int, and a callback binder, for groupId and type.
                case TRANSACTION_entryApplyGroup:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    int _arg1;
                    _arg1 = data.readInt();
                    com.talriro.jupiter.ICallBack _arg2;
                    _arg2 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.entryApplyGroup(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Code 77. A long, an int, and a callback binder. The int is the parameter the
                // Proxy names isAgree; it is sent as a plain int and is not turned into a boolean.
                case TRANSACTION_replyEntryApplyGroup:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    int _arg1;
                    _arg1 = data.readInt();
                    com.talriro.jupiter.ICallBack _arg2;
                    _arg2 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.replyEntryApplyGroup(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Code 78. Same layout as replyEntryApplyGroup.
                case TRANSACTION_replyGroupInvitation:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    int _arg1;
                    _arg1 = data.readInt();
                    com.talriro.jupiter.ICallBack _arg2;
                    _arg2 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.replyGroupInvitation(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Code 79. A long, then a callback binder.
                case TRANSACTION_queryRelationshipGroupInformation:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.queryRelationshipGroupInformation(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 80. Two ints, read in the order the Proxy writes them, pageSize then
                // pageNo, with a string result.
                case TRANSACTION_getGroupNoticeSystemMessageList:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    java.lang.String _result = this.getGroupNoticeSystemMessageList(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 81. Same layout as the unsuffixed version.
                case TRANSACTION_getGroupNoticeSystemMessageList_V2:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    java.lang.String _result = this.getGroupNoticeSystemMessageList_V2(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 82. Layout: long, string, string, int, callback binder, for gid, name, img,
                // type.
                case TRANSACTION_updateGroupInfo:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    int _arg3;
                    _arg3 = data.readInt();
                    com.talriro.jupiter.ICallBack _arg4;
                    _arg4 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.updateGroupInfo(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                // Code 83. A long, then a string. There is no callback, and the reply is void.
                case TRANSACTION_updateGroupSystemNoticeExternContent:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.updateGroupSystemNoticeExternContent(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 84. Two ints, then an IMessageSendCallBack binder, for sessionType and
                // msgId.
                case TRANSACTION_sendMsgAgainByMsgId:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    com.talriro.jupiter.IMessageSendCallBack _arg2;
                    _arg2 = com.talriro.jupiter.IMessageSendCallBack.Stub.asInterface(data.readStrongBinder());
                    this.sendMsgAgainByMsgId(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Code 85. Two ints, read as chatType and msgId, with a string result.
                case TRANSACTION_findMsgByMsgId:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    java.lang.String _result = this.findMsgByMsgId(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 86. Layout: int, int, string, long, for page, pageSize, bizType, userId,
                // with a string result.
                case TRANSACTION_getMessageListV2:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    long _arg3;
                    _arg3 = data.readLong();
                    java.lang.String _result = this.getMessageListV2(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 87. Layout: string, long, long, int, int-encoded boolean, for bizType,
                // userId, msgId, size, asc.
                case TRANSACTION_getMessageListV3:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    long _arg1;
                    _arg1 = data.readLong();
                    long _arg2;
                    _arg2 = data.readLong();
                    int _arg3;
                    _arg3 = data.readInt();
                    boolean _arg4;
                    _arg4 = (0!=data.readInt());
                    java.lang.String _result = this.getMessageListV3(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 88. Layout: int, int, string, string, long. This is the V2 layout with
                // bizId inserted after bizType.
                case TRANSACTION_getMessageListV4:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    java.lang.String _arg3;
                    _arg3 = data.readString();
                    long _arg4;
                    _arg4 = data.readLong();
                    java.lang.String _result = this.getMessageListV4(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 89. Layout: string, string, long, long, int, int-encoded boolean. This is
                // the V3 layout with bizId inserted after bizType.
                case TRANSACTION_getMessageListV5:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    long _arg2;
                    _arg2 = data.readLong();
                    long _arg3;
                    _arg3 = data.readLong();
                    int _arg4;
                    _arg4 = data.readInt();
                    boolean _arg5;
                    _arg5 = (0!=data.readInt());
                    java.lang.String _result = this.getMessageListV5(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 90. Int, int, long, for pageNo, pageSize, gid, with a string result.
                case TRANSACTION_getGroupMessageList:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    long _arg2;
                    _arg2 = data.readLong();
                    java.lang.String _result = this.getGroupMessageList(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 91. Layout: int, int, long, callback binder, for bizId, page, sid.
                case TRANSACTION_getGroupMessageListAsyn:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    long _arg2;
                    _arg2 = data.readLong();
                    com.talriro.jupiter.ICallBack _arg3;
                    _arg3 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.getGroupMessageListAsyn(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                // Code 92. Layout: long, long, int, int-encoded boolean, for gid, ts, maxSize,
                // forward, with a string result.
                case TRANSACTION_getGroupMessageListV2:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    long _arg1;
                    _arg1 = data.readLong();
                    int _arg2;
                    _arg2 = data.readInt();
                    boolean _arg3;
                    _arg3 = (0!=data.readInt());
                    java.lang.String _result = this.getGroupMessageListV2(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 93. The four V2 fields followed by a callback binder. The reply holds
                // nothing beyond the header.
                case TRANSACTION_getGroupMessageListAsynV2:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    long _arg1;
                    _arg1 = data.readLong();
                    int _arg2;
                    _arg2 = data.readInt();
                    boolean _arg3;
                    _arg3 = (0!=data.readInt());
                    com.talriro.jupiter.ICallBack _arg4;
                    _arg4 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.getGroupMessageListAsynV2(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                // Code 94. Two ints and a void reply.
                case TRANSACTION_deleteMessage:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.deleteMessage(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 95. Layout: int, string, string, long, string, int-encoded boolean, for
                // sessionType, from, to, timestamp, msgStr, isRead, with an int result.
                case TRANSACTION_saveLocalMessageV2:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    long _arg3;
                    _arg3 = data.readLong();
                    java.lang.String _arg4;
                    _arg4 = data.readString();
                    boolean _arg5;
                    _arg5 = (0!=data.readInt());
                    int _result = this.saveLocalMessageV2(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Code 96. The request is the token alone. The reply holds one string result.
                case TRANSACTION_getLastMessage:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _result = this.getLastMessage();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 97. Layout: int, string, long, int, int, string, for type, bizType, sid,
                // offect, pageSize, key.
                case TRANSACTION_queryMsgListByKeywordsV2:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    long _arg2;
                    _arg2 = data.readLong();
                    int _arg3;
                    _arg3 = data.readInt();
                    int _arg4;
                    _arg4 = data.readInt();
                    java.lang.String _arg5;
                    _arg5 = data.readString();
                    java.lang.String _result = this.queryMsgListByKeywordsV2(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 98. Layout: int, string, long, int, int, int, for type, bizType, rid,
                // msgid, pre, back.
                case TRANSACTION_queryMsgListByIdAndRangeV2:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    long _arg2;
                    _arg2 = data.readLong();
                    int _arg3;
                    _arg3 = data.readInt();
                    int _arg4;
                    _arg4 = data.readInt();
                    int _arg5;
                    _arg5 = data.readInt();
                    java.lang.String _result = this.queryMsgListByIdAndRangeV2(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 99. An int, a string, and a callback binder. The string is msgIds, carried
                // as one string rather than as an array.
                case TRANSACTION_withDrawGroupMessageById:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    com.talriro.jupiter.ICallBack _arg2;
                    _arg2 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.withDrawGroupMessageById(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Code 100. An int, a long, and a string, with an int result.
                case TRANSACTION_queryCountByContent:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    long _arg1;
                    _arg1 = data.readLong();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    int _result = this.queryCountByContent(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Code 101. Layout: string, int, long, long, int, int-encoded boolean, for
                // loginId, entityId, convId, timestamp, size, direct.
                case TRANSACTION_getPictureMsgList:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    long _arg2;
                    _arg2 = data.readLong();
                    long _arg3;
                    _arg3 = data.readLong();
                    int _arg4;
                    _arg4 = data.readInt();
                    boolean _arg5;
                    _arg5 = (0!=data.readInt());
                    java.lang.String _result = this.getPictureMsgList(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 102. One long and an int result.
                case TRANSACTION_getFirstUnReadAtMeMsg:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    int _result = this.getFirstUnReadAtMeMsg(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Code 103. Two ints read as pageNo and then pageSize, with a string result.
                case TRANSACTION_getFriendApplicationList:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    java.lang.String _result = this.getFriendApplicationList(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 104. Same layout as the application list case.
                case TRANSACTION_getFriendList:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    java.lang.String _result = this.getFriendList(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 105. One long and a string result.
                case TRANSACTION_getFriendInfo:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    java.lang.String _result = this.getFriendInfo(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 106. Layout: long, string, long, int, callback binder, for uid, message,
                // friendGroupId, source.
                case TRANSACTION_addFriend:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    long _arg2;
                    _arg2 = data.readLong();
                    int _arg3;
                    _arg3 = data.readInt();
                    com.talriro.jupiter.ICallBack _arg4;
                    _arg4 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.addFriend(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                // Code 107. The first four fields of addFriend with no binder. The string result
                // goes in the reply.
                case TRANSACTION_addFriendSync:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    long _arg2;
                    _arg2 = data.readLong();
                    int _arg3;
                    _arg3 = data.readInt();
                    java.lang.String _result = this.addFriendSync(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 108. A long, then a callback binder.
                case TRANSACTION_rejectFriend:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.rejectFriend(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 109. One long and a string result.
                case TRANSACTION_rejectFriendSync:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    java.lang.String _result = this.rejectFriendSync(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 110. A long, then a callback binder.
                case TRANSACTION_acceptFriend:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.acceptFriend(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 111. One long and a string result.
                case TRANSACTION_acceptFriendSync:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    java.lang.String _result = this.acceptFriendSync(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 112. A long, then a callback binder.
                case TRANSACTION_deleteFriend:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.deleteFriend(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 113. One long and a string result.
                case TRANSACTION_deleteFriendSync:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    java.lang.String _result = this.deleteFriendSync(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 114. One long read as friendId, with a string result.
                case TRANSACTION_getFriendApplicationStatus:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    java.lang.String _result = this.getFriendApplicationStatus(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 115. A long, then a callback binder.
                case TRANSACTION_blockFriend:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.blockFriend(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 116. One long and a string result.
                case TRANSACTION_blockFriendSync:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    java.lang.String _result = this.blockFriendSync(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 117. A long, then a callback binder.
                case TRANSACTION_unblockFriend:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.unblockFriend(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 118. A long array, then a callback binder. This case sits between
                // unblockFriend and unblockFriendSync, in line with its code number.
                case TRANSACTION_getUserInfo:
                {
                    data.enforceInterface(descriptor);
                    long[] _arg0;
                    _arg0 = data.createLongArray();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.getUserInfo(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 119. One long and a string result.
                case TRANSACTION_unblockFriendSync:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    java.lang.String _result = this.unblockFriendSync(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 120. A string, then a callback binder.
                case TRANSACTION_createCall:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.createCall(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 121. One string and a string result.
                case TRANSACTION_createCallSync:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _result = this.createCallSync(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 122. A string, then a callback binder.
                case TRANSACTION_createGroupCall:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.createGroupCall(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 123. One string and a string result.
                case TRANSACTION_createGroupCallSync:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _result = this.createGroupCallSync(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 124. A string, then a callback binder.
                case TRANSACTION_rejectCall:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.rejectCall(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 125. One string and a string result.
                case TRANSACTION_rejectCallSync:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _result = this.rejectCallSync(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 126. A string, then a callback binder.
                case TRANSACTION_acceptCall:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.acceptCall(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 127. One string and a string result.
                case TRANSACTION_acceptCallSync:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _result = this.acceptCallSync(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 128. A string, then a callback binder.
                case TRANSACTION_endCall:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.endCall(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 129. One string and a string result.
                case TRANSACTION_endCallSync:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _result = this.endCallSync(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 130. A string, then a callback binder.
                case TRANSACTION_videoMemberStatusNotice:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.videoMemberStatusNotice(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 131. Layout: long, long, string, long, callback binder, for gid, sid, name,
                // type. The fourth field is read as a long because the Proxy writes type with
                // writeLong.
                case TRANSACTION_updateGroupUserInfo:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    long _arg1;
                    _arg1 = data.readLong();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    long _arg3;
                    _arg3 = data.readLong();
                    com.talriro.jupiter.ICallBack _arg4;
                    _arg4 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.updateGroupUserInfo(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                // Code 132. One string and a string result.
                case TRANSACTION_videoMemberStatusNoticeSync:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _result = this.videoMemberStatusNoticeSync(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 133. A string, then a callback binder.
                case TRANSACTION_joinCall:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.joinCall(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 134. One string and a string result.
                case TRANSACTION_joinCallSync:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _result = this.joinCallSync(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 135. A string, then a callback binder.
                case TRANSACTION_getCallInfo:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.getCallInfo(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 136. One string and a string result.
                case TRANSACTION_getCallInfoSync:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _result = this.getCallInfoSync(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 137. A string, then a callback binder.
                case TRANSACTION_videoNetStatusNotice:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.videoNetStatusNotice(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 138. A string, then a callback binder.
                case TRANSACTION_audioVideoTransform:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.audioVideoTransform(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 139. A long, then a callback binder.
                case TRANSACTION_joinCallByRoomId:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.joinCallByRoomId(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 140. One long and a string result.
                case TRANSACTION_joinCallByRoomIdSync:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    java.lang.String _result = this.joinCallByRoomIdSync(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 141. A string, then a callback binder.
                case TRANSACTION_sendFamilyDoctorMsg:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.sendFamilyDoctorMsg(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 142. One string and a string result.
                case TRANSACTION_sendFamilyDoctorMsgSync:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _result = this.sendFamilyDoctorMsgSync(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 143. Four strings read as traceName, eventId, eventTag, eventInfo, with a
                // void reply.
                case TRANSACTION_logEvent:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    java.lang.String _arg3;
                    _arg3 = data.readString();
                    this.logEvent(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                // Code 144. Layout: string, long, string, string, string. The long sits second, so
                // it must be read between the first and second strings.
                case TRANSACTION_logEventWithTime:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    long _arg1;
                    _arg1 = data.readLong();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    java.lang.String _arg3;
                    _arg3 = data.readString();
                    java.lang.String _arg4;
                    _arg4 = data.readString();
                    this.logEventWithTime(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                // Code 145. One string and a void reply.
                case TRANSACTION_commitToServer:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.commitToServer(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 146. One string and a void reply.
                case TRANSACTION_close:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.close(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 147. One string and a void reply.
                case TRANSACTION_drop:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.drop(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 148. A string, then a callback binder.
                case TRANSACTION_createRoom:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.createRoom(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 149. An int, then a callback binder.
                case TRANSACTION_destroyRoom:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.destroyRoom(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 150. An int, then a callback binder.
                case TRANSACTION_enterRoom:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.enterRoom(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 151. An int, then a callback binder.
                case TRANSACTION_exitRoom:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.exitRoom(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 152. An int, then a callback binder.
                case TRANSACTION_getRoomMemberList:
                {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.getRoomMemberList(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 153. A string, then a callback binder.
                case TRANSACTION_sendRoomMessage:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.talriro.jupiter.ICallBack _arg1;
                    _arg1 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.sendRoomMessage(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 154, the last one. Layout: long, long, int, callback binder, for rid, ts,
                // size.
                case TRANSACTION_getRoomMsgListAsync:
                {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    long _arg1;
                    _arg1 = data.readLong();
                    int _arg2;
                    _arg2 = data.readInt();
                    com.talriro.jupiter.ICallBack _arg3;
                    _arg3 = com.talriro.jupiter.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.getRoomMsgListAsync(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                // Codes not listed above go to Binder.onTransact. It handles the codes Binder
                // reserves for itself, such as ping and dump, and returns false for any other
                // code.
                default:
                {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        private static class Proxy implements com.talriro.jupiter.IWDInterface
        {
            /**
             * The service's binder as received by asInterface; all transactions go through it. It
             * is set only in the constructor, so after the remote process dies each call throws a
             * DeadObjectException, which is a RemoteException, until the client obtains a new
             * binder.
             */
            private android.os.IBinder mRemote;
            /**
             * asInterface builds a Proxy only after finding no local object. The binder is kept as
             * given and not checked here, since asInterface has already returned null for a null
             * binder.
             */
            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }
            /**
             * Returns the remote binder, not the Proxy. Passing this interface into another call
             * therefore forwards the original service binder.
             */
            @Override public android.os.IBinder asBinder()
            {
                return mRemote;
            }
            /**
             * Gives the token without a round trip. It matches what an INTERFACE_TRANSACTION on
             * the remote side would return.
             */
            public java.lang.String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
            /**
             * Pattern for the void methods that follow: obtain request and reply parcels from the
             * pool, write the token and then the string, transact with code 1, let readException
             * rethrow a remote failure, and recycle both parcels in finally. The finally block
             * returns them to the pool even when transact or readException throws.
             */
            @Override public void init(java.lang.String data) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // The token must come first: onTransact checks it with enforceInterface before
                    // reading any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(data);
                    // Flags 0 make this a two-way call. transact returns only after the Stub's
                    // onTransact has finished, so the caller waits for init on the service side.
                    mRemote.transact(Stub.TRANSACTION_init, _data, _reply, 0);
                    // Reads the header that writeNoException left. If the service reported an
                    // exception instead, it is rethrown here, in this process.
                    _reply.readException();
                }
                finally {
                    // The reply is recycled before the request. Neither parcel may be touched
                    // after recycle, because the pool can hand it to another caller.
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 2. Sends only the token. The caller waits until the service's unInit returns,
             * and readException rethrows any exception it reported.
             */
            @Override public void unInit() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_unInit, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 3, token only. If the service process goes away before replying, transact
             * throws DeadObjectException instead of returning.
             */
            @Override public void killSelf() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_killSelf, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 4. Writes the five strings in parameter order; null strings are allowed and
             * arrive as null. Nothing is returned, so success shows only as the absence of an
             * exception.
             */
            @Override public void setLoginInfo(java.lang.String userId, java.lang.String token, java.lang.String resource, java.lang.String devName, java.lang.String devType) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(userId);
                    _data.writeString(token);
                    _data.writeString(resource);
                    _data.writeString(devName);
                    _data.writeString(devType);
                    mRemote.transact(Stub.TRANSACTION_setLoginInfo, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 5. Sends userId, token, autoLogin as an int, and the callback's binder. It then
             * waits only for the service's login method to return; any result meant for the caller
             * comes through callBack.
             */
            @Override public void login(java.lang.String userId, java.lang.String token, boolean autoLogin, com.talriro.jupiter.ICallBack callBack) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(userId);
                    _data.writeString(token);
                    // The boolean is written as the int 1 or 0, and the Stub turns it back with a
                    // nonzero test.
                    _data.writeInt(((autoLogin)?(1):(0)));
                    // A null callback is sent as a null binder rather than failing on asBinder.
                    // Otherwise the callback's binder is sent, so a local ICallBack Stub passes
                    // itself and the service can call back into this process.
                    _data.writeStrongBinder((((callBack!=null))?(callBack.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_login, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 6, with no arguments. Returns the string the service wrote after the header,
             * which is null if the service returned null.
             */
            @Override public java.lang.String getCurrentUserId() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentUserId, _data, _reply, 0);
                    _reply.readException();
                    // Read only after readException succeeds. If the service threw, control leaves
                    // before this line and _result is never used.
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // Assigned inside try and returned after finally, so the parcels are already back
                // in the pool when the caller sees the value.
                return _result;
            }
            /**
             * Code 7. Same round trip and null handling as getCurrentUserId.
             */
            @Override public java.lang.String getCurrentToken() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentToken, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 8. Sends only the callback binder. Returning from this method means the
             * service's logout has returned, which is separate from when callback is invoked.
             */
            @Override public void logout(com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_logout, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 9, token only. The returned string is whatever the service's logoutSync
             * produced, delivered in the reply rather than through a callback.
             */
            @Override public java.lang.String logoutSync() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_logoutSync, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 10. Writes the long userId, the two strings, and then the callback binder. The
             * answer, if any, reaches the caller through callBack.
             */
            @Override public void getUserIsOnlineFromHttp(long userId, java.lang.String bizType, java.lang.String subBizType, com.talriro.jupiter.ICallBack callBack) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(userId);
                    _data.writeString(bizType);
                    _data.writeString(subBizType);
                    _data.writeStrongBinder((((callBack!=null))?(callBack.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_getUserIsOnlineFromHttp, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 11. Returns the long read from the reply. The caller stays blocked for as long
             * as the service method takes.
             */
            @Override public long getAndUpdateTimeFromServer() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAndUpdateTimeFromServer, _data, _reply, 0);
                    _reply.readException();
                    // readLong must match the Stub's writeLong. A mismatched read width would
                    // produce a wrong value here.
                    _result = _reply.readLong();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 12. Sends seconds as an int with no range check on this side, so zero and
             * negative values go through unchanged.
             */
            @Override public void linkSting(int seconds) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(seconds);
                    mRemote.transact(Stub.TRANSACTION_linkSting, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 13. Sends foreground as 1 or 0.
             */
            @Override public void onForeground(boolean foreground) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((foreground)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_onForeground, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 14. Sends the listener's binder, or a null binder when listener is null. The
             * listener object stays in this process, and the service reaches it through that
             * binder.
             */
            @Override public void registerChatMessageListener(com.talriro.jupiter.IWDMessageListener listener) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_registerChatMessageListener, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 15. Sends no listener, only the token.
             */
            @Override public void unRegisterMessageListener() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_unRegisterMessageListener, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 16. Same marshalling as registerChatMessageListener, for an
             * IWDSystemMessageListener.
             */
            @Override public void registerSystemMessageListener(com.talriro.jupiter.IWDSystemMessageListener listener) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_registerSystemMessageListener, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 17. Token only.
             */
            @Override public void unRegisterSystemMessageListener() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_unRegisterSystemMessageListener, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 18. Sends the channel status listener's binder, or null.
             */
            @Override public void registerChannelStatusListener(com.talriro.jupiter.IWDChannelStatusListener listener) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_registerChannelStatusListener, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 19. Token only.
             */
            @Override public void unRegisterChannelStatusListener() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_unRegisterChannelStatusListener, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 20. Returns the int from the reply exactly as the service produced it; no value
             * is checked or mapped here.
             */
            @Override public int getCurrentChannelStatus() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentChannelStatus, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 21. Sends the room listener's binder, or null.
             */
            @Override public void registerRoomMessageListener(com.talriro.jupiter.IWDRoomMessageListener listener) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_registerRoomMessageListener, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 22. Token only.
             */
            @Override public void unRegisterRoomMessageListener() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_unRegisterRoomMessageListener, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 23. Returns one string, which may be null.
             */
            @Override public java.lang.String getLatestSessionList() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getLatestSessionList, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 24. Sends bizType and returns one string.
             */
            @Override public java.lang.String getLatestSessionListV2(java.lang.String bizType) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(bizType);
                    mRemote.transact(Stub.TRANSACTION_getLatestSessionListV2, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 25. Sends bizType and then bizId. The Stub reads them in this order, so
             * swapping the two writes would swap the values the service sees.
             */
            @Override public java.lang.String getLatestSessionListV3(java.lang.String bizType, java.lang.String bizId) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(bizType);
                    _data.writeString(bizId);
                    mRemote.transact(Stub.TRANSACTION_getLatestSessionListV3, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 26. Writes bizType and then the long subBizType; void.
             */
            @Override public void cleanSessionUnreadStatusV2(java.lang.String bizType, long subBizType) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(bizType);
                    _data.writeLong(subBizType);
                    mRemote.transact(Stub.TRANSACTION_cleanSessionUnreadStatusV2, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 27. Writes bizType, bizId, and then the long subBizType.
             */
            @Override public void cleanSessionUnreadStatusV3(java.lang.String bizType, java.lang.String bizId, long subBizType) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(bizType);
                    _data.writeString(bizId);
                    _data.writeLong(subBizType);
                    mRemote.transact(Stub.TRANSACTION_cleanSessionUnreadStatusV3, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 28. Writes the long id and returns one string.
             */
            @Override public java.lang.String getCurrentLatestMessage(long id) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(id);
                    mRemote.transact(Stub.TRANSACTION_getCurrentLatestMessage, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 29. Writes bizType, sessionType, id, and delmsg as 1 or 0; void.
             */
            @Override public void deleteChatSessionV2(java.lang.String bizType, int sessionType, long id, boolean delmsg) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(bizType);
                    _data.writeInt(sessionType);
                    _data.writeLong(id);
                    _data.writeInt(((delmsg)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_deleteChatSessionV2, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 30. As deleteChatSessionV2, with bizId written right after bizType.
             */
            @Override public void deleteChatSessionV3(java.lang.String bizType, java.lang.String bizId, int sessionType, long id, boolean delmsg) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(bizType);
                    _data.writeString(bizId);
                    _data.writeInt(sessionType);
                    _data.writeLong(id);
                    _data.writeInt(((delmsg)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_deleteChatSessionV3, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 31. Writes bizType and the long id.
             */
            @Override public void topSessionV2(java.lang.String bizType, long id) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(bizType);
                    _data.writeLong(id);
                    mRemote.transact(Stub.TRANSACTION_topSessionV2, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 32. Writes bizType and the long parameter named name, using writeLong to match
             * the Stub's readLong.
             */
            @Override public void cancelTopSessionV2(java.lang.String bizType, long name) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(bizType);
                    _data.writeLong(name);
                    mRemote.transact(Stub.TRANSACTION_cancelTopSessionV2, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 33. Writes bizType and sid, and returns the int read after the header.
             */
            @Override public int getUnReadMessageNumV2(java.lang.String bizType, long sid) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(bizType);
                    _data.writeLong(sid);
                    mRemote.transact(Stub.TRANSACTION_getUnReadMessageNumV2, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 34. Sends only bizType and returns an int.
             */
            @Override public int getUnReadMessageNumV3(java.lang.String bizType) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(bizType);
                    mRemote.transact(Stub.TRANSACTION_getUnReadMessageNumV3, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 35. Sends bizType, bizId, and sid, and returns an int.
             */
            @Override public int getUnReadMessageNumV4(java.lang.String bizType, java.lang.String bizId, long sid) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(bizType);
                    _data.writeString(bizId);
                    _data.writeLong(sid);
                    mRemote.transact(Stub.TRANSACTION_getUnReadMessageNumV4, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 36. Sends bizType and bizId, and returns an int.
             */
            @Override public int getUnReadMessageNumV5(java.lang.String bizType, java.lang.String bizId) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(bizType);
                    _data.writeString(bizId);
                    mRemote.transact(Stub.TRANSACTION_getUnReadMessageNumV5, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 37. Sends msg and the callback binder; no value comes back in the reply.
             */
            @Override public void sendBizCustomChatMsg(java.lang.String msg, com.talriro.jupiter.ICallBack callBack) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msg);
                    _data.writeStrongBinder((((callBack!=null))?(callBack.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_sendBizCustomChatMsg, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 38. Writes isOpen first as 1 or 0, then sourceId and bizType, then the callback
             * binder.
             */
            @Override public void setNotDisturbMode(boolean isOpen, java.lang.String sourceId, java.lang.String bizType, com.talriro.jupiter.ICallBack callBack) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((isOpen)?(1):(0)));
                    _data.writeString(sourceId);
                    _data.writeString(bizType);
                    _data.writeStrongBinder((((callBack!=null))?(callBack.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_setNotDisturbMode, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 39. Returns void. Any mode value can reach the caller only through callBack,
             * not through this reply.
             */
            @Override public void getNotDisturbMode(java.lang.String sourceId, java.lang.String bizType, com.talriro.jupiter.ICallBack callBack) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourceId);
                    _data.writeString(bizType);
                    _data.writeStrongBinder((((callBack!=null))?(callBack.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_getNotDisturbMode, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 40. Sends topic and the callback binder.
             */
            @Override public void subscribeOnlineNotice(java.lang.String topic, com.talriro.jupiter.ICallBack callBack) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(topic);
                    _data.writeStrongBinder((((callBack!=null))?(callBack.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_subscribeOnlineNotice, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 41. Sends topic and the callback binder. The service receives a callback object
             * wrapping the same binder as the one sent at subscription, though not necessarily the
             * same wrapper object.
             */
            @Override public void unSubscribeOnlineNotice(java.lang.String topic, com.talriro.jupiter.ICallBack callBack) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(topic);
                    _data.writeStrongBinder((((callBack!=null))?(callBack.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_unSubscribeOnlineNotice, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 42. Writes type and then data, and returns the int that the service's
             * createMessage returned.
             */
            @Override public int createMessage(int type, java.lang.String data) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeString(data);
                    mRemote.transact(Stub.TRANSACTION_createMessage, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 43. Writes msgId, type, data in that order, and returns an int.
             */
            @Override public int updateMessage(int msgId, int type, java.lang.String data) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(msgId);
                    _data.writeInt(type);
                    _data.writeString(data);
                    mRemote.transact(Stub.TRANSACTION_updateMessage, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 44. Writes type and then msgId, the reverse of updateMessage where msgId comes
             * first, followed by the callback binder.
             */
            @Override public void sendCreatedMessage(int type, int msgId, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeInt(msgId);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_sendCreatedMessage, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 45. Writes type, msgType, content, and the callback binder.
             */
            @Override public void send(int type, int msgType, java.lang.String content, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeInt(msgType);
                    _data.writeString(content);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_send, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 46. Writes msgType, chatType, and the filePath string, then an
             * IMessageSendCallBack binder. Only the path is written, never file data.
             */
            @Override public void sendFileMsg(int msgType, int chatType, java.lang.String filePath, com.talriro.jupiter.IMessageSendCallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(msgType);
                    _data.writeInt(chatType);
                    _data.writeString(filePath);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_sendFileMsg, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 47. Writes resMsgId and toUserId, then an IMessageSendCallBack binder.
             */
            @Override public void sendContent(int resMsgId, java.lang.String toUserId, com.talriro.jupiter.IMessageSendCallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resMsgId);
                    _data.writeString(toUserId);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_sendContent, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 48. Writes type and userSecond; void.
             */
            @Override public void readMessage(int type, int userSecond) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeInt(userSecond);
                    mRemote.transact(Stub.TRANSACTION_readMessage, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 49. Writes userId and returns an int.
             */
            @Override public int getMessageNum(long userId) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(userId);
                    mRemote.transact(Stub.TRANSACTION_getMessageNum, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 50. Writes groupId and returns an int.
             */
            @Override public int getGroupMessageNum(long groupId) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    mRemote.transact(Stub.TRANSACTION_getGroupMessageNum, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 51. writeLongArray writes the length and then each value. A null userList is
             * written as length -1 and arrives as null on the service side.
             */
            @Override public void createGroup(java.lang.String groupName, long[] userList, com.talriro.jupiter.ICallBack callBack) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(groupName);
                    _data.writeLongArray(userList);
                    _data.writeStrongBinder((((callBack!=null))?(callBack.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_createGroup, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 52. Writes the three strings in parameter order, then userList and the callback
             * binder.
             */
            @Override public void createGroupByBizTypeAndBizId(java.lang.String bizType, java.lang.String bizId, java.lang.String groupName, long[] userList, com.talriro.jupiter.ICallBack callBack) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(bizType);
                    _data.writeString(bizId);
                    _data.writeString(groupName);
                    _data.writeLongArray(userList);
                    _data.writeStrongBinder((((callBack!=null))?(callBack.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_createGroupByBizTypeAndBizId, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 53. The page arguments go as pageNo and then pageSize.
             */
            @Override public java.lang.String getMyGroupList(int gtype, int pageNo, int pageSize) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(gtype);
                    _data.writeInt(pageNo);
                    _data.writeInt(pageSize);
                    mRemote.transact(Stub.TRANSACTION_getMyGroupList, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 54. The page arguments go as pageSize and then pageNo, opposite to
             * getMyGroupList. A caller moving between the two must swap them.
             */
            @Override public java.lang.String getMyGroupListByGTypes(int[] gType, int pageSize, int pageNo) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeIntArray(gType);
                    _data.writeInt(pageSize);
                    _data.writeInt(pageNo);
                    mRemote.transact(Stub.TRANSACTION_getMyGroupListByGTypes, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 55. writeStringArray writes the length and then each string. A null bizTypes
             * arrives as null, and null entries arrive as null strings.
             */
            @Override public java.lang.String getMyGroupListByBizTypes(java.lang.String[] bizTypes, int pageSize, int pageNo) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringArray(bizTypes);
                    _data.writeInt(pageSize);
                    _data.writeInt(pageNo);
                    mRemote.transact(Stub.TRANSACTION_getMyGroupListByBizTypes, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 56. Writes gtype and keyword, and returns a string.
             */
            @Override public java.lang.String queryMyGroupList(int gtype, java.lang.String keyword) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(gtype);
                    _data.writeString(keyword);
                    mRemote.transact(Stub.TRANSACTION_queryMyGroupList, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 57. Writes keyWords and then the gTypes array, and returns a string.
             */
            @Override public java.lang.String queryMyGroupListByKeyWordsAndGTypes(java.lang.String keyWords, int[] gTypes) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(keyWords);
                    _data.writeIntArray(gTypes);
                    mRemote.transact(Stub.TRANSACTION_queryMyGroupListByKeyWordsAndGTypes, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 58. Writes keyWords and then the bizTypes array, and returns a string.
             */
            @Override public java.lang.String queryMyGroupListByKeyWordsAndBizTypes(java.lang.String keyWords, java.lang.String[] bizTypes) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(keyWords);
                    _data.writeStringArray(bizTypes);
                    mRemote.transact(Stub.TRANSACTION_queryMyGroupListByKeyWordsAndBizTypes, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 59. Writes gtype and returns an int.
             */
            @Override public int getMyGroupNumber(int gtype) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(gtype);
                    mRemote.transact(Stub.TRANSACTION_getMyGroupNumber, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 60. Writes groupId and returns an int.
             */
            @Override public int getGroupUserNumber(long groupId) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    mRemote.transact(Stub.TRANSACTION_getGroupUserNumber, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 61. Writes groupId, pageNo, pageSize, and returns a string.
             */
            @Override public java.lang.String getGroupUserList(long groupId, int pageNo, int pageSize) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _data.writeInt(pageNo);
                    _data.writeInt(pageSize);
                    mRemote.transact(Stub.TRANSACTION_getGroupUserList, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 62. Writes gid and affiliation, and returns a string.
             */
            @Override public java.lang.String getGroupUserListByRole(long gid, int affiliation) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeInt(affiliation);
                    mRemote.transact(Stub.TRANSACTION_getGroupUserListByRole, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 63. Writes groupId, the uidList array, and enterType, then the callback binder.
             */
            @Override public void addUserToGroup(long groupId, long[] uidList, int enterType, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _data.writeLongArray(uidList);
                    _data.writeInt(enterType);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_addUserToGroup, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 64. Writes groupId and the uidList array, then the callback binder.
             */
            @Override public void deleteUserFromGroup(long groupId, long[] uidList, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _data.writeLongArray(uidList);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_deleteUserFromGroup, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 65. Returns the string directly in the reply, whereas getGroupInfoFromServer
             * returns void and reports through a callback.
             */
            @Override public java.lang.String getGroupInfo(long groupId) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    mRemote.transact(Stub.TRANSACTION_getGroupInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 66. Writes groupId and the callback binder.
             */
            @Override public void getGroupInfoFromServer(long groupId, com.talriro.jupiter.ICallBack callBack) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _data.writeStrongBinder((((callBack!=null))?(callBack.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_getGroupInfoFromServer, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 67. Writes groupId, the userids array, pageSize, pageNo, and the callback
             * binder, with pageSize ahead of pageNo.
             */
            @Override public void getGroupUserListFromServer(long groupId, long[] userids, int pageSize, int pageNo, com.talriro.jupiter.ICallBack callBack) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _data.writeLongArray(userids);
                    _data.writeInt(pageSize);
                    _data.writeInt(pageNo);
                    _data.writeStrongBinder((((callBack!=null))?(callBack.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_getGroupUserListFromServer, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 68. Same fields as getGroupInfoFromServer under a different code.
             */
            @Override public void getGroupInfoFromServerAsyn(long groupId, com.talriro.jupiter.ICallBack callBack) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _data.writeStrongBinder((((callBack!=null))?(callBack.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_getGroupInfoFromServerAsyn, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 69. Writes groupId and uid, and returns a string.
             */
            @Override public java.lang.String getGroupUserInfo(long groupId, long uid) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _data.writeLong(uid);
                    mRemote.transact(Stub.TRANSACTION_getGroupUserInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 70. Writes groupId, announcement, and the callback binder.
             */
            @Override public void updateGroupAnnouncement(long groupId, java.lang.String announcement, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _data.writeString(announcement);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_updateGroupAnnouncement, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 71. Writes groupId and the callback binder.
             */
            @Override public void getGroupQRCode(long groupId, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_getGroupQRCode, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 72. Writes groupId, name, and the callback binder.
             */
            @Override public void updateGroupName(long groupId, java.lang.String name, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _data.writeString(name);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_updateGroupName, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 73. Writes groupId and the callback binder.
             */
            @Override public void quitGroup(long groupId, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_quitGroup, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 74. Writes groupId and the callback binder.
             */
            @Override public void blockGroup(long groupId, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_blockGroup, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 75. Writes groupId and the callback binder.
             */
            @Override public void unblockGroup(long groupId, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_unblockGroup, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 76. Writes groupId, type, and the callback binder.
             */
            @Override public void entryApplyGroup(long groupId, int type, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _data.writeInt(type);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_entryApplyGroup, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 77. Writes gid and isAgree as a plain int, then the callback binder.
             */
            @Override public void replyEntryApplyGroup(long gid, int isAgree, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeInt(isAgree);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_replyEntryApplyGroup, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 78. Same layout as replyEntryApplyGroup.
             */
            @Override public void replyGroupInvitation(long gid, int isAgree, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeInt(isAgree);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_replyGroupInvitation, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 79. Writes gid and the callback binder.
             */
            @Override public void queryRelationshipGroupInformation(long gid, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_queryRelationshipGroupInformation, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 80. Writes pageSize and then pageNo, and returns a string.
             */
            @Override public java.lang.String getGroupNoticeSystemMessageList(int pageSize, int pageNo) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pageSize);
                    _data.writeInt(pageNo);
                    mRemote.transact(Stub.TRANSACTION_getGroupNoticeSystemMessageList, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 81. Same fields and order as getGroupNoticeSystemMessageList, under a different
             * code.
             */
            @Override public java.lang.String getGroupNoticeSystemMessageList_V2(int pageSize, int pageNo) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pageSize);
                    _data.writeInt(pageNo);
                    mRemote.transact(Stub.TRANSACTION_getGroupNoticeSystemMessageList_V2, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 82. Writes gid, name, img, type, and the callback binder.
             */
            @Override public void updateGroupInfo(long gid, java.lang.String name, java.lang.String img, int type, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeString(name);
                    _data.writeString(img);
                    _data.writeInt(type);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_updateGroupInfo, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 83. Writes gid and externContent. There is no callback and no result.
             */
            @Override public void updateGroupSystemNoticeExternContent(long gid, java.lang.String externContent) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeString(externContent);
                    mRemote.transact(Stub.TRANSACTION_updateGroupSystemNoticeExternContent, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 84. Writes sessionType and msgId, then an IMessageSendCallBack binder.
             */
            @Override public void sendMsgAgainByMsgId(int sessionType, int msgId, com.talriro.jupiter.IMessageSendCallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(sessionType);
                    _data.writeInt(msgId);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_sendMsgAgainByMsgId, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 85. Writes chatType and msgId, and returns a string.
             */
            @Override public java.lang.String findMsgByMsgId(int chatType, int msgId) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(chatType);
                    _data.writeInt(msgId);
                    mRemote.transact(Stub.TRANSACTION_findMsgByMsgId, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 86. Writes page, pageSize, bizType, userId, and returns a string.
             */
            @Override public java.lang.String getMessageListV2(int page, int pageSize, java.lang.String bizType, long userId) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(page);
                    _data.writeInt(pageSize);
                    _data.writeString(bizType);
                    _data.writeLong(userId);
                    mRemote.transact(Stub.TRANSACTION_getMessageListV2, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 87. Writes bizType, userId, msgId, size, and asc as 1 or 0, and returns a
             * string.
             */
            @Override public java.lang.String getMessageListV3(java.lang.String bizType, long userId, long msgId, int size, boolean asc) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(bizType);
                    _data.writeLong(userId);
                    _data.writeLong(msgId);
                    _data.writeInt(size);
                    _data.writeInt(((asc)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_getMessageListV3, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 88. Writes page, pageSize, bizType, bizId, userId, and returns a string.
             */
            @Override public java.lang.String getMessageListV4(int page, int pageSize, java.lang.String bizType, java.lang.String bizId, long userId) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(page);
                    _data.writeInt(pageSize);
                    _data.writeString(bizType);
                    _data.writeString(bizId);
                    _data.writeLong(userId);
                    mRemote.transact(Stub.TRANSACTION_getMessageListV4, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 89. Writes bizType, bizId, userId, msgId, size, and asc as 1 or 0, and returns
             * a string.
             */
            @Override public java.lang.String getMessageListV5(java.lang.String bizType, java.lang.String bizId, long userId, long msgId, int size, boolean asc) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(bizType);
                    _data.writeString(bizId);
                    _data.writeLong(userId);
                    _data.writeLong(msgId);
                    _data.writeInt(size);
                    _data.writeInt(((asc)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_getMessageListV5, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 90. Writes pageNo, pageSize, gid, and returns a string.
             */
            @Override public java.lang.String getGroupMessageList(int pageNo, int pageSize, long gid) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pageNo);
                    _data.writeInt(pageSize);
                    _data.writeLong(gid);
                    mRemote.transact(Stub.TRANSACTION_getGroupMessageList, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 91. Writes the ints bizId and page, the long sid, and the callback binder.
             */
            @Override public void getGroupMessageListAsyn(int bizId, int page, long sid, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(bizId);
                    _data.writeInt(page);
                    _data.writeLong(sid);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_getGroupMessageListAsyn, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 92. Writes gid, ts, maxSize, and forward as 1 or 0, and returns a string.
             */
            @Override public java.lang.String getGroupMessageListV2(long gid, long ts, int maxSize, boolean forward) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeLong(ts);
                    _data.writeInt(maxSize);
                    _data.writeInt(((forward)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_getGroupMessageListV2, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 93. Same four fields as getGroupMessageListV2 plus a callback binder; no string
             * in the reply.
             */
            @Override public void getGroupMessageListAsynV2(long gid, long ts, int maxSize, boolean forward, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeLong(ts);
                    _data.writeInt(maxSize);
                    _data.writeInt(((forward)?(1):(0)));
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_getGroupMessageListAsynV2, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 94. Writes chatType and msgId; void.
             */
            @Override public void deleteMessage(int chatType, int msgId) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(chatType);
                    _data.writeInt(msgId);
                    mRemote.transact(Stub.TRANSACTION_deleteMessage, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 95. Writes sessionType, from, to, timestamp, msgStr, and isRead as 1 or 0, and
             * returns an int.
             */
            @Override public int saveLocalMessageV2(int sessionType, java.lang.String from, java.lang.String to, long timestamp, java.lang.String msgStr, boolean isRead) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(sessionType);
                    _data.writeString(from);
                    _data.writeString(to);
                    _data.writeLong(timestamp);
                    _data.writeString(msgStr);
                    _data.writeInt(((isRead)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_saveLocalMessageV2, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 96. Token only; returns a string.
             */
            @Override public java.lang.String getLastMessage() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getLastMessage, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 97. Writes type, bizType, sid, offect, pageSize, key, and returns a string.
             */
            @Override public java.lang.String queryMsgListByKeywordsV2(int type, java.lang.String bizType, long sid, int offect, int pageSize, java.lang.String key) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeString(bizType);
                    _data.writeLong(sid);
                    _data.writeInt(offect);
                    _data.writeInt(pageSize);
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_queryMsgListByKeywordsV2, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 98. Writes type, bizType, rid, msgid, pre, back, and returns a string.
             */
            @Override public java.lang.String queryMsgListByIdAndRangeV2(int type, java.lang.String bizType, long rid, int msgid, int pre, int back) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeString(bizType);
                    _data.writeLong(rid);
                    _data.writeInt(msgid);
                    _data.writeInt(pre);
                    _data.writeInt(back);
                    mRemote.transact(Stub.TRANSACTION_queryMsgListByIdAndRangeV2, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 99. Writes sessionType and msgIds as one string, then the callback binder.
             */
            @Override public void withDrawGroupMessageById(int sessionType, java.lang.String msgIds, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(sessionType);
                    _data.writeString(msgIds);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_withDrawGroupMessageById, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 100. Writes chatType, uid, content, and returns an int.
             */
            @Override public int queryCountByContent(int chatType, long uid, java.lang.String content) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(chatType);
                    _data.writeLong(uid);
                    _data.writeString(content);
                    mRemote.transact(Stub.TRANSACTION_queryCountByContent, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 101. Writes loginId, entityId, convId, timestamp, size, and direct as 1 or 0,
             * and returns a string.
             */
            @Override public java.lang.String getPictureMsgList(java.lang.String loginId, int entityId, long convId, long timestamp, int size, boolean direct) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(loginId);
                    _data.writeInt(entityId);
                    _data.writeLong(convId);
                    _data.writeLong(timestamp);
                    _data.writeInt(size);
                    _data.writeInt(((direct)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_getPictureMsgList, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 102. Writes sessionId and returns an int.
             */
            @Override public int getFirstUnReadAtMeMsg(long sessionId) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(sessionId);
                    mRemote.transact(Stub.TRANSACTION_getFirstUnReadAtMeMsg, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 103. Writes pageNo and then pageSize, and returns a string.
             */
            @Override public java.lang.String getFriendApplicationList(int pageNo, int pageSize) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pageNo);
                    _data.writeInt(pageSize);
                    mRemote.transact(Stub.TRANSACTION_getFriendApplicationList, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 104. Writes pageNo and then pageSize, and returns a string.
             */
            @Override public java.lang.String getFriendList(int pageNo, int pageSize) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pageNo);
                    _data.writeInt(pageSize);
                    mRemote.transact(Stub.TRANSACTION_getFriendList, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 105. Writes uid and returns a string.
             */
            @Override public java.lang.String getFriendInfo(long uid) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(uid);
                    mRemote.transact(Stub.TRANSACTION_getFriendInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 106. Writes uid, message, friendGroupId, source, and the callback binder.
             */
            @Override public void addFriend(long uid, java.lang.String message, long friendGroupId, int source, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(uid);
                    _data.writeString(message);
                    _data.writeLong(friendGroupId);
                    _data.writeInt(source);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_addFriend, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 107. Writes the same four fields as addFriend with no binder, and returns the
             * service's string.
             */
            @Override public java.lang.String addFriendSync(long uid, java.lang.String message, long friendGroupId, int source) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(uid);
                    _data.writeString(message);
                    _data.writeLong(friendGroupId);
                    _data.writeInt(source);
                    mRemote.transact(Stub.TRANSACTION_addFriendSync, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 108. Writes uid and the callback binder.
             */
            @Override public void rejectFriend(long uid, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(uid);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_rejectFriend, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 109. Writes uid and returns a string.
             */
            @Override public java.lang.String rejectFriendSync(long uid) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(uid);
                    mRemote.transact(Stub.TRANSACTION_rejectFriendSync, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 110. Writes uid and the callback binder.
             */
            @Override public void acceptFriend(long uid, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(uid);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_acceptFriend, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 111. Writes uid and returns a string.
             */
            @Override public java.lang.String acceptFriendSync(long uid) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(uid);
                    mRemote.transact(Stub.TRANSACTION_acceptFriendSync, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 112. Writes uid and the callback binder.
             */
            @Override public void deleteFriend(long uid, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(uid);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_deleteFriend, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 113. Writes uid and returns a string.
             */
            @Override public java.lang.String deleteFriendSync(long uid) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(uid);
                    mRemote.transact(Stub.TRANSACTION_deleteFriendSync, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 114. Writes friendId and returns a string.
             */
            @Override public java.lang.String getFriendApplicationStatus(long friendId) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(friendId);
                    mRemote.transact(Stub.TRANSACTION_getFriendApplicationStatus, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 115. Writes uid and the callback binder.
             */
            @Override public void blockFriend(long uid, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(uid);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_blockFriend, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 116. Writes uid and returns a string.
             */
            @Override public java.lang.String blockFriendSync(long uid) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(uid);
                    mRemote.transact(Stub.TRANSACTION_blockFriendSync, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 117. Writes uid and the callback binder.
             */
            @Override public void unblockFriend(long uid, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(uid);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_unblockFriend, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 118. Writes the uidList array, null as length -1, then the callback binder.
             */
            @Override public void getUserInfo(long[] uidList, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLongArray(uidList);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_getUserInfo, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 119. Writes uid and returns a string.
             */
            @Override public java.lang.String unblockFriendSync(long uid) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(uid);
                    mRemote.transact(Stub.TRANSACTION_unblockFriendSync, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 120. Writes createMsg and the callback binder.
             */
            @Override public void createCall(java.lang.String createMsg, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(createMsg);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_createCall, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 121. Writes createMsg and returns a string.
             */
            @Override public java.lang.String createCallSync(java.lang.String createMsg) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(createMsg);
                    mRemote.transact(Stub.TRANSACTION_createCallSync, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 122. Writes createMsg and the callback binder.
             */
            @Override public void createGroupCall(java.lang.String createMsg, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(createMsg);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_createGroupCall, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 123. Writes createMsg and returns a string.
             */
            @Override public java.lang.String createGroupCallSync(java.lang.String createMsg) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(createMsg);
                    mRemote.transact(Stub.TRANSACTION_createGroupCallSync, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 124. Writes rejectMsg and the callback binder.
             */
            @Override public void rejectCall(java.lang.String rejectMsg, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(rejectMsg);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_rejectCall, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 125. Writes rejectMsg and returns a string.
             */
            @Override public java.lang.String rejectCallSync(java.lang.String rejectMsg) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(rejectMsg);
                    mRemote.transact(Stub.TRANSACTION_rejectCallSync, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 126. Writes acceptMsg and the callback binder.
             */
            @Override public void acceptCall(java.lang.String acceptMsg, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(acceptMsg);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_acceptCall, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 127. Writes acceptMsg and returns a string.
             */
            @Override public java.lang.String acceptCallSync(java.lang.String acceptMsg) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(acceptMsg);
                    mRemote.transact(Stub.TRANSACTION_acceptCallSync, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 128. Writes endMsg and the callback binder.
             */
            @Override public void endCall(java.lang.String endMsg, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(endMsg);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_endCall, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 129. Writes endMsg and returns a string.
             */
            @Override public java.lang.String endCallSync(java.lang.String endMsg) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(endMsg);
                    mRemote.transact(Stub.TRANSACTION_endCallSync, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 130. Writes viewMsg and the callback binder.
             */
            @Override public void videoMemberStatusNotice(java.lang.String viewMsg, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(viewMsg);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_videoMemberStatusNotice, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 131. Writes gid, sid, name, and then type with writeLong, so type is sent as
             * eight bytes, followed by the callback binder.
             */
            @Override public void updateGroupUserInfo(long gid, long sid, java.lang.String name, long type, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeLong(sid);
                    _data.writeString(name);
                    _data.writeLong(type);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_updateGroupUserInfo, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 132. Writes viewMsg and returns a string.
             */
            @Override public java.lang.String videoMemberStatusNoticeSync(java.lang.String viewMsg) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(viewMsg);
                    mRemote.transact(Stub.TRANSACTION_videoMemberStatusNoticeSync, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 133. Writes joinMsg and the callback binder.
             */
            @Override public void joinCall(java.lang.String joinMsg, com.talriro.jupiter.ICallBack callBack) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(joinMsg);
                    _data.writeStrongBinder((((callBack!=null))?(callBack.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_joinCall, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 134. Writes joinMsg and returns a string.
             */
            @Override public java.lang.String joinCallSync(java.lang.String joinMsg) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(joinMsg);
                    mRemote.transact(Stub.TRANSACTION_joinCallSync, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 135. Writes queryMsg and the callback binder.
             */
            @Override public void getCallInfo(java.lang.String queryMsg, com.talriro.jupiter.ICallBack callBack) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(queryMsg);
                    _data.writeStrongBinder((((callBack!=null))?(callBack.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_getCallInfo, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 136. Writes queryMsg and returns a string.
             */
            @Override public java.lang.String getCallInfoSync(java.lang.String queryMsg) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(queryMsg);
                    mRemote.transact(Stub.TRANSACTION_getCallInfoSync, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 137. Writes createMsg and the callback binder.
             */
            @Override public void videoNetStatusNotice(java.lang.String createMsg, com.talriro.jupiter.ICallBack callBack) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(createMsg);
                    _data.writeStrongBinder((((callBack!=null))?(callBack.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_videoNetStatusNotice, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 138. Writes transformMsg and the callback binder.
             */
            @Override public void audioVideoTransform(java.lang.String transformMsg, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(transformMsg);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_audioVideoTransform, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 139. Writes roomId as a long and the callback binder. The room methods further
             * down send roomId as an int instead.
             */
            @Override public void joinCallByRoomId(long roomId, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(roomId);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_joinCallByRoomId, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 140. Writes roomId as a long and returns a string.
             */
            @Override public java.lang.String joinCallByRoomIdSync(long roomId) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(roomId);
                    mRemote.transact(Stub.TRANSACTION_joinCallByRoomIdSync, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 141. Writes msg and the callback binder.
             */
            @Override public void sendFamilyDoctorMsg(java.lang.String msg, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msg);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_sendFamilyDoctorMsg, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 142. Writes msg and returns a string.
             */
            @Override public java.lang.String sendFamilyDoctorMsgSync(java.lang.String msg) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msg);
                    mRemote.transact(Stub.TRANSACTION_sendFamilyDoctorMsgSync, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 143. Writes traceName, eventId, eventTag, eventInfo; void. Like the other
             * methods here it is a two-way call, so the caller waits for the service to return.
             */
            @Override public void logEvent(java.lang.String traceName, java.lang.String eventId, java.lang.String eventTag, java.lang.String eventInfo) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(traceName);
                    _data.writeString(eventId);
                    _data.writeString(eventTag);
                    _data.writeString(eventInfo);
                    mRemote.transact(Stub.TRANSACTION_logEvent, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 144. Writes traceName, the long t, eventId, eventTag, eventInfo, in that order.
             */
            @Override public void logEventWithTime(java.lang.String traceName, long t, java.lang.String eventId, java.lang.String eventTag, java.lang.String eventInfo) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(traceName);
                    _data.writeLong(t);
                    _data.writeString(eventId);
                    _data.writeString(eventTag);
                    _data.writeString(eventInfo);
                    mRemote.transact(Stub.TRANSACTION_logEventWithTime, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 145. Writes traceName; void.
             */
            @Override public void commitToServer(java.lang.String traceName) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(traceName);
                    mRemote.transact(Stub.TRANSACTION_commitToServer, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 146. Writes traceName; void.
             */
            @Override public void close(java.lang.String traceName) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(traceName);
                    mRemote.transact(Stub.TRANSACTION_close, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 147. Writes traceName; void.
             */
            @Override public void drop(java.lang.String traceName) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(traceName);
                    mRemote.transact(Stub.TRANSACTION_drop, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 148. Writes roomName and the callback binder.
             */
            @Override public void createRoom(java.lang.String roomName, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomName);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_createRoom, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 149. Writes roomId as an int and the callback binder.
             */
            @Override public void destroyRoom(int roomId, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(roomId);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_destroyRoom, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 150. Writes roomId as an int and the callback binder.
             */
            @Override public void enterRoom(int roomId, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(roomId);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_enterRoom, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 151. Writes roomId as an int and the callback binder.
             */
            @Override public void exitRoom(int roomId, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(roomId);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_exitRoom, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 152. Writes roomId as an int and the callback binder.
             */
            @Override public void getRoomMemberList(int roomId, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(roomId);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_getRoomMemberList, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 153. Writes message and the callback binder.
             */
            @Override public void sendRoomMessage(java.lang.String message, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(message);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_sendRoomMessage, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Code 154. Writes rid, ts, size, and the callback binder.
             */
            @Override public void getRoomMsgListAsync(long rid, long ts, int size, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(rid);
                    _data.writeLong(ts);
                    _data.writeInt(size);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_getRoomMsgListAsync, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        /**
         * Each method's number is FIRST_CALL_TRANSACTION plus its position in this list, so init
         * is 1, login is 5, and getRoomMsgListAsync is 154. Proxy sends and onTransact matches
         * these same constants. Inserting or reordering an entry renumbers every later method and
         * breaks peers built with the old numbering.
         */
        static final int TRANSACTION_init = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unInit = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_killSelf = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_setLoginInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_login = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getCurrentUserId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getCurrentToken = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_logout = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_logoutSync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_getUserIsOnlineFromHttp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_getAndUpdateTimeFromServer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_linkSting = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_onForeground = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_registerChatMessageListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_unRegisterMessageListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_registerSystemMessageListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_unRegisterSystemMessageListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_registerChannelStatusListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_unRegisterChannelStatusListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_getCurrentChannelStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_registerRoomMessageListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_unRegisterRoomMessageListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_getLatestSessionList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
        static final int TRANSACTION_getLatestSessionListV2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
        static final int TRANSACTION_getLatestSessionListV3 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24);
        static final int TRANSACTION_cleanSessionUnreadStatusV2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 25);
        static final int TRANSACTION_cleanSessionUnreadStatusV3 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 26);
        static final int TRANSACTION_getCurrentLatestMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 27);
        static final int TRANSACTION_deleteChatSessionV2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 28);
        static final int TRANSACTION_deleteChatSessionV3 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 29);
        static final int TRANSACTION_topSessionV2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 30);
        static final int TRANSACTION_cancelTopSessionV2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 31);
        static final int TRANSACTION_getUnReadMessageNumV2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 32);
        static final int TRANSACTION_getUnReadMessageNumV3 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 33);
        static final int TRANSACTION_getUnReadMessageNumV4 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 34);
        static final int TRANSACTION_getUnReadMessageNumV5 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 35);
        static final int TRANSACTION_sendBizCustomChatMsg = (android.os.IBinder.FIRST_CALL_TRANSACTION + 36);
        static final int TRANSACTION_setNotDisturbMode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 37);
        static final int TRANSACTION_getNotDisturbMode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 38);
        static final int TRANSACTION_subscribeOnlineNotice = (android.os.IBinder.FIRST_CALL_TRANSACTION + 39);
        static final int TRANSACTION_unSubscribeOnlineNotice = (android.os.IBinder.FIRST_CALL_TRANSACTION + 40);
        static final int TRANSACTION_createMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 41);
        static final int TRANSACTION_updateMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 42);
        static final int TRANSACTION_sendCreatedMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 43);
        /**
         * 1 + 44 = 45. The short name send has no bearing on its number, which comes only from its
         * position in the list.
         */
        static final int TRANSACTION_send = (android.os.IBinder.FIRST_CALL_TRANSACTION + 44);
        static final int TRANSACTION_sendFileMsg = (android.os.IBinder.FIRST_CALL_TRANSACTION + 45);
        static final int TRANSACTION_sendContent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 46);
        static final int TRANSACTION_readMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 47);
        static final int TRANSACTION_getMessageNum = (android.os.IBinder.FIRST_CALL_TRANSACTION + 48);
        static final int TRANSACTION_getGroupMessageNum = (android.os.IBinder.FIRST_CALL_TRANSACTION + 49);
        static final int TRANSACTION_createGroup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 50);
        static final int TRANSACTION_createGroupByBizTypeAndBizId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 51);
        static final int TRANSACTION_getMyGroupList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 52);
        static final int TRANSACTION_getMyGroupListByGTypes = (android.os.IBinder.FIRST_CALL_TRANSACTION + 53);
        static final int TRANSACTION_getMyGroupListByBizTypes = (android.os.IBinder.FIRST_CALL_TRANSACTION + 54);
        static final int TRANSACTION_queryMyGroupList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 55);
        static final int TRANSACTION_queryMyGroupListByKeyWordsAndGTypes = (android.os.IBinder.FIRST_CALL_TRANSACTION + 56);
        static final int TRANSACTION_queryMyGroupListByKeyWordsAndBizTypes = (android.os.IBinder.FIRST_CALL_TRANSACTION + 57);
        static final int TRANSACTION_getMyGroupNumber = (android.os.IBinder.FIRST_CALL_TRANSACTION + 58);
        static final int TRANSACTION_getGroupUserNumber = (android.os.IBinder.FIRST_CALL_TRANSACTION + 59);
        static final int TRANSACTION_getGroupUserList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 60);
        static final int TRANSACTION_getGroupUserListByRole = (android.os.IBinder.FIRST_CALL_TRANSACTION + 61);
        static final int TRANSACTION_addUserToGroup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 62);
        static final int TRANSACTION_deleteUserFromGroup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 63);
        static final int TRANSACTION_getGroupInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 64);
        static final int TRANSACTION_getGroupInfoFromServer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 65);
        static final int TRANSACTION_getGroupUserListFromServer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 66);
        static final int TRANSACTION_getGroupInfoFromServerAsyn = (android.os.IBinder.FIRST_CALL_TRANSACTION + 67);
        static final int TRANSACTION_getGroupUserInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 68);
        static final int TRANSACTION_updateGroupAnnouncement = (android.os.IBinder.FIRST_CALL_TRANSACTION + 69);
        static final int TRANSACTION_getGroupQRCode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 70);
        static final int TRANSACTION_updateGroupName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 71);
        static final int TRANSACTION_quitGroup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 72);
        static final int TRANSACTION_blockGroup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 73);
        static final int TRANSACTION_unblockGroup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 74);
        static final int TRANSACTION_entryApplyGroup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 75);
        static final int TRANSACTION_replyEntryApplyGroup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 76);
        static final int TRANSACTION_replyGroupInvitation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 77);
        static final int TRANSACTION_queryRelationshipGroupInformation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 78);
        static final int TRANSACTION_getGroupNoticeSystemMessageList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 79);
        static final int TRANSACTION_getGroupNoticeSystemMessageList_V2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 80);
        static final int TRANSACTION_updateGroupInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 81);
        static final int TRANSACTION_updateGroupSystemNoticeExternContent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 82);
        static final int TRANSACTION_sendMsgAgainByMsgId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 83);
        static final int TRANSACTION_findMsgByMsgId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 84);
        static final int TRANSACTION_getMessageListV2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 85);
        static final int TRANSACTION_getMessageListV3 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 86);
        static final int TRANSACTION_getMessageListV4 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 87);
        static final int TRANSACTION_getMessageListV5 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 88);
        static final int TRANSACTION_getGroupMessageList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 89);
        static final int TRANSACTION_getGroupMessageListAsyn = (android.os.IBinder.FIRST_CALL_TRANSACTION + 90);
        static final int TRANSACTION_getGroupMessageListV2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 91);
        static final int TRANSACTION_getGroupMessageListAsynV2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 92);
        static final int TRANSACTION_deleteMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 93);
        static final int TRANSACTION_saveLocalMessageV2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 94);
        static final int TRANSACTION_getLastMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 95);
        static final int TRANSACTION_queryMsgListByKeywordsV2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 96);
        static final int TRANSACTION_queryMsgListByIdAndRangeV2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 97);
        static final int TRANSACTION_withDrawGroupMessageById = (android.os.IBinder.FIRST_CALL_TRANSACTION + 98);
        static final int TRANSACTION_queryCountByContent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 99);
        static final int TRANSACTION_getPictureMsgList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 100);
        static final int TRANSACTION_getFirstUnReadAtMeMsg = (android.os.IBinder.FIRST_CALL_TRANSACTION + 101);
        static final int TRANSACTION_getFriendApplicationList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 102);
        static final int TRANSACTION_getFriendList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 103);
        static final int TRANSACTION_getFriendInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 104);
        static final int TRANSACTION_addFriend = (android.os.IBinder.FIRST_CALL_TRANSACTION + 105);
        static final int TRANSACTION_addFriendSync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 106);
        static final int TRANSACTION_rejectFriend = (android.os.IBinder.FIRST_CALL_TRANSACTION + 107);
        static final int TRANSACTION_rejectFriendSync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 108);
        static final int TRANSACTION_acceptFriend = (android.os.IBinder.FIRST_CALL_TRANSACTION + 109);
        static final int TRANSACTION_acceptFriendSync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 110);
        static final int TRANSACTION_deleteFriend = (android.os.IBinder.FIRST_CALL_TRANSACTION + 111);
        static final int TRANSACTION_deleteFriendSync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 112);
        static final int TRANSACTION_getFriendApplicationStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 113);
        static final int TRANSACTION_blockFriend = (android.os.IBinder.FIRST_CALL_TRANSACTION + 114);
        static final int TRANSACTION_blockFriendSync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 115);
        static final int TRANSACTION_unblockFriend = (android.os.IBinder.FIRST_CALL_TRANSACTION + 116);
        /**
         * Numbered 118 by its position between unblockFriend and unblockFriendSync, not by its
         * place in any grouping by name.
         */
        static final int TRANSACTION_getUserInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 117);
        static final int TRANSACTION_unblockFriendSync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 118);
        static final int TRANSACTION_createCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 119);
        static final int TRANSACTION_createCallSync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 120);
        static final int TRANSACTION_createGroupCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 121);
        static final int TRANSACTION_createGroupCallSync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 122);
        static final int TRANSACTION_rejectCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 123);
        static final int TRANSACTION_rejectCallSync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 124);
        static final int TRANSACTION_acceptCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 125);
        static final int TRANSACTION_acceptCallSync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 126);
        static final int TRANSACTION_endCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 127);
        static final int TRANSACTION_endCallSync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 128);
        static final int TRANSACTION_videoMemberStatusNotice = (android.os.IBinder.FIRST_CALL_TRANSACTION + 129);
        static final int TRANSACTION_updateGroupUserInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 130);
        static final int TRANSACTION_videoMemberStatusNoticeSync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 131);
        static final int TRANSACTION_joinCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 132);
        static final int TRANSACTION_joinCallSync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 133);
        static final int TRANSACTION_getCallInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 134);
        static final int TRANSACTION_getCallInfoSync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 135);
        static final int TRANSACTION_videoNetStatusNotice = (android.os.IBinder.FIRST_CALL_TRANSACTION + 136);
        static final int TRANSACTION_audioVideoTransform = (android.os.IBinder.FIRST_CALL_TRANSACTION + 137);
        static final int TRANSACTION_joinCallByRoomId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 138);
        static final int TRANSACTION_joinCallByRoomIdSync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 139);
        static final int TRANSACTION_sendFamilyDoctorMsg = (android.os.IBinder.FIRST_CALL_TRANSACTION + 140);
        static final int TRANSACTION_sendFamilyDoctorMsgSync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 141);
        static final int TRANSACTION_logEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 142);
        static final int TRANSACTION_logEventWithTime = (android.os.IBinder.FIRST_CALL_TRANSACTION + 143);
        static final int TRANSACTION_commitToServer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 144);
        static final int TRANSACTION_close = (android.os.IBinder.FIRST_CALL_TRANSACTION + 145);
        static final int TRANSACTION_drop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 146);
        static final int TRANSACTION_createRoom = (android.os.IBinder.FIRST_CALL_TRANSACTION + 147);
        static final int TRANSACTION_destroyRoom = (android.os.IBinder.FIRST_CALL_TRANSACTION + 148);
        static final int TRANSACTION_enterRoom = (android.os.IBinder.FIRST_CALL_TRANSACTION + 149);
        static final int TRANSACTION_exitRoom = (android.os.IBinder.FIRST_CALL_TRANSACTION + 150);
        static final int TRANSACTION_getRoomMemberList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 151);
        static final int TRANSACTION_sendRoomMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 152);
        /**
         * Last code, 1 + 153 = 154. Entries appended after it leave the existing numbers
         * unchanged.
         */
        static final int TRANSACTION_getRoomMsgListAsync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 153);
    }
    /**
     * A service implements these by extending Stub. Each declares RemoteException because a Proxy
     * call can fail in transport, while a same-process caller reaches the Stub's implementation
     * directly.
     */
    public void init(java.lang.String data) throws android.os.RemoteException;
    public void unInit() throws android.os.RemoteException;
    public void killSelf() throws android.os.RemoteException;
    public void setLoginInfo(java.lang.String userId, java.lang.String token, java.lang.String resource, java.lang.String devName, java.lang.String devType) throws android.os.RemoteException;
    /**
     * The callback is the only channel for a login result, since the method returns void.
     */
    public void login(java.lang.String userId, java.lang.String token, boolean autoLogin, com.talriro.jupiter.ICallBack callBack) throws android.os.RemoteException;
    public java.lang.String getCurrentUserId() throws android.os.RemoteException;
    public java.lang.String getCurrentToken() throws android.os.RemoteException;
    public void logout(com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    /**
     * Counterpart of logout that returns its outcome as a string in the reply instead of through a
     * callback.
     */
    public java.lang.String logoutSync() throws android.os.RemoteException;
    public void getUserIsOnlineFromHttp(long userId, java.lang.String bizType, java.lang.String subBizType, com.talriro.jupiter.ICallBack callBack) throws android.os.RemoteException;
    public long getAndUpdateTimeFromServer() throws android.os.RemoteException;
    public void linkSting(int seconds) throws android.os.RemoteException;
    public void onForeground(boolean foreground) throws android.os.RemoteException;
    public void registerChatMessageListener(com.talriro.jupiter.IWDMessageListener listener) throws android.os.RemoteException;
    public void unRegisterMessageListener() throws android.os.RemoteException;
    public void registerSystemMessageListener(com.talriro.jupiter.IWDSystemMessageListener listener) throws android.os.RemoteException;
    public void unRegisterSystemMessageListener() throws android.os.RemoteException;
    public void registerChannelStatusListener(com.talriro.jupiter.IWDChannelStatusListener listener) throws android.os.RemoteException;
    public void unRegisterChannelStatusListener() throws android.os.RemoteException;
    /**
     * The int comes straight from the implementation; nothing here limits its range.
     */
    public int getCurrentChannelStatus() throws android.os.RemoteException;
    public void registerRoomMessageListener(com.talriro.jupiter.IWDRoomMessageListener listener) throws android.os.RemoteException;
    public void unRegisterRoomMessageListener() throws android.os.RemoteException;
    public java.lang.String getLatestSessionList() throws android.os.RemoteException;
    public java.lang.String getLatestSessionListV2(java.lang.String bizType) throws android.os.RemoteException;
    public java.lang.String getLatestSessionListV3(java.lang.String bizType, java.lang.String bizId) throws android.os.RemoteException;
    public void cleanSessionUnreadStatusV2(java.lang.String bizType, long subBizType) throws android.os.RemoteException;
    public void cleanSessionUnreadStatusV3(java.lang.String bizType, java.lang.String bizId, long subBizType) throws android.os.RemoteException;
    public java.lang.String getCurrentLatestMessage(long id) throws android.os.RemoteException;
    public void deleteChatSessionV2(java.lang.String bizType, int sessionType, long id, boolean delmsg) throws android.os.RemoteException;
    public void deleteChatSessionV3(java.lang.String bizType, java.lang.String bizId, int sessionType, long id, boolean delmsg) throws android.os.RemoteException;
    public void topSessionV2(java.lang.String bizType, long id) throws android.os.RemoteException;
    public void cancelTopSessionV2(java.lang.String bizType, long name) throws android.os.RemoteException;
    public int getUnReadMessageNumV2(java.lang.String bizType, long sid) throws android.os.RemoteException;
    public int getUnReadMessageNumV3(java.lang.String bizType) throws android.os.RemoteException;
    public int getUnReadMessageNumV4(java.lang.String bizType, java.lang.String bizId, long sid) throws android.os.RemoteException;
    public int getUnReadMessageNumV5(java.lang.String bizType, java.lang.String bizId) throws android.os.RemoteException;
    public void sendBizCustomChatMsg(java.lang.String msg, com.talriro.jupiter.ICallBack callBack) throws android.os.RemoteException;
    public void setNotDisturbMode(boolean isOpen, java.lang.String sourceId, java.lang.String bizType, com.talriro.jupiter.ICallBack callBack) throws android.os.RemoteException;
    public void getNotDisturbMode(java.lang.String sourceId, java.lang.String bizType, com.talriro.jupiter.ICallBack callBack) throws android.os.RemoteException;
    public void subscribeOnlineNotice(java.lang.String topic, com.talriro.jupiter.ICallBack callBack) throws android.os.RemoteException;
    public void unSubscribeOnlineNotice(java.lang.String topic, com.talriro.jupiter.ICallBack callBack) throws android.os.RemoteException;
    /**
     * The returned int is whatever the implementation produced; the Proxy passes it through
     * unchanged.
     */
    public int createMessage(int type, java.lang.String data) throws android.os.RemoteException;
    public int updateMessage(int msgId, int type, java.lang.String data) throws android.os.RemoteException;
    public void sendCreatedMessage(int type, int msgId, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public void send(int type, int msgType, java.lang.String content, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public void sendFileMsg(int msgType, int chatType, java.lang.String filePath, com.talriro.jupiter.IMessageSendCallBack callback) throws android.os.RemoteException;
    public void sendContent(int resMsgId, java.lang.String toUserId, com.talriro.jupiter.IMessageSendCallBack callback) throws android.os.RemoteException;
    public void readMessage(int type, int userSecond) throws android.os.RemoteException;
    public int getMessageNum(long userId) throws android.os.RemoteException;
    public int getGroupMessageNum(long groupId) throws android.os.RemoteException;
    public void createGroup(java.lang.String groupName, long[] userList, com.talriro.jupiter.ICallBack callBack) throws android.os.RemoteException;
    public void createGroupByBizTypeAndBizId(java.lang.String bizType, java.lang.String bizId, java.lang.String groupName, long[] userList, com.talriro.jupiter.ICallBack callBack) throws android.os.RemoteException;
    public java.lang.String getMyGroupList(int gtype, int pageNo, int pageSize) throws android.os.RemoteException;
    /**
     * pageSize comes before pageNo here and in the by-biz-types variant, unlike getMyGroupList.
     */
    public java.lang.String getMyGroupListByGTypes(int[] gType, int pageSize, int pageNo) throws android.os.RemoteException;
    public java.lang.String getMyGroupListByBizTypes(java.lang.String[] bizTypes, int pageSize, int pageNo) throws android.os.RemoteException;
    public java.lang.String queryMyGroupList(int gtype, java.lang.String keyword) throws android.os.RemoteException;
    public java.lang.String queryMyGroupListByKeyWordsAndGTypes(java.lang.String keyWords, int[] gTypes) throws android.os.RemoteException;
    public java.lang.String queryMyGroupListByKeyWordsAndBizTypes(java.lang.String keyWords, java.lang.String[] bizTypes) throws android.os.RemoteException;
    public int getMyGroupNumber(int gtype) throws android.os.RemoteException;
    public int getGroupUserNumber(long groupId) throws android.os.RemoteException;
    public java.lang.String getGroupUserList(long groupId, int pageNo, int pageSize) throws android.os.RemoteException;
    public java.lang.String getGroupUserListByRole(long gid, int affiliation) throws android.os.RemoteException;
    public void addUserToGroup(long groupId, long[] uidList, int enterType, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public void deleteUserFromGroup(long groupId, long[] uidList, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public java.lang.String getGroupInfo(long groupId) throws android.os.RemoteException;
    /**
     * Returns through the callback, whereas getGroupInfo returns the string in the reply.
     */
    public void getGroupInfoFromServer(long groupId, com.talriro.jupiter.ICallBack callBack) throws android.os.RemoteException;
    public void getGroupUserListFromServer(long groupId, long[] userids, int pageSize, int pageNo, com.talriro.jupiter.ICallBack callBack) throws android.os.RemoteException;
    public void getGroupInfoFromServerAsyn(long groupId, com.talriro.jupiter.ICallBack callBack) throws android.os.RemoteException;
    public java.lang.String getGroupUserInfo(long groupId, long uid) throws android.os.RemoteException;
    public void updateGroupAnnouncement(long groupId, java.lang.String announcement, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public void getGroupQRCode(long groupId, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public void updateGroupName(long groupId, java.lang.String name, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public void quitGroup(long groupId, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public void blockGroup(long groupId, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public void unblockGroup(long groupId, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public void entryApplyGroup(long groupId, int type, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public void replyEntryApplyGroup(long gid, int isAgree, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public void replyGroupInvitation(long gid, int isAgree, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public void queryRelationshipGroupInformation(long gid, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public java.lang.String getGroupNoticeSystemMessageList(int pageSize, int pageNo) throws android.os.RemoteException;
    public java.lang.String getGroupNoticeSystemMessageList_V2(int pageSize, int pageNo) throws android.os.RemoteException;
    public void updateGroupInfo(long gid, java.lang.String name, java.lang.String img, int type, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public void updateGroupSystemNoticeExternContent(long gid, java.lang.String externContent) throws android.os.RemoteException;
    public void sendMsgAgainByMsgId(int sessionType, int msgId, com.talriro.jupiter.IMessageSendCallBack callback) throws android.os.RemoteException;
    public java.lang.String findMsgByMsgId(int chatType, int msgId) throws android.os.RemoteException;
    public java.lang.String getMessageListV2(int page, int pageSize, java.lang.String bizType, long userId) throws android.os.RemoteException;
    public java.lang.String getMessageListV3(java.lang.String bizType, long userId, long msgId, int size, boolean asc) throws android.os.RemoteException;
    public java.lang.String getMessageListV4(int page, int pageSize, java.lang.String bizType, java.lang.String bizId, long userId) throws android.os.RemoteException;
    public java.lang.String getMessageListV5(java.lang.String bizType, java.lang.String bizId, long userId, long msgId, int size, boolean asc) throws android.os.RemoteException;
    public java.lang.String getGroupMessageList(int pageNo, int pageSize, long gid) throws android.os.RemoteException;
    public void getGroupMessageListAsyn(int bizId, int page, long sid, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public java.lang.String getGroupMessageListV2(long gid, long ts, int maxSize, boolean forward) throws android.os.RemoteException;
    public void getGroupMessageListAsynV2(long gid, long ts, int maxSize, boolean forward, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public void deleteMessage(int chatType, int msgId) throws android.os.RemoteException;
    /**
     * isRead crosses the wire as an int, 1 or 0.
     */
    public int saveLocalMessageV2(int sessionType, java.lang.String from, java.lang.String to, long timestamp, java.lang.String msgStr, boolean isRead) throws android.os.RemoteException;
    public java.lang.String getLastMessage() throws android.os.RemoteException;
    public java.lang.String queryMsgListByKeywordsV2(int type, java.lang.String bizType, long sid, int offect, int pageSize, java.lang.String key) throws android.os.RemoteException;
    public java.lang.String queryMsgListByIdAndRangeV2(int type, java.lang.String bizType, long rid, int msgid, int pre, int back) throws android.os.RemoteException;
    public void withDrawGroupMessageById(int sessionType, java.lang.String msgIds, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public int queryCountByContent(int chatType, long uid, java.lang.String content) throws android.os.RemoteException;
    public java.lang.String getPictureMsgList(java.lang.String loginId, int entityId, long convId, long timestamp, int size, boolean direct) throws android.os.RemoteException;
    public int getFirstUnReadAtMeMsg(long sessionId) throws android.os.RemoteException;
    public java.lang.String getFriendApplicationList(int pageNo, int pageSize) throws android.os.RemoteException;
    public java.lang.String getFriendList(int pageNo, int pageSize) throws android.os.RemoteException;
    public java.lang.String getFriendInfo(long uid) throws android.os.RemoteException;
    public void addFriend(long uid, java.lang.String message, long friendGroupId, int source, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    /**
     * Same fields as addFriend; the outcome comes back as the return value instead of through a
     * callback.
     */
    public java.lang.String addFriendSync(long uid, java.lang.String message, long friendGroupId, int source) throws android.os.RemoteException;
    public void rejectFriend(long uid, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public java.lang.String rejectFriendSync(long uid) throws android.os.RemoteException;
    public void acceptFriend(long uid, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public java.lang.String acceptFriendSync(long uid) throws android.os.RemoteException;
    public void deleteFriend(long uid, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public java.lang.String deleteFriendSync(long uid) throws android.os.RemoteException;
    public java.lang.String getFriendApplicationStatus(long friendId) throws android.os.RemoteException;
    public void blockFriend(long uid, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public java.lang.String blockFriendSync(long uid) throws android.os.RemoteException;
    public void unblockFriend(long uid, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    /**
     * A null uidList is carried as a null array and reaches the implementation as null.
     */
    public void getUserInfo(long[] uidList, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public java.lang.String unblockFriendSync(long uid) throws android.os.RemoteException;
    public void createCall(java.lang.String createMsg, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    /**
     * Returns in the reply what createCall delivers through its callback, for the same createMsg
     * input.
     */
    public java.lang.String createCallSync(java.lang.String createMsg) throws android.os.RemoteException;
    public void createGroupCall(java.lang.String createMsg, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public java.lang.String createGroupCallSync(java.lang.String createMsg) throws android.os.RemoteException;
    public void rejectCall(java.lang.String rejectMsg, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public java.lang.String rejectCallSync(java.lang.String rejectMsg) throws android.os.RemoteException;
    public void acceptCall(java.lang.String acceptMsg, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public java.lang.String acceptCallSync(java.lang.String acceptMsg) throws android.os.RemoteException;
    public void endCall(java.lang.String endMsg, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public java.lang.String endCallSync(java.lang.String endMsg) throws android.os.RemoteException;
    public void videoMemberStatusNotice(java.lang.String viewMsg, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    /**
     * type is a long here, unlike the int type parameters of most other methods.
     */
    public void updateGroupUserInfo(long gid, long sid, java.lang.String name, long type, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public java.lang.String videoMemberStatusNoticeSync(java.lang.String viewMsg) throws android.os.RemoteException;
    public void joinCall(java.lang.String joinMsg, com.talriro.jupiter.ICallBack callBack) throws android.os.RemoteException;
    public java.lang.String joinCallSync(java.lang.String joinMsg) throws android.os.RemoteException;
    public void getCallInfo(java.lang.String queryMsg, com.talriro.jupiter.ICallBack callBack) throws android.os.RemoteException;
    public java.lang.String getCallInfoSync(java.lang.String queryMsg) throws android.os.RemoteException;
    public void videoNetStatusNotice(java.lang.String createMsg, com.talriro.jupiter.ICallBack callBack) throws android.os.RemoteException;
    public void audioVideoTransform(java.lang.String transformMsg, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    /**
     * roomId is a long here but an int in destroyRoom, enterRoom, exitRoom and getRoomMemberList.
     */
    public void joinCallByRoomId(long roomId, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public java.lang.String joinCallByRoomIdSync(long roomId) throws android.os.RemoteException;
    public void sendFamilyDoctorMsg(java.lang.String msg, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public java.lang.String sendFamilyDoctorMsgSync(java.lang.String msg) throws android.os.RemoteException;
    public void logEvent(java.lang.String traceName, java.lang.String eventId, java.lang.String eventTag, java.lang.String eventInfo) throws android.os.RemoteException;
    /**
     * The long t sits second, between traceName and eventId, and must stay there on both sides of
     * the wire.
     */
    public void logEventWithTime(java.lang.String traceName, long t, java.lang.String eventId, java.lang.String eventTag, java.lang.String eventInfo) throws android.os.RemoteException;
    public void commitToServer(java.lang.String traceName) throws android.os.RemoteException;
    public void close(java.lang.String traceName) throws android.os.RemoteException;
    public void drop(java.lang.String traceName) throws android.os.RemoteException;
    public void createRoom(java.lang.String roomName, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public void destroyRoom(int roomId, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public void enterRoom(int roomId, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public void exitRoom(int roomId, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public void getRoomMemberList(int roomId, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    public void sendRoomMessage(java.lang.String message, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
    /**
     * The last method, code 154. It returns void; any list it produces reaches the caller only
     * through callback.
     */
    public void getRoomMsgListAsync(long rid, long ts, int size, com.talriro.jupiter.ICallBack callback) throws android.os.RemoteException;
}
