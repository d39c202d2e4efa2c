/*
 * Keeps rendered book pages in a map keyed by PageInfo and evicts the ones too far from the
 * current page. updateMemoryLimits turns free memory and the static per-page size cacheSize into a
 * window of pagesBehind and pagesAhead. getPageDistance measures each cached page against
 * currentPage, counting across page types through pageCounts taken from the reader. cachePage
 * stores a page and then runs trimPages, which evicts pages outside the window and derives
 * cacheSize from the largest bitmap, which may shrink the window and evict again. Each eviction
 * cancels the holder, waits until it stops rendering, recycles it and clears its bitmap data.
 */
package app.reader.page;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.elnoren.reader.document.BitmapData;
import com.elnoren.reader.document.PageInfo;
import com.elnoren.reader.document.PageOutDataInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PageCache {

	/**
	 * Static, so every new PageCache overwrites it; it holds the application context, which
	 * outlives the Context passed in.
	 */
	public static Context appContext;
	public static PageCache instance = null;
	public HashMap<PageInfo, BookPageHolder> pages = new HashMap<PageInfo, BookPageHolder>(
			5);
	/**
	 * Starts at type 6, page 1; offsets and distances are all measured from this page.
	 */
	public PageInfo currentPage = new PageInfo(6, 1);

	// 默认大小是20M
	public static long cacheSize = 20 * 1024 * 1024;
	/**
	 * False until the first setCacheSize call, which then applies its size even if it equals the
	 * static default.
	 */
	public boolean cacheSizeSet = false;

	/**
	 * 当前页之前、之后保留的页数
	 */
	public int pagesBehind = 0;
	public int pagesAhead = 0;
	public BookReader reader;
	/**
	 * Page count per page type, the same map object as reader.pageInfoMap; while null, distances
	 * are plain page-number differences.
	 */
	public HashMap<Integer, Integer> pageCounts;

	/**
	 * Creates the shared cache lazily on the first call; later calls ignore ctx and return the
	 * existing instance.
	 */
	public static synchronized PageCache getInstance(Context ctx) {
		if (instance == null) {
			instance = new PageCache(ctx);
		}
		return instance;
	}

	public PageCache(Context ctx) {
		appContext = ctx.getApplicationContext();
		updateMemoryLimits();
	}

	/**
	 * 设定一页大小，按照缓存页的数量来算内存
	 * 
	 * @param pageSize
	 */
	public void setCacheSize(long pageSize) {
		// The first call always applies the size, and later calls do only when it changes, since
		// each update can evict pages.
		if (!cacheSizeSet) {
			cacheSizeSet = true;
			updateCacheSize(pageSize);
		} else if (pageSize == cacheSize) {
			return;
		} else {
			updateCacheSize(pageSize);
		}
	}

	public final void updateCacheSize(long pageSize) {
		cacheSize = pageSize;
		updateMemoryLimits();
		recycleDistantPages();
	}

	/**
	 * Evicts pages whose distance lies outside -pagesBehind to pagesAhead; with both set to 1,
	 * distances -1, 0 and 1 stay and 2 goes.
	 */
	public final void recycleDistantPages() {
		Iterator<PageInfo> keyIter = pages.keySet().iterator();
		// Keys are collected before removing any, because removing from the map while iterating
		// its key set would throw ConcurrentModificationException.
		List<PageInfo> toRemovePage = new ArrayList<PageInfo>();

		while (keyIter.hasNext()) {
			PageInfo p = keyIter.next();
			int dist = getPageDistance(p);
			if (dist > pagesAhead || dist < -pagesBehind) {
				toRemovePage.add(p);
			}
		}

		for (PageInfo pageInfo : toRemovePage) {
			BookPageHolder cachedPage = pages.get(pageInfo);
			if (cachedPage != null) {
				cachedPage.setCancelled(true);
				// Polls every 5 ms until the cancelled render reports it has stopped, so the
				// holder is not recycled mid-render; this blocks the calling thread.
				while (cachedPage != null && cachedPage.isRendering()) {
					// 等待直到那个被取消的task真的停下来为止
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (cachedPage != null) {
					cachedPage.recycle();
					// 清除缓存的pageData
					PageOutDataInfo out = cachedPage.outData;
					if (out != null) {
						BitmapData bitmap = out.bitmapData;
						if (bitmap != null) {
							bitmap.clearData();
						}
					}
					pages.remove(pageInfo);
				}
			}
		}
		System.gc();
	}

	/**
	 * 根据当前的apps以及手机剩余可用的内存情况来确定缓存的页的数量
	 */
	public void updateMemoryLimits() {
		// Example: maxMemory 256 MB, totalMemory 100 MB, freeMemory 20 MB and availMem 500 MB give
		// headroom 156 MB and a budget of 176 MB, which with cacheSize 20 MB reaches 8 pages and
		// keeps one page on each side.
		ActivityManager am = (ActivityManager) appContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// 设备的可用内存数
		long memoryClass = mi.availMem;
		// 应用能使用内存的最大值
		long maxAppMemoryClass = Runtime.getRuntime().maxMemory();
		long allocatedAppMemoryClass = Runtime.getRuntime().totalMemory();
		long memoryFreeClass = Runtime.getRuntime().freeMemory();

		// Heap the runtime may still grow into before hitting its limit.
		long AppMemoryOffSet = maxAppMemoryClass
				- allocatedAppMemoryClass;

		// 取得最小的那个可用内存大小
		if (memoryClass < AppMemoryOffSet) {
			memoryClass += memoryFreeClass;
		} else {
			memoryClass = AppMemoryOffSet + memoryFreeClass;
		}

		// At least 6 page sizes keep one page behind and one ahead, 5 keep only one ahead, and
		// anything less keeps only the current page.
		if (memoryClass >= 8 * cacheSize) {
			pagesBehind = 1;
			pagesAhead = 1;
		} else if (memoryClass >= 7 * cacheSize) {
			pagesBehind = 1;
			pagesAhead = 1;
		} else if (memoryClass >= 6 * cacheSize) {
			pagesBehind = 1;
			pagesAhead = 1;
		} else if (memoryClass >= 5 * cacheSize) {
			pagesBehind = 0;
			pagesAhead = 1;
		} else if (memoryClass >= 4 * cacheSize) {
			pagesBehind = 0;
			pagesAhead = 0;
		} else if (memoryClass >= 3 * cacheSize) {
			pagesBehind = 0;
			pagesAhead = 0;
		} else if (memoryClass >= 2 * cacheSize) {
			pagesBehind = 0;
			pagesAhead = 0;
		} else if (memoryClass >= 1 * cacheSize) {
			pagesBehind = 0;
			pagesAhead = 0;
		} else { // 内存很小的情况下， 还是只缓存一页吧它
			pagesBehind = 0;
			pagesAhead = 0;
		}
	}

	public int getPagesAhead() {
		return pagesAhead;
	}

	public int getPagesBehind() {
		return pagesBehind;
	}

	public PageInfo getCurrentPage() {
		return currentPage;
	}

	/**
	 * 回收没有用到的页面
	 */
	public void recycleIdlePages() {
		// Evicts every page that is not in use, whatever its distance; removals wait until after
		// the loop for the same iteration reason.
		Iterator<PageInfo> keyIter = pages.keySet().iterator();
		List<PageInfo> toRemovePage = new ArrayList<PageInfo>();

		while (keyIter.hasNext()) {
			PageInfo p = keyIter.next();
			BookPageHolder cachedPage = pages.get(p);
			if (cachedPage == null || cachedPage.isInUse()) {
				continue;
			} else {
				cachedPage.setCancelled(true);
				while (cachedPage != null && cachedPage.isRendering()) {
					// 等待直到那个被取消的task真的停下来为止
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (cachedPage != null) {
					cachedPage.recycle();
					// 清除缓存的pageData
					PageOutDataInfo out = cachedPage.outData;
					if (out != null) {
						BitmapData bitmap = out.bitmapData;
						if (bitmap != null) {
							bitmap.clearData();
						}
					}
					toRemovePage.add(p);
				}
			}
		}
		for (PageInfo pageInfo : toRemovePage) {
			pages.remove(pageInfo);
		}
		toRemovePage.clear();
		System.gc();
	}

	/**
	 * Frees each holder in place and empties the map only once after the loop, so nothing is
	 * removed while iterating.
	 */
	public void clearAllPages() {
		Iterator<PageInfo> keyIter = pages.keySet().iterator();
		while (keyIter.hasNext()) {
			PageInfo p = keyIter.next();
			BookPageHolder cachedPage = pages.get(p);
			if (cachedPage != null) {
				cachedPage.setCancelled(true);
				// 等待直到那个被取消的task真的停下来为止
				while (cachedPage != null && cachedPage.isRendering()) {
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				if (cachedPage != null) {
					cachedPage.recycle();
					// 清除缓存的pageData
					PageOutDataInfo out = cachedPage.outData;
					if (out != null) {
						BitmapData bitmap = out.bitmapData;
						if (bitmap != null) {
							bitmap.clearData();
						}
					}
				}
			}
		}
		pages.clear();

		System.gc();
	}

	/**
	 * getPageByOffset reads reader fields, so this needs to run before any type-aware lookup.
	 */
	public void setReader(BookReader bookReader) {
		reader = bookReader;
		pageCounts = reader.pageInfoMap;
	}

	/**
	 * 清除所有超出缓存范围外的slice数据,并调整cacheSize大小
	 */
	public void trimPages() {
		// Locks the map so other callers that also synchronize on pages cannot change it during
		// the trim.
		synchronized (pages) {
			Iterator<PageInfo> keyIter = pages.keySet().iterator();
			List<PageInfo> toRemovePage = new ArrayList<PageInfo>();
			// This local shadows the static cacheSize and collects the largest page bitmap size,
			// in bytes, found in this pass.
			long cacheSize = 0;

			while (keyIter.hasNext()) {
				PageInfo p = keyIter.next();
				int dist = getPageDistance(p);
				if (dist > pagesAhead || dist < -pagesBehind) {
					toRemovePage.add(p);
				}

				// 找到内存最大的那个页面，然后以它作为所有slice的缓存大小
				BookPageHolder cachedPage = pages.get(p);

				if (cachedPage != null && cachedPage.bitmap != null) {
					int rowBytes = 0;
					int height = 0;
					// Size is bytes per row times rows, e.g. 4320 × 1920 = 8,294,400 bytes.
					if (cachedPage.bitmap.getRowBytes() > 0
							&& cachedPage.bitmap.getHeight() > 0) {
						rowBytes = cachedPage.bitmap.getRowBytes();
						height = cachedPage.bitmap.getHeight();
						long tempCacheSize = rowBytes * height;
						if (tempCacheSize > cacheSize) {
							cacheSize = tempCacheSize;
						}
					}
				}

				// The rendered output's bitmap is measured only while no holder bitmap has yet
				// given a size.
				if (cacheSize == 0 && cachedPage != null
						&& cachedPage.outData != null
						&& cachedPage.outData.bitmapData != null) {
					// 已经渲染完成
					Bitmap bitmam = cachedPage.outData.bitmapData.getBitmap();
					if (bitmam != null && !bitmam.isRecycled()) {
						int rowBytes = bitmam.getRowBytes();
						int height = bitmam.getHeight();
						long tempCacheSize = rowBytes * height;
						if (tempCacheSize > cacheSize) {
							cacheSize = tempCacheSize;
						}
					}
				}
			}

			for (PageInfo pageInfo : toRemovePage) {
				BookPageHolder cachePage = pages.get(pageInfo);
				if (cachePage != null) {
					cachePage.setCancelled(true);
					// 等待直到那个被取消的task真的停下来为止
					while (cachePage != null && cachePage.isRendering()) {
						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (cachePage != null) {
						cachePage.recycle();
						// 清除缓存的pageData
						if (cachePage.outData != null
								&& cachePage.outData.bitmapData != null) {
							cachePage.outData.bitmapData.clearData();
						}
					}
					pages.remove(pageInfo);
				} // if(cachePage != null)
			} // for

			toRemovePage.clear();

			System.gc();

			// Only a measured size reaches setCacheSize, which recomputes the window and calls
			// recycleDistantPages, so more pages may go under the new limits.
			if (cacheSize > 0) {
				setCacheSize(cacheSize);
			}
		}// synchronized (this.pages)
	}

	/**
	 * Moves only when the target page exists; returns null and keeps currentPage otherwise.
	 */
	public PageInfo moveToPage(int off) {
		PageInfo p = getPageByOffset(off);
		if (p != null) {
			currentPage = p;
		}
		return p;
	}

	public void setCurrentPage(PageInfo pageInfo) {
		currentPage = pageInfo;
	}

	public PageInfo getPageByOffset(int off) {
		// Works on a new PageInfo, so currentPage itself is never changed here.
		PageInfo p = new PageInfo(currentPage.pageType, currentPage.pageNo
				+ off);
		// 类型6的页从reader.currentPage开始编号，其余从1开始
		int currentPageNoFirst = 1;
		if (currentPage.pageType == 6) {
			currentPageNoFirst = reader.currentPage;
		}
		if (pageCounts != null && pageCounts.size() >= 1) {
			// Backward across types: from type 6 page 10 with reader.currentPage 10, offset -1
			// gives 9; with 3 pages of type 5, 9 + 3 - 10 + 1 = 3, so type 5 page 3.
			if (p.pageNo < currentPageNoFirst) {
				for (int i = p.pageType - 1; i > 0; i--) {
					Integer pageCount = pageCounts.get(i);
					if (pageCount != null) {
						if (pageCount > 0)
							p.pageNo = p.pageNo + pageCount - currentPageNoFirst
									+ 1;
						if (p.pageNo > 0) {
							p.pageType = i;
							return p;
						}
					}
				}
				return null;
			} else if (p.pageNo > pageCounts.get(p.pageType)) {
				// Walks types as consecutive keys up to pageCounts.size(), carrying the overflow
				// into each next type.
				for (int i = p.pageType + 1; i <= pageCounts.size(); i++) {
					int currentPageNoLast = 1;
					Integer pageCountNext = pageCounts.get(i - 1);
					if (i == 6) {
						currentPageNoLast = reader.currentPage;
					}
					if (pageCountNext != null) {
						if (pageCountNext > 0)
							p.pageNo = p.pageNo + currentPageNoLast - 1
									- pageCountNext;
						if (p.pageNo <= pageCounts.get(i) + currentPageNoLast
								- 1) {
							p.pageType = i;
							return p;
						}
					}
				}
				return null;
			}
		} else if (p.pageNo < currentPageNoFirst) {
			p = null;
		} else if (reader.totalPages > 0 && p.pageNo > reader.totalPages) {
			p = null;
		}
		return p;
	}

	/**
	 * 为所有的页都应用同一个尺寸
	 * 
	 * @param pageSize
	 */
	public void applyToPages(long pageSize) {
		Iterator<PageInfo> keyIter = pages.keySet().iterator();
		while (keyIter.hasNext()) {
			PageInfo p = keyIter.next();
			BookPageHolder cachedPage = pages.get(p);
			if (cachedPage != null) {
				cachedPage.applyPageSize(pageSize);
			}
		}
	}

	/**
	 * Returns null both when the offset leaves the book and when that page is not cached.
	 */
	public BookPageHolder getPageDataAt(int offset) {
		PageInfo p = getPageByOffset(offset);
		if (p == null) {
			return null;
		}
		return pages.get(p);
	}

	/**
	 * Every insert triggers a trim, so adding a page can evict others and change the static
	 * cacheSize.
	 */
	public void cachePage(PageInfo pageInfo, BookPageHolder page) {
		pages.put(pageInfo, page);
		trimPages(); // 获取page后做一次缓存释放
	}

	/**
	 * 计算给定的页面距离当前页有多远，正值表示前，负值表示后
	 * 
	 * @param pageInfo
	 * @return
	 */
	public int getPageDistance(PageInfo pageInfo) {
		// Positive results are later pages, checked against pagesAhead. Example: current is type 1
		// page 4 and type 1 has 4 pages; type 2 page 1 gives 1 + 4 - 4 = 1, and type 1 page 2 seen
		// from type 2 page 1 gives 2 - 4 - 1 = -3.
		if (pageCounts == null) {
			return pageInfo.pageNo - currentPage.pageNo;
		} else {
			int distance = pageInfo.pageNo;
			if (pageInfo.pageType < currentPage.pageType) {
				for (int i = pageInfo.pageType; i < currentPage.pageType; i++) {
					int temp = 1;
					if (i == 6) {
						temp = reader.currentPage;
					}
					int count = pageCounts.get(i) + temp - 1;
					if (count > 0) {
						distance = distance - count;
					}
				}
				return distance - currentPage.pageNo;
			} else {
				for (int i = pageInfo.pageType - 1; i >= currentPage.pageType; i--) {
					int temp = 1;
					if (i == 6) {
						temp = reader.currentPage;
					}
					int count = pageCounts.get(i) + temp - 1;
					if (count > 0) {
						distance = distance + count;
					}
				}
				return distance - currentPage.pageNo;
			}
		}
	}
}
