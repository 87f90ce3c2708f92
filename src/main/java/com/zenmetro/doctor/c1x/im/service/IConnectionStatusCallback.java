/*
 * Callback that reports connection state changes as an int code with a reason.
 */
package com.zenmetro.doctor.c1x.im.service;

/**
 * 连接状态变化回调接口
 */
public interface IConnectionStatusCallback {
	
	void connectionStatusChanged(int connectedState, String reason);
}
