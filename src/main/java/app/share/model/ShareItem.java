/*
 * One grid entry: share type id, icon and label resource ids, and whether the target is usable.
 * The three-argument constructor sets it enabled; the empty one leaves the ids 0.
 */
package app.share.model;

public class ShareItem {

	public int iconRes;
	public int shareType;
	public int labelRes;
	public boolean enabled = true;
	
	public ShareItem(){}
	
	public ShareItem(int shareType, int iconRes, int labelRes){
		this(shareType, iconRes, labelRes, true);
	}
	
	public ShareItem(int shareType, int iconRes, int labelRes, boolean enabled){
		this.shareType = shareType;
		this.iconRes = iconRes;
		this.labelRes = labelRes;
		this.enabled = enabled;
	}

	public int getIconRes() {
		return iconRes;
	}

	public int getShareType() {
		return shareType;
	}

	public int getLabelRes() {
		return labelRes;
	}

	public boolean isEnabled(){
		return enabled;	
	}
	
}
