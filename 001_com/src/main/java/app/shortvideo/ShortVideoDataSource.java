package app.shortvideo;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;

/**
 * 短视频列表数据提供者接口
 */
public interface ShortVideoDataSource {
	/**
	 * 获取列表总数
	 */
	int getCount();

	/**
	 * 获取指定位置的视频信息
	 * @param position 列表中的位置
	 * @return 该位置的视频信息
	 */
	ItemInfo getItem(int position);
}
