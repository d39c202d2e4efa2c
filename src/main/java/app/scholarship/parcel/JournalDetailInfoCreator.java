package app.scholarship.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.scholarship.document.JournalDetailInfo;

/**
 * Parcelable creator for JournalDetailInfo; reading is delegated to the JournalDetailInfo Parcel
 * constructor.
 */
public final class JournalDetailInfoCreator implements Parcelable.Creator<JournalDetailInfo> {
    /**
     * 序列化对象
     * @param source 包含要序列化对象数据的Parcel对象
     * @return 新的序列化对象
     */
	@Override
	public JournalDetailInfo createFromParcel(Parcel source) {
		return new JournalDetailInfo(source);
	}

    /**
     * 创建指定长度的序列化对象数组
     * @param size 指定的长度
     * @return 序列化对象数组
     */
	@Override
	public JournalDetailInfo[] newArray(int size) {
		return new JournalDetailInfo[size];
	}
}
