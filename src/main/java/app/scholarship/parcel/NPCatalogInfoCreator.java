package app.scholarship.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.scholarship.document.NPCatalogInfo;

/**
 * Parcelable creator for NPCatalogInfo; reading is delegated to the NPCatalogInfo Parcel
 * constructor.
 */
public final class NPCatalogInfoCreator implements Parcelable.Creator<NPCatalogInfo> {
    /**
     * 序列化对象
     * @param source 包含要序列化对象数据的Parcel对象
     * @return 新的序列化对象
     */
	@Override
	public NPCatalogInfo createFromParcel(Parcel source) {
		return new NPCatalogInfo(source);
	}

    /**
     * 创建指定长度的序列化对象数组
     * @param size 指定的长度
     * @return 序列化对象数组
     */
	@Override
	public NPCatalogInfo[] newArray(int size) {
		return new NPCatalogInfo[size];
	}
}
