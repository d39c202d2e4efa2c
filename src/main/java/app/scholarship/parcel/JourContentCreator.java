package app.scholarship.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.scholarship.document.JourContent;

/**
 * Parcelable creator for JourContent; reading is delegated to the JourContent Parcel constructor.
 */
public final class JourContentCreator implements Parcelable.Creator<JourContent> {
    /**
     * 序列化对象
     * @param source 包含要序列化对象数据的Parcel对象
     * @return 新的序列化对象
     */
	@Override
	public JourContent createFromParcel(Parcel source) {
		return new JourContent(source);
	}

    /**
     * 创建指定长度的序列化对象数组
     * @param size 指定的长度
     * @return 序列化对象数组
     */
	@Override
	public JourContent[] newArray(int size) {
		return new JourContent[size];
	}
}
