/*
 * Carries a single string callback across a Binder. A receiver extends Stub, and a sender gets an
 * ICallBack for any binder through asInterface, which returns the object itself in the same
 * process and otherwise wraps the binder in a Proxy. Proxy writes the interface token and the
 * string, then sends TRANSACTION_callback. Stub.onTransact checks the token, reads the string back
 * and calls callback.
 */
package com.talriro.jupiter;

/**
 * The AIDL interface ICallBack, in the form the aidl tool writes: Stub on the service side, Proxy for a
 * binder of another process.
 */
public interface ICallBack extends android.os.IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.talriro.jupiter.ICallBack
    {
        private static final java.lang.String DESCRIPTOR = "com.talriro.jupiter.ICallBack";
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
          * Cast an IBinder object into an com.talriro.jupiter.ICallBack interface,
          * generating a proxy if needed.
          */
        public static com.talriro.jupiter.ICallBack asInterface(android.os.IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // queryLocalInterface finds the object only when the binder lives in this process, so
            // local calls skip parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof com.talriro.jupiter.ICallBack))) {
                return ((com.talriro.jupiter.ICallBack)iin);
            }
            return new com.talriro.jupiter.ICallBack.Stub.Proxy(obj);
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
                    // INTERFACE_TRANSACTION asks which interface this binder implements; the
                    // answer is the descriptor.
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_callback:
                {
                    // enforceInterface rejects a parcel whose token does not match DESCRIPTOR; the
                    // Proxy writes the token first and the string second, and the reads here
                    // follow that order.
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.callback(_arg0);
                    // Marks the reply as having no exception, so the caller's readException
                    // returns normally.
                    reply.writeNoException();
                    return true;
                }
                default:
                {
                    // Codes this interface does not define go to Binder.onTransact, which returns
                    // false for codes it does not handle.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        private static class Proxy implements com.talriro.jupiter.ICallBack
        {
            private android.os.IBinder mRemote;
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
            @Override public void callback(java.lang.String result) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(result);
                    // Flags 0 make the call synchronous, so it waits for the reply parcel.
                    mRemote.transact(Stub.TRANSACTION_callback, _data, _reply, 0);
                    // Rethrows an exception the remote side wrote into the reply.
                    _reply.readException();
                }
                finally {
                    // Both parcels go back to the pool in finally, even if transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        /**
         * FIRST_CALL_TRANSACTION is 1, so this code is 1; sender and receiver must agree on it.
         */
        static final int TRANSACTION_callback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }
    public void callback(java.lang.String result) throws android.os.RemoteException;
}
