/*
 * Shares one set of display options for Universal Image Loader, built once when the class loads.
 */
package cn.zenmetro.abl.uitl;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageUtil {

    /**
     * considerExifParams makes the loader apply the photo's EXIF orientation.
     */
    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

    /** Display options for ImageLoader: memory and disk cache. */
    public static DisplayImageOptions getImageLoaderOptions() {
        return OPTIONS;
    }
}
