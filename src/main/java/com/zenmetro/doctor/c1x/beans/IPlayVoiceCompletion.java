/*
 * Declares one no-argument callback, onCompletion, for implementers to supply.
 */
package com.zenmetro.doctor.c1x.beans;

/**
 * Dsp：语音播放完成回调
 */
public interface IPlayVoiceCompletion {
	void onCompletion();
}
