package com.zenmetro.doctor.c1x.views.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records mono 16-bit sound from the microphone and encodes it to MP3 (LAME, pure Java) while
 * recording. When stopped, the file is renamed to name_SECONDS.mp3: the duration travels in the
 * file name, which is how a voice message's length is shown. A recorder started again records to
 * a new file.
 */
public class MP3Recorder {

	public interface OnCheckAudioVolumeLinsener {
		/** Loudness of the last buffer in dB (about 30 for silence, 90 for shouting). */
		void getVolume(double volume);
	}

	private final String dirPath;
	/** The given file name without ".mp3". */
	private final String baseName;
	/** The file of the current or last recording. */
	private String fileName;
	/** Recordings made so far; a later one gets a file of its own. */
	private int count;
	private final int sampleRate;
	private Handler handler;
	private OnCheckAudioVolumeLinsener volumeListener;

	private volatile boolean recording;
	private volatile boolean paused;
	private Thread thread;
	/** Samples written to the file. */
	private long samples;

	public MP3Recorder(String dirPath, String fileName, int sampleRate) {
		this.dirPath = dirPath;
		this.baseName = fileName.endsWith(".mp3") ? fileName.substring(0, fileName.length() - 4) : fileName;
		this.fileName = baseName + ".mp3";
		this.sampleRate = sampleRate;
	}

	/** Gets message 1 once the microphone is recording. */
	public void setHandle(Handler handler) {
		this.handler = handler;
	}

	public void setOnCheckAudioVolumeLinsener(OnCheckAudioVolumeLinsener listener) {
		this.volumeListener = listener;
	}

	public boolean isRecording() {
		return recording;
	}

	public synchronized void start() {
		if (recording) {
			return;
		}
		recording = true;
		paused = false;
		samples = 0;
		if (count++ > 0) {
			fileName = baseName + "-" + count + ".mp3";
		}
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				record();
			}
		}, "MP3Recorder");
		thread.start();
	}

	/** Ends the recording and waits until the file is complete and renamed. */
	public void stop() {
		recording = false;
		Thread t = thread;
		if (t != null && t != Thread.currentThread()) {
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Leaves out the sound from now on, until restore. */
	public void pausePost() {
		paused = true;
	}

	/** Records again after pausePost. */
	public void restore() {
		paused = false;
	}

	/** Seconds recorded. */
	public int getDuration() {
		return (int) (samples / sampleRate);
	}

	public String getMp3FilePath() {
		return new File(dirPath, fileName).getAbsolutePath();
	}

	public String getFilePath() {
		return getMp3FilePath();
	}

	public String getRedFilepath() {
		return dirPath;
	}

	public String getRedFilename() {
		return fileName;
	}

	private void record() {
		int minBuffer = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		int frames = Math.max(minBuffer / 2, sampleRate / 10);
		AudioRecord audioRecord = null;
		Lame lame = new Lame();
		LameGlobalFlags flags = initLame(lame, sampleRate);
		FileOutputStream out = null;
		boolean failed = false;
		try {
			new File(dirPath).mkdirs();
			out = new FileOutputStream(new File(dirPath, fileName));
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, frames * 2);
			audioRecord.startRecording();
			if (handler != null) {
				handler.sendEmptyMessage(1);
			}
			short[] pcm = new short[frames];
			int[] samplesIn = new int[frames];
			byte[] mp3 = new byte[(int) (1.25 * frames) + 7200];
			while (recording) {
				int read = audioRecord.read(pcm, 0, frames);
				if (read <= 0) {
					Thread.sleep(20);
					continue;
				}
				if (paused) {
					continue;
				}
				double sum = 0;
				for (int i = 0; i < read; i++) {
					sum += (double) pcm[i] * pcm[i];
					samplesIn[i] = pcm[i] << 16;
				}
				if (volumeListener != null) {
					volumeListener.getVolume(10 * Math.log10(Math.max(sum / read, 1)));
				}
				int len = lame.lame_encode_buffer_int(flags, samplesIn, samplesIn, read, mp3, 0, mp3.length);
				out.write(mp3, 0, len);
				samples += read;
			}
			int len = lame.lame_encode_flush(flags, mp3, 0, mp3.length);
			out.write(mp3, 0, len);
		} catch (Exception e) {
			e.printStackTrace();
			failed = true;
		} finally {
			recording = false;
			lame.lame_close(flags);
			if (audioRecord != null) {
				audioRecord.release();
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (failed) {
			new File(dirPath, fileName).delete();
			samples = 0;
			return;
		}
		String named = fileName.substring(0, fileName.length() - 4) + "_" + getDuration() + ".mp3";
		if (new File(dirPath, fileName).renameTo(new File(dirPath, named))) {
			fileName = named;
		}
	}

	/** A mono LAME encoder at 32 kbit/s, wired as the library's own encoder front end does. */
	private static LameGlobalFlags initLame(Lame lame, int sampleRate) {
		GainAnalysis ga = new GainAnalysis();
		BitStream bs = new BitStream();
		Presets presets = new Presets();
		QuantizePVT qupvt = new QuantizePVT();
		Quantize qu = new Quantize();
		VBRTag vbr = new VBRTag();
		Version ver = new Version();
		ID3Tag id3 = new ID3Tag();
		Reservoir rv = new Reservoir();
		Takehiro tak = new Takehiro();
		MPGLib mpg = new MPGLib();
		Interface intf = new Interface();
		Common common = new Common();
		lame.setModules(ga, bs, presets, qupvt, qu, vbr, ver, id3, mpg);
		bs.setModules(ga, mpg, ver, vbr);
		id3.setModules(bs, ver);
		presets.setModules(lame);
		qu.setModules(bs, rv, qupvt, tak);
		qupvt.setModules(tak, rv, lame.enc.psy);
		rv.setModules(bs);
		tak.setModules(qupvt);
		vbr.setModules(lame, bs, ver);
		mpg.setModules(intf, common);
		intf.setModules(vbr, common);
		LameGlobalFlags flags = lame.lame_init();
		flags.num_channels = 1;
		flags.in_samplerate = sampleRate;
		flags.mode = MPEGMode.MONO;
		flags.brate = 32;
		flags.quality = 5;
		id3.id3tag_init(flags);
		flags.write_id3tag_automatic = false;
		lame.lame_init_params(flags);
		return flags;
	}
}
