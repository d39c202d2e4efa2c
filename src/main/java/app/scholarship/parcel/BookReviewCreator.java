package app.scholarship.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.scholarship.document.BookReview;

/**
 * Parcelable creator for BookReview; reading is delegated to the BookReview Parcel constructor.
 */
public final class BookReviewCreator implements Parcelable.Creator<BookReview> {
    /**
     * 序列化对象
     * @param source 包含要序列化对象数据的Parcel对象
     * @return 新的序列化对象
     */
	@Override
	public BookReview createFromParcel(Parcel source) {
		return new BookReview(source);
	}

    /**
     * 创建指定长度的序列化对象数组
     * @param size 指定的长度
     * @return 序列化对象数组
     */
	@Override
	public BookReview[] newArray(int size) {
		return new BookReview[size];
	}
}
