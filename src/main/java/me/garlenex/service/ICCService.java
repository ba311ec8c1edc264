/*
 * Binder contract for calls into a service across processes: the caller sets a user token from two
 * strings, a base URL, an active flag and a location, and starts or stops two sounds. Stub is the
 * receiving side: a subclass implements the eight methods, and onTransact unpacks each incoming
 * Parcel and calls them. Proxy is the sending side that asInterface hands out when the binder
 * lives in another process; it packs each call's arguments into a Parcel, sends it with the
 * method's code and waits for the reply. Both sides must write and read arguments in the same
 * order and agree on the codes.
 */
package me.garlenex.service;

/**
 * The binder interface of CCService, in the form the aidl tool generates from ICCService.aidl.
 */
public interface ICCService extends android.os.IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements me.garlenex.service.ICCService {
        /**
         * Written as the interface token by every Proxy call and checked by every Stub case; both
         * processes must use the same string, or enforceInterface rejects the call.
         */
        private static final java.lang.String DESCRIPTOR = "me.garlenex.service.ICCService";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in the same process
            // returns it instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an me.garlenex.service.ICCService interface,
         * generating a proxy if needed.
         */
        public static me.garlenex.service.ICCService asInterface(android.os.IBinder obj) {
            // A null binder gives null, so callers must check the result.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Same process: the binder is the Stub itself, so calls run directly with no Parcel
            // copying.
            if (((iin != null) && (iin instanceof me.garlenex.service.ICCService))) {
                return ((me.garlenex.service.ICCService) iin);
            }
            // Other process: wrap the remote binder so every call is marshalled through transact.
            return new me.garlenex.service.ICCService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with DESCRIPTOR.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_setUserToken: {
                    // Each case first checks the caller's interface token, then reads arguments in
                    // the order Proxy wrote them; swapping the two readString calls would swap the
                    // two strings.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.setUserToken(_arg0, _arg1);
                    // Marks success so Proxy's readException returns normally; an exception thrown
                    // by the implementation skips this line, and Binder writes it into the reply
                    // instead, where readException rethrows it.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setBaseUrl: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.setBaseUrl(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_activeApp: {
                    data.enforceInterface(DESCRIPTOR);
                    // A boolean travels as an int: Proxy writes 1 or 0, and any non-zero value
                    // reads as true.
                    boolean _arg0 = (0 != data.readInt());
                    this.activeApp(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPoint: {
                    data.enforceInterface(DESCRIPTOR);
                    // Latitude is read first, matching the Proxy's write order.
                    double _arg0 = data.readDouble();
                    double _arg1 = data.readDouble();
                    this.setPoint(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playReceiveSound: {
                    data.enforceInterface(DESCRIPTOR);
                    this.playReceiveSound();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopReceiveSound: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopReceiveSound();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playCallSound: {
                    data.enforceInterface(DESCRIPTOR);
                    this.playCallSound();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopCallSound: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopCallSound();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall to Binder's default handling, which returns false for them.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side of the interface that holds the remote binder; each method builds a request
         * Parcel, transacts and checks the reply.
         */
        private static class Proxy implements me.garlenex.service.ICCService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the remote binder, not this Proxy, so it can be passed on to other
                // processes.
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void setUserToken(String u, String s) throws android.os.RemoteException {
                // Parcels come from a pool and are returned in finally, also when transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // Must come first: the Stub's enforceInterface reads it before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(u);
                    _data.writeString(s);
                    // Flags 0 makes this a blocking two-way call: the thread waits until the other
                    // side has run the method and replied.
                    mRemote.transact(Stub.TRANSACTION_setUserToken, _data, _reply, 0);
                    // Rethrows an exception the remote side wrote into the reply; after
                    // writeNoException it returns quietly.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setBaseUrl(String url) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(url);
                    mRemote.transact(Stub.TRANSACTION_setBaseUrl, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void activeApp(boolean active) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sent as the int 1 or 0, which the Stub turns back into a boolean with a
                    // non-zero test.
                    _data.writeInt(((active) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_activeApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setPoint(double latitude, double longitude) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Latitude before longitude; the Stub reads them in this order.
                    _data.writeDouble(latitude);
                    _data.writeDouble(longitude);
                    mRemote.transact(Stub.TRANSACTION_setPoint, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playReceiveSound() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_playReceiveSound, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopReceiveSound() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopReceiveSound, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playCallSound() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_playCallSound, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopCallSound() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopCallSound, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION and rise by one per method; both sides use these
         * constants to pick the method, so each value must stay distinct.
         */
        static final int TRANSACTION_setUserToken = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_setBaseUrl = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_activeApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_setPoint = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_playReceiveSound = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_stopReceiveSound = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_playCallSound = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_stopCallSound = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    }

    /**
     * Takes two strings, u then s, and they cross the process boundary in that order.
     */
    public void setUserToken(String u, String s) throws android.os.RemoteException;

    public void setBaseUrl(String url) throws android.os.RemoteException;

    public void activeApp(boolean active) throws android.os.RemoteException;

    public void setPoint(double latitude, double longitude) throws android.os.RemoteException;

    public void playReceiveSound() throws android.os.RemoteException;

    public void stopReceiveSound() throws android.os.RemoteException;

    public void playCallSound() throws android.os.RemoteException;

    public void stopCallSound() throws android.os.RemoteException;

}
