package cn.zenmetro.abl.downloader;

/**
 * 压缩包文件下载监听
 */
public interface DownloadListener {
	/**
	 * 设置下载文件的实时大小
	 * @param size
	 * @param downSize
	 */
	public void onDownloadSize(int size,int downSize);
}
