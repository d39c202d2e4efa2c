package app.scholarship.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.NewsSearchResult;

/**
 * Parcelable creator for NewsSearchResult; reading is delegated to the NewsSearchResult Parcel
 * constructor.
 */
public final class NewsSearchResultCreator implements Parcelable.Creator<NewsSearchResult> {
    /**
     * 序列化对象
     * @param source 包含要序列化对象数据的Parcel对象
     * @return 新的序列化对象
     */
	@Override
	public NewsSearchResult createFromParcel(Parcel source) {
		return new NewsSearchResult(source);
	}

    /**
     * 创建指定长度的序列化对象数组
     * @param size 指定的长度
     * @return 序列化对象数组
     */
	@Override
	public NewsSearchResult[] newArray(int size) {
		return new NewsSearchResult[size];
	}
}
