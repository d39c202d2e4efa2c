package app.scholarship.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.scholarship.document.CateInfo;

/**
 * Parcelable creator for CateInfo; reading is delegated to the CateInfo Parcel constructor.
 */
public final class CateInfoCreator implements Parcelable.Creator<CateInfo> {
    /**
     * 序列化对象
     * @param source 包含要序列化对象数据的Parcel对象
     * @return 新的序列化对象
     */
	@Override
	public CateInfo createFromParcel(Parcel source) {
		return new CateInfo(source);
	}

    /**
     * 创建指定长度的序列化对象数组
     * @param size 指定的长度
     * @return 序列化对象数组
     */
	@Override
	public CateInfo[] newArray(int size) {
		return new CateInfo[size];
	}
}
