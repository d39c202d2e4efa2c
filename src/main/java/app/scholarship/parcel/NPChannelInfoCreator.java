package app.scholarship.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.NPChannelInfo;

/**
 * Parcelable creator for NPChannelInfo; reading is delegated to the NPChannelInfo Parcel
 * constructor.
 */
public final class NPChannelInfoCreator implements Parcelable.Creator<NPChannelInfo> {
    /**
     * 序列化对象
     * @param source 包含要序列化对象数据的Parcel对象
     * @return 新的序列化对象
     */
	@Override
	public NPChannelInfo createFromParcel(Parcel source) {
		return new NPChannelInfo(source);
	}

    /**
     * 创建指定长度的序列化对象数组
     * @param size 指定的长度
     * @return 序列化对象数组
     */
	@Override
	public NPChannelInfo[] newArray(int size) {
		return new NPChannelInfo[size];
	}
}
