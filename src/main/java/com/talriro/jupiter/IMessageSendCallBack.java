/*
 * Carries message send events across a Binder: creation, status updates, success and failure, each
 * with its own transaction code. A receiver extends Stub, and a sender gets the interface through
 * asInterface, which returns the receiver itself in the same process and otherwise a Proxy. Each
 * Proxy method writes the interface token and its arguments into a parcel, calls transact and
 * waits for the reply. onTransact checks the token, reads the arguments back in the same order and
 * calls the matching method.
 */
package com.talriro.jupiter;

/**
 * The AIDL interface IMessageSendCallBack, in the form the aidl tool writes: Stub on the service side, Proxy for a
 * binder of another process.
 */
public interface IMessageSendCallBack extends android.os.IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.talriro.jupiter.IMessageSendCallBack
    {
        private static final java.lang.String DESCRIPTOR = "com.talriro.jupiter.IMessageSendCallBack";
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
          * Cast an IBinder object into an com.talriro.jupiter.IMessageSendCallBack interface,
          * generating a proxy if needed.
          */
        public static com.talriro.jupiter.IMessageSendCallBack asInterface(android.os.IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // queryLocalInterface returns the object only for a binder in this process; remote
            // binders are wrapped in a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof com.talriro.jupiter.IMessageSendCallBack))) {
                return ((com.talriro.jupiter.IMessageSendCallBack)iin);
            }
            return new com.talriro.jupiter.IMessageSendCallBack.Stub.Proxy(obj);
        }
        @Override public android.os.IBinder asBinder()
        {
            return this;
        }
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    // Answers the interface query with the descriptor.
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onMessageCreated:
                {
                    // The token must equal DESCRIPTOR, or enforceInterface throws before any
                    // argument is read.
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.onMessageCreated(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSendStatusUpdate:
                {
                    data.enforceInterface(descriptor);
                    // Reads msgId and then status, the order the Proxy wrote them; swapping the
                    // reads would silently exchange the two ints.
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.onSendStatusUpdate(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSendSuccess:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.onSendSuccess(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSendFailed:
                {
                    // Three values in the order string, int, string, matching onSendFailed's
                    // message json, code and msg.
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    this.onSendFailed(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                default:
                {
                    // Codes this interface does not define go to Binder.onTransact.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        private static class Proxy implements com.talriro.jupiter.IMessageSendCallBack
        {
            private android.os.IBinder mRemote;
            /**
             * Wraps a binder from another process; every call becomes one transact on mRemote.
             */
            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }
            @Override public android.os.IBinder asBinder()
            {
                return mRemote;
            }
            public java.lang.String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
            @Override public void onMessageCreated(java.lang.String msgJson) throws android.os.RemoteException
            {
                // Parcels come from a shared pool through obtain and must be recycled after use.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // The token goes first so the receiving onTransact can check it before reading
                    // the json.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msgJson);
                    // Flags 0 block until the receiver returns; an exception the receiver reports
                    // comes back through readException.
                    mRemote.transact(Stub.TRANSACTION_onMessageCreated, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    // Recycled in finally so the pooled parcels are returned even when transact
                    // throws RemoteException.
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void onSendStatusUpdate(int msgId, int status) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // msgId is written before status, and onTransact reads them in that order.
                    _data.writeInt(msgId);
                    _data.writeInt(status);
                    // Code FIRST_CALL_TRANSACTION + 1, which is 2.
                    mRemote.transact(Stub.TRANSACTION_onSendStatusUpdate, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void onSendSuccess(java.lang.String msgJson) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msgJson);
                    mRemote.transact(Stub.TRANSACTION_onSendSuccess, _data, _reply, 0);
                    // Rethrows an exception the receiver wrote into the reply.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void onSendFailed(java.lang.String msgJson, int code, java.lang.String msg) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msgJson);
                    _data.writeInt(code);
                    _data.writeString(msg);
                    // Code FIRST_CALL_TRANSACTION + 3, which is 4; the payload is json, then code,
                    // then text.
                    mRemote.transact(Stub.TRANSACTION_onSendFailed, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        /**
         * Codes are numbered from FIRST_CALL_TRANSACTION (1) in declaration order, 1 to 4; sender
         * and receiver must use the same numbering, so reordering the methods on one side only
         * would route calls to the wrong method.
         */
        static final int TRANSACTION_onMessageCreated = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onSendStatusUpdate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onSendSuccess = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onSendFailed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    }
    public void onMessageCreated(java.lang.String msgJson) throws android.os.RemoteException;
    public void onSendStatusUpdate(int msgId, int status) throws android.os.RemoteException;
    public void onSendSuccess(java.lang.String msgJson) throws android.os.RemoteException;
    public void onSendFailed(java.lang.String msgJson, int code, java.lang.String msg) throws android.os.RemoteException;
}
