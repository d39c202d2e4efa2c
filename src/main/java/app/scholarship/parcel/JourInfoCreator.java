package app.scholarship.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.scholarship.document.JourInfo;

/**
 * Parcelable creator for JourInfo; reading is delegated to the JourInfo Parcel constructor.
 */
public final class JourInfoCreator implements Parcelable.Creator<JourInfo> {
    /**
     * 序列化对象
     * @param source 包含要序列化对象数据的Parcel对象
     * @return 新的序列化对象
     */
	@Override
	public JourInfo createFromParcel(Parcel source) {
		return new JourInfo(source);
	}

    /**
     * 创建指定长度的序列化对象数组
     * @param size 指定的长度
     * @return 序列化对象数组
     */
	@Override
	public JourInfo[] newArray(int size) {
		return new JourInfo[size];
	}
}
