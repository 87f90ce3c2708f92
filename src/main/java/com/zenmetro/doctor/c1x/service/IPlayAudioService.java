/*
 * The interface of the audio play service, written as the AIDL compiler writes it from:
 *
 * interface IPlayAudioService {
 *     void openAudio(String url, int position);
 *     void start();
 *     void stop();
 *     boolean isPlaying();
 *     int getCurrentPlayAudioPosition();
 * }
 */
package com.zenmetro.doctor.c1x.service;

public interface IPlayAudioService extends android.os.IInterface {

	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements IPlayAudioService {

		private static final java.lang.String DESCRIPTOR = "com.zenmetro.doctor.c1x.service.IPlayAudioService";

		static final int TRANSACTION_openAudio = android.os.IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_start = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_stop = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_isPlaying = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_getCurrentPlayAudioPosition = android.os.IBinder.FIRST_CALL_TRANSACTION + 4;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Casts an IBinder object into an IPlayAudioService interface, generating a proxy if
		 * needed. Within the service's own process this is the service object itself.
		 */
		public static IPlayAudioService asInterface(android.os.IBinder obj) {
			if (obj == null) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IPlayAudioService) {
				return (IPlayAudioService) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_openAudio:
					data.enforceInterface(DESCRIPTOR);
					java.lang.String url = data.readString();
					int position = data.readInt();
					this.openAudio(url, position);
					reply.writeNoException();
					return true;
				case TRANSACTION_start:
					data.enforceInterface(DESCRIPTOR);
					this.start();
					reply.writeNoException();
					return true;
				case TRANSACTION_stop:
					data.enforceInterface(DESCRIPTOR);
					this.stop();
					reply.writeNoException();
					return true;
				case TRANSACTION_isPlaying:
					data.enforceInterface(DESCRIPTOR);
					boolean playing = this.isPlaying();
					reply.writeNoException();
					reply.writeInt(playing ? 1 : 0);
					return true;
				case TRANSACTION_getCurrentPlayAudioPosition:
					data.enforceInterface(DESCRIPTOR);
					int current = this.getCurrentPlayAudioPosition();
					reply.writeNoException();
					reply.writeInt(current);
					return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IPlayAudioService {

			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void openAudio(java.lang.String url, int position) throws android.os.RemoteException {
				android.os.Parcel data = android.os.Parcel.obtain();
				android.os.Parcel reply = android.os.Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(url);
					data.writeInt(position);
					mRemote.transact(Stub.TRANSACTION_openAudio, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void start() throws android.os.RemoteException {
				call(Stub.TRANSACTION_start);
			}

			@Override
			public void stop() throws android.os.RemoteException {
				call(Stub.TRANSACTION_stop);
			}

			@Override
			public boolean isPlaying() throws android.os.RemoteException {
				return call(Stub.TRANSACTION_isPlaying) != 0;
			}

			@Override
			public int getCurrentPlayAudioPosition() throws android.os.RemoteException {
				return call(Stub.TRANSACTION_getCurrentPlayAudioPosition);
			}

			/** A call without arguments; the int reply, or 0 for a void method. */
			private int call(int code) throws android.os.RemoteException {
				android.os.Parcel data = android.os.Parcel.obtain();
				android.os.Parcel reply = android.os.Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(code, data, reply, 0);
					reply.readException();
					return reply.dataAvail() > 0 ? reply.readInt() : 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

	/** Prepares the audio at url (a URL or a local path) for the caller's list position. */
	public void openAudio(java.lang.String url, int position) throws android.os.RemoteException;

	public void start() throws android.os.RemoteException;

	public void stop() throws android.os.RemoteException;

	public boolean isPlaying() throws android.os.RemoteException;

	/** The position given with the audio opened last. */
	public int getCurrentPlayAudioPosition() throws android.os.RemoteException;
}
