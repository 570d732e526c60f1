/*
 * Declares a Binder interface that reports a connection status code together with the last login
 * timestamp, so the report can cross process boundaries. On the calling side, Proxy packs the
 * descriptor, then the int, then the long into a Parcel and sends it as a blocking transaction. On
 * the receiving side, Stub.onTransact checks the descriptor, unpacks the values in that same order
 * and calls the local onChannelStatus. asInterface chooses between the local object and a Proxy.
 */
package com.talriro.jupiter;

/**
 * 连接状态监听回调接口
 */
public interface IWDChannelStatusListener extends android.os.IInterface {
    /**
     * 连接状态变更回调
     *
     * @param channelStatus 连接状态
     * @param lastLoginedTs 最近一次登录时间戳
     */
    public void onChannelStatus(int channelStatus, long lastLoginedTs) throws android.os.RemoteException;

    /**
     * @reason stub继承java binder
     */
    public static abstract class Stub extends android.os.Binder implements com.talriro.jupiter.IWDChannelStatusListener {
        /**
         * @reason 事务名字关联表
         */
        static final int TRANSACTION_onChannelStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Proxy writes this token and onTransact checks it with enforceInterface, so both sides
         * must use the identical string or the call is rejected.
         */
        private static final java.lang.String DESCRIPTOR = "com.talriro.jupiter.IWDChannelStatusListener";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from the same process yields the local Stub, so calls skip parceling entirely;
         * a null binder gives null, and any other binder is wrapped in a Proxy.
         */
        public static com.talriro.jupiter.IWDChannelStatusListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.talriro.jupiter.IWDChannelStatusListener))) {
                return ((com.talriro.jupiter.IWDChannelStatusListener) iin);
            }
            return new com.talriro.jupiter.IWDChannelStatusListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's descriptor query by writing DESCRIPTOR into the reply.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onChannelStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    // The reads must mirror Proxy's writes (int, then long); swapping them would
                    // misread the bytes.
                    int _arg0;
                    _arg0 = data.readInt();
                    long _arg1;
                    _arg1 = data.readLong();
                    this.onChannelStatus(_arg0, _arg1);
                    // Marks the reply as clean, so the caller's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.talriro.jupiter.IWDChannelStatusListener {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onChannelStatus(int channelStatus, long lastLoginedTs) throws android.os.RemoteException {
                // Both parcels come from the shared pool and are recycled in the finally block,
                // even when transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channelStatus);
                    _data.writeLong(lastLoginedTs);
                    // Flag 0 makes the call synchronous: it blocks until the remote onTransact
                    // returns.
                    mRemote.transact(Stub.TRANSACTION_onChannelStatus, _data, _reply, 0);
                    // Rethrows on this side any exception the remote side recorded in the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
