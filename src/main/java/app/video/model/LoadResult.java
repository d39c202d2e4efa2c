/*
 * A plain holder for the paging figures of one loaded page. Every field is public and also has a
 * setter; pageSize alone has no getter.
 */
package app.video.model;

/**
 * Paging info of one loaded list page: the page number, the page count and size, and the total
 * number of items.
 */
public class LoadResult {

	/**
	 * The values come from whoever fills the object. No range is checked, and each unset field
	 * reads as 0.
	 */
	public int page;
	public int pageCount;
	public int pageSize;
	public int totalCount;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
