package app.scholarship.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.scholarship.document.NPCategoryInfo;

/**
 * Parcelable creator for NPCategoryInfo; reading is delegated to the NPCategoryInfo Parcel
 * constructor.
 */
public final class NPCategoryInfoCreator implements Parcelable.Creator<NPCategoryInfo> {
    /**
     * 序列化对象
     * @param source 包含要序列化对象数据的Parcel对象
     * @return 新的序列化对象
     */
	@Override
	public NPCategoryInfo createFromParcel(Parcel source) {
		return new NPCategoryInfo(source);
	}

    /**
     * 创建指定长度的序列化对象数组
     * @param size 指定的长度
     * @return 序列化对象数组
     */
	@Override
	public NPCategoryInfo[] newArray(int size) {
		return new NPCategoryInfo[size];
	}
}
