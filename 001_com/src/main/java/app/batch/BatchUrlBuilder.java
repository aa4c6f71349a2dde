/*
 * Turns a BatchData's page control into request URL text and paging numbers. buildUrl writes the
 * URI, a '?', and the paging arguments chosen by pageType: 0 pages by number, 1 by start position
 * and count, 2 by groups. It then appends uriArgs and caller parameters, each prefixed with '&'.
 * The getters branch on the same pageType values and return Integer.MIN_VALUE when the data, its
 * page control or the matching sub-control is missing.
 */
package app.batch;

import com.lanvenex.video.data.jce.tvVideoSuper.BatchData;
import com.lanvenex.video.data.jce.tvVideoSuper.PageByGroup;
import com.lanvenex.video.data.jce.tvVideoSuper.PageByPages;
import com.lanvenex.video.data.jce.tvVideoSuper.PageByPosAndNum;
import com.lanvenex.video.data.jce.tvVideoSuper.PageControl;

import java.util.Map;

/**
 * 请求URL构建器
 */
public class BatchUrlBuilder {

	/**
	 * 构建一个标准url，不包含公用参数部分
	 *
	 * @param data                 批量请求参数
	 * @param pageIndex            注入的分页数
	 * @param withPageArgs         是否包含分页相关参数
	 * @param additionalParameters 额外的参数
	 * @return 构建中的url，数据无效时为空
	 */
	public static StringBuilder buildUrl(BatchData data, int pageIndex, boolean withPageArgs, Map<String, String> additionalParameters) {
		// Every invalid input, an unknown pageType included, returns this builder before anything
		// is appended, so callers never get a partial URL.
		StringBuilder ret = new StringBuilder();
		if (data == null || data.pageControl == null) {
			return ret;
		}
		PageControl p = data.pageControl;
		String uri = data.uri;
		if (uri == null) {
			return ret;
		}
		switch (data.pageType) {
			case 0:
				if (p.pagesControl == null) {
					return ret;
				}
				ret.append(uri).append('?');
				if (withPageArgs) {
					// Page paging sends the caller's pageIndex, not the pageIndex stored in
					// pagesControl.
					ret.append(p.pagesControl.pageIndexKey)
							.append('=')
							.append(pageIndex)
							.append('&')
							.append(p.pagesControl.pageSizeKey)
							.append('=')
							.append(p.pagesControl.pageSize);
				}
				break;
			case 1:
				if (p.posNumControl == null) {
					return ret;
				}
				ret.append(uri).append('?');
				if (withPageArgs) {
					// Position paging sends a start offset of pageSize * pageIndex, so size 20 at
					// page 3 starts at 60.
					ret.append(p.posNumControl.pageDirectionKey)
							.append('=')
							.append(p.posNumControl.pageDirection)
							.append('&')
							.append(p.posNumControl.pageStartPosKey)
							.append('=')
							.append(p.posNumControl.pageSize * pageIndex)
							.append('&')
							.append(p.posNumControl.pageSizeKey)
							.append('=')
							.append(p.posNumControl.pageSize);
				}
				break;
			case 2:
				if (p.groupControl == null) {
					return ret;
				}
				ret.append(uri).append('?');
				if (withPageArgs) {
					ret.append(p.groupControl.pageIndexKey)
							.append('=')
							.append(pageIndex)
							.append('&')
							.append(p.groupControl.groupSizeKey)
							.append('=')
							.append(p.groupControl.groupSize)
							.append('&')
							.append(p.groupControl.groupNumKey)
							.append('=')
							.append(p.groupControl.groupNum);
				}
				break;
			default: // 未知类型
				return ret;
		}

		// 额外的参数
		if (data.uriArgs != null) {
			for (Map.Entry<String, String> entry : data.uriArgs.entrySet()) {
				if (entry == null) {
					continue;
				}
				// Each pair is appended as given after '&', and a null entry is skipped.
				ret.append('&').append(entry.getKey()).append('=').append(entry.getValue());
			}
		}

		// Caller parameters follow the request's own uriArgs, so a key present in both is written
		// twice.
		if (additionalParameters != null && !additionalParameters.isEmpty()) {
			for (Map.Entry<String, String> entry : additionalParameters.entrySet()) {
				if (entry == null) {
					continue;
				}
				ret.append('&').append(entry.getKey()).append('=').append(entry.getValue());
			}
		}
		return ret;
	}

	/**
	 * 获取分组分页的组大小
	 *
	 * @param data 请求数据
	 * @return 组大小，无效时返回{@link Integer#MIN_VALUE}
	 */
	public static int getGroupSize(BatchData data) {
		// Only group paging (pageType 2) has a group size, and the other page types return
		// MIN_VALUE.
		if (data == null || data.pageControl == null) {
			return Integer.MIN_VALUE;
		}
		PageControl p = data.pageControl;

		switch (data.pageType) {
			case 2:
				if (p.groupControl == null) {
					break;
				}
				return p.groupControl.groupSize;
		}
		return Integer.MIN_VALUE;
	}

	/**
	 * 获取总数量
	 *
	 * @param data 请求数据
	 * @return 总数量，无效时返回{@link Integer#MIN_VALUE}
	 */
	public static int getCount(BatchData data) {
		if (data == null || data.pageControl == null) {
			return Integer.MIN_VALUE;
		}
		PageControl p = data.pageControl;
		// A count of zero or below counts as unknown.
		return p.count > 0 ? p.count : Integer.MIN_VALUE;
	}

	/**
	 * 获取请求的页码（按坐标请求时通过请求的起始位置计算页码）
	 *
	 * @param data 请求数据
	 * @return 页码，无效时返回{@link Integer#MIN_VALUE}
	 */
	public static int getPageIndex(BatchData data) {
		if (data == null || data.pageControl == null) {
			return Integer.MIN_VALUE;
		}
		PageControl p = data.pageControl;
		switch (data.pageType) {
			case 0:
				if (p.pagesControl == null) {
					break;
				}
				return p.pagesControl.pageIndex;
			case 1:
				// Position paging derives the page by integer division: start 45 with size 20
				// gives page 2. A size of zero or below is rejected first, which also avoids
				// dividing by zero.
				if (p.posNumControl == null || p.posNumControl.pageSize <= 0) {
					break;
				}
				int start = p.posNumControl.pageStartPos;
				return start / p.posNumControl.pageSize;
			case 2:
				if (p.groupControl == null) {
					break;
				}
				return p.groupControl.pageIndex;
		}
		return Integer.MIN_VALUE;
	}


	/**
	 * 获取每页大小。由于 Pos & Num 方式按坐标而非页码请求数据，页面大小同请求大小
	 *
	 * @param data 请求数据
	 * @return 页面大小，无效时返回 {@link Integer#MIN_VALUE}
	 */
	public static int getPageSize(BatchData data) {
		if (data == null || data.pageControl == null) {
			return Integer.MIN_VALUE;
		}
		PageControl p = data.pageControl;
		switch (data.pageType) {
			case 0:
				if (p.pagesControl == null) {
					break;
				}
				return p.pagesControl.pageSize;
			case 1:
				if (p.posNumControl == null) {
					break;
				}
				return p.posNumControl.pageSize; // 按坐标请求，请求多少页面大小就是多少
			case 2:
				if (p.groupControl == null) {
					break;
				}
				// Group paging spans groupSize * groupNum items, so groups of 4 with 5 per page
				// give 20.
				return p.groupControl.groupSize * p.groupControl.groupNum;
		}

		return Integer.MIN_VALUE;
	}

	public static String getUriArg(BatchData data, String key) {
		// Missing data or uriArgs gives an empty string rather than MIN_VALUE, and an absent key
		// yields whatever the map's get returns.
		if (data != null && data.uriArgs != null) {
			return data.uriArgs.get(key);
		}
		return "";
	}
}
