/*
 * Mutable paging record holding a name plus page, pageSize, count and total, all numbers starting
 * at zero; it derives nothing from them itself.
 */
package app.document.bridge;

public class PageState {
	public String name;
	public int page = 0;
	public int pageSize = 0;
	public int count = 0;
	public int total = 0;

	public int getPage() {
		return page;
	}
	public int getPageSize() {
		return pageSize;
	}
	public int getTotal() {
		return total;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getCount() {
		return count;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
