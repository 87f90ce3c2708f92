/*
 * Holds a user's on/off settings as int flags, 1 for on and 0 for off according to the field
 * comments, covering shake, push notification, voice alerts, notification detail, consultation and
 * circle notices. The setters store any int, so values other than 0 and 1 pass through unchanged.
 */
package com.zenmetro.doctor.c1x.beans;

import java.io.Serializable;

public class ConfigBean implements Serializable {
	
	/**
	 * 是否摇一摇是1(开启),0(关闭)
	 */
	private int isShake;
	
	public int getIsShake() {
		return isShake;
	}

	public void setIsShake(int isShake) {
		this.isShake = isShake;
	}

	/**
	 *是否开启推送0关闭1开启
	 */
	private int isNotification;
	
	public int getIsNotification() {
		return isNotification;
	}

	public void setIsNotification(int isNotification) {
		this.isNotification = isNotification;
	}

	public int getIsVoice() {
		return isVoice;
	}

	public void setIsVoice(int isVoice) {
		this.isVoice = isVoice;
	}

	/**
	 * 是否开启语音提醒0关闭1开启
	 */
	private int isVoice;

	/**
	 * 是否开启详情，屏蔽通知详情1开启，0关闭
	 */
	private int isDetail;

	
	public int getIsDetail() {
		return isDetail;
	}

	public void setIsDetail(int isDetail) {
		this.isDetail = isDetail;
	}

	/**
	 * 是否开启会诊通知0关闭1开启
	 */
	private int isConsult;

	public int getIsConsult() {
		return isConsult;
	}

	public void setIsConsult(int isConsult) {
		this.isConsult = isConsult;
	}

	/**
	 * 是否开启医吧通知0关闭1开启
	 */
	private int isCircle;

	public int getIsCircle() {
		return isCircle;
	}

	public void setIsCircle(int isCircle) {
		this.isCircle = isCircle;
	}	
	
}
