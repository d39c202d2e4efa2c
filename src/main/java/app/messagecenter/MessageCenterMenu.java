/*
 * Serializable, cloneable record of one message-center menu entry, as built by MenuLoader from the
 * menus API and by PushMessageHandler as a message's category. Page, pageSize and totalCount
 * describe the response page it came from rather than the entry itself.
 */
package app.messagecenter;

import java.io.Serializable;

public class MessageCenterMenu implements Serializable, Cloneable {
	public static final long serialVersionUID = 1L;

	public int page;
	public int pageSize;
	public int totalCount;
	public int unitId;
	public int id;
	public String name;
	
	public int needLogin;
	public int getId() {
		return id;
	}
	public int getNeedLogin() {
		return needLogin;
	}
	
	public void setPage(int page) {
		this.page = page;
	}
	
	/**
	 * super.clone gives a field-by-field copy; all fields are ints or an immutable String, so the
	 * copy shares no mutable state.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return (MessageCenterMenu) super.clone();
	}
	
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	
	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}
	public String getName() {
		return name;
	}
	
	@Override
	public String toString() {
		return "MessageCenterMenu [id=" + id + ", name=" + name + ", page="
				+ page + ", pageSize=" + pageSize + ", totalCount="
				+ totalCount + ", needLogin=" + needLogin + "]";
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setNeedLogin(int needLogin) {
		this.needLogin = needLogin;
	}
	
	public int getUnitId() {
		return unitId;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	
	
}
