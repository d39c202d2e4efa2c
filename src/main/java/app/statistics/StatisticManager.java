/*
 * Queues statistic records in a StatisticDao and uploads them one at a time. addStatistic stores a
 * record and calls flush; when the network is available, flush asks the store for a record
 * matching the current uid and user name and passes it to submit, which starts a StatisticTask
 * unless one is still running. When a task finishes with the sent record, ResultListener deletes
 * that record and flushes again, so stored records drain in a chain. The AccountProvider supplies
 * the identity; without one, the uid is -1 and the user name is null.
 */
package app.statistics;

import app.asynctask.AsyncCallback;
import app.statistics.db.StatisticDao;
import app.util.DeviceInfo;
import app.util.NetworkUtils;

import android.content.Context;

import com.gartetor.statistics.dao.StatisticInfo;

import java.util.List;

import org.apache.http.NameValuePair;

public class StatisticManager {
	public Context context;

	public AccountProvider provider;

	public ResultListener listener;

	public StatisticDao store;

	public StatisticTask task;

	/**
	 * Shared instance; the context passed on the first getInstance call is kept for as long as the
	 * manager lives.
	 */
	public static StatisticManager instance;

	public String deviceInfo;

	public String extra;

	public StatisticManager(Context context) {
		this.context = context;
		listener = new ResultListener();
		store = StatisticDao.getInstance(context
				.getApplicationContext());
	}

	public static synchronized StatisticManager getInstance(Context context) {
		if (instance == null) {
			instance = new StatisticManager(context);
		}
		return instance;
	}

	public void addStatistic(Context context, StatisticInfo statisticInfo) {
		store.insert(statisticInfo);
		flush();
	}

	public void flush() {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			return;
		}
		StatisticInfo info = store.findByUser(
				getUid(), getUserName());
		submit(info);
	}

	/**
	 * A null info, meaning nothing matched in the store, starts no task; a call made while a task
	 * is running is dropped, and the running task's completion then flushes again and picks up
	 * what is still stored.
	 */
	public void submit(StatisticInfo info) {
		// only one upload task runs at a time
		if ((task == null || task.isFinished()) && info != null) {
			task = new StatisticTask(context.getApplicationContext());
			task.setListener(listener);
			task.execute(info);
		}
	}

	/**
	 * Model and OS of the device as a query string, worked out on the first call.
	 */
	public String getDeviceInfo() {
		if (deviceInfo == null) {
			List<NameValuePair> params = DeviceInfo.getBuildParams(context);
			params.addAll(DeviceInfo.getOsParams(context));
			deviceInfo = NetworkUtils.toQueryString(params);
		}
		return deviceInfo;
	}

	/**
	 * Extra text put on each record; null unless a caller has set it.
	 */
	public String getExtra() {
		return extra;
	}

	public void setProvider(AccountProvider provider) {
		this.provider = provider;
	}

	public String getUserName() {
		if (provider != null) {
			return provider.getUserName(context);
		}
		return null;
	}

	/**
	 * -1 when no provider is set; StatisticTask compares this value with a record's school id
	 * before sending that record.
	 */
	public int getUid() {
		if (provider != null) {
			return provider.getUid(context);
		}
		return -1;
	}

	class ResultListener implements AsyncCallback {

		public ResultListener() {
		}

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onUpdateProgress(Object message) {
		}

		@Override
		public void onPostExecute(Object result) {
			// Only a successful upload hands back the record; a failed one yields null, so the
			// record stays stored and no further flush is chained until the next addStatistic or
			// flush call.
			if (result != null && result instanceof StatisticInfo) {
				StatisticInfo info = (StatisticInfo) result;
				store.deleteById(info.getId());
				flush();
			}
		}
	}
}
