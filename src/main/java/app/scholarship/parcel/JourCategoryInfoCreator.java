package app.scholarship.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.scholarship.document.JourCategoryInfo;

/**
 * Parcelable creator for JourCategoryInfo; reading is delegated to the JourCategoryInfo Parcel
 * constructor.
 */
public final class JourCategoryInfoCreator implements Parcelable.Creator<JourCategoryInfo> {
    /**
     * 序列化对象
     * @param source 包含要序列化对象数据的Parcel对象
     * @return 新的序列化对象
     */
	@Override
	public JourCategoryInfo createFromParcel(Parcel source) {
		return new JourCategoryInfo(source);
	}

    /**
     * 创建指定长度的序列化对象数组
     * @param size 指定的长度
     * @return 序列化对象数组
     */
	@Override
	public JourCategoryInfo[] newArray(int size) {
		return new JourCategoryInfo[size];
	}
}
