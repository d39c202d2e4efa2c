package app.scholarship.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.NPAreaInfo;

/**
 * Parcelable creator for NPAreaInfo; reading is delegated to the NPAreaInfo Parcel constructor.
 */
public final class NPAreaInfoCreator implements Parcelable.Creator<NPAreaInfo> {
    /**
     * 序列化对象
     * @param source 包含要序列化对象数据的Parcel对象
     * @return 新的序列化对象
     */
	@Override
	public NPAreaInfo createFromParcel(Parcel source) {
		return new NPAreaInfo(source);
	}

    /**
     * 创建指定长度的序列化对象数组
     * @param size 指定的长度
     * @return 序列化对象数组
     */
	@Override
	public NPAreaInfo[] newArray(int size) {
		return new NPAreaInfo[size];
	}
}
