/*
 * Groups ImageBean entries under a name; count starts at zero and is set separately from
 * imageList.
 */
package com.zenmetro.doctor.c1x.beans;

import java.util.List;

/**
 * Dsp：本地图片保存
 */
public class ImageBucket {
	public String bucketName;
	public int count = 0;
	public List<ImageBean> imageList;
}
