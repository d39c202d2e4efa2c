package app.scholarship.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.scholarship.document.JourCatalogInfo;

/**
 * Parcelable creator for JourCatalogInfo; reading is delegated to the JourCatalogInfo Parcel
 * constructor.
 */
public final class JourCatalogInfoCreator implements Parcelable.Creator<JourCatalogInfo> {
    /**
     * 序列化对象
     * @param source 包含要序列化对象数据的Parcel对象
     * @return 新的序列化对象
     */
	@Override
	public JourCatalogInfo createFromParcel(Parcel source) {
		return new JourCatalogInfo(source);
	}

    /**
     * 创建指定长度的序列化对象数组
     * @param size 指定的长度
     * @return 序列化对象数组
     */
	@Override
	public JourCatalogInfo[] newArray(int size) {
		return new JourCatalogInfo[size];
	}
}
