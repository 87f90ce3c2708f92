/*
 * Subclasses the library's ImageLoader without adding or overriding any members.
 */
package com.zenmetro.doctor.c1x.utils;

import com.nostra13.universalimageloader.core.ImageLoader;

public class HttpClientImageDownloader extends ImageLoader {

}
