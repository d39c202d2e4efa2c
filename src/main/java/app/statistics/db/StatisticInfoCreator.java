/*
 * Rebuilds StatisticInfo objects from a Parcel through their Parcel constructor and allocates
 * typed arrays during Parcelable unmarshalling.
 */
package app.statistics.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.statistics.dao.StatisticInfo;

/**
 * 统计信息对象的Parcelable创建器
 */
public final class StatisticInfoCreator implements Parcelable.Creator<StatisticInfo> {

	@Override
	public StatisticInfo createFromParcel(Parcel source) {
		return new StatisticInfo(source);
	}

	@Override
	public StatisticInfo[] newArray(int size) {
		return new StatisticInfo[size];
	}
}
