// Stand-in for the UMeng social SDK (not served by any registry): the image attached to a share, by URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String imageUrl) {
    }
}
