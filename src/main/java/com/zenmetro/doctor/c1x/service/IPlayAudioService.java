/*
 * The interface of the audio play service, in the form the AIDL compiler gives:
 *
 * interface IPlayAudioService {
 *     void openAudio(String url, int position);
 *     void start();
 *     void stop();
 *     boolean isPlaying();
 *     int getCurrentPlayAudioPosition();
 * }
 *
 * The service runs in the app's own process and is bound only from there, so the binder is the
 * service object itself: no cross-process proxy or transactions.
 */
package com.zenmetro.doctor.c1x.service;

public interface IPlayAudioService extends android.os.IInterface {

	/** Local-side implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements IPlayAudioService {

		private static final java.lang.String DESCRIPTOR = "com.zenmetro.doctor.c1x.service.IPlayAudioService";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/** The service object behind a binder of this process. */
		public static IPlayAudioService asInterface(android.os.IBinder obj) {
			return obj == null ? null : (IPlayAudioService) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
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
