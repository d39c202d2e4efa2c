/*
 * Loads the user's collection list in the background and pushes each entry to the callback as a
 * progress update. The string parameter selects a resource type, and a blank one means 5. Type 5
 * deletes fixed sites, then saves and merges in any bundled fixed channels that are missing, and
 * publishes only certain entry types. Guests with no stored entries of type 2 or 4 get preset
 * collections parsed, saved and published. Each run ends by backing up site covers unless a
 * preference says that was already done, and the DAO must be set through setCollectionDao before
 * execution.
 */
package app.rss.task;

import app.ApiUrls;
import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.download.util.StringUtils;
import app.cache.CachePaths;
import app.collections.db.CollectionsDao;
import app.collections.db.RssPreferences;
import app.login.UserPreferences;
import app.note.draw.FileSizeFormatter;
import app.util.ApiResponseParser;
import app.util.AppLog;
import app.util.AppUtils;

import android.content.Context;
import android.text.format.DateFormat;

import com.gartetor.R;
import com.gartetor.document.RssCollectionsInfo;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * 异步加载收藏列表
 *
 */

public class CollectionSyncTask
		extends AsyncTask2<String, RssCollectionsInfo, Boolean> {
	public static final String TAG = "M";

	public Context context;
	public CollectionsDao collectionDao;
	public AsyncCallback listener;

	public CollectionSyncTask(Context context) {
		this.context = context;
	}

	public boolean loaded = false;

	@Override
	public void notifyPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

	// 站点封面转存，名字为站点id
	public static void backUpSiteCover(RssCollectionsInfo info) {
		// Null ids and ids with the fixed_site_id prefix are skipped, so bundled channels never
		// get a cover copy.
		String siteID = info.getAuthor();
		if (siteID == null || siteID.startsWith("fixed_site_id")) {
			AppLog.info(TAG, "fixed site or siteid null, do not backup");
			return;
		}

		String toPath = CachePaths.getSiteCoverPath(siteID);
		File toFile = new File(toPath);
		// An existing target is never overwritten. The copy happens only when the target is absent
		// and the raw cached image exists.
		if (!toFile.exists()) {
			String fromPath = CachePaths.getRawImagePath(siteID);
			File fromFile = new File(fromPath);
			if (fromFile.exists()) {
				AppLog.info(TAG, "back up site cover success! " + "path from:" + fromPath + ", to" + toFile.getAbsolutePath());
				FileSizeFormatter.copyFile(fromFile, toFile.getParentFile(), toFile.getName());
			} else {
				AppLog.info(TAG, "back up site cover failed! cover from not exist! " + "path from:" + fromPath);
			}
		} else {
			AppLog.info(TAG, "back up site cover failed! cover to exist! " + "path to:" + toFile.getAbsolutePath());
		}
	}

	public void backUpAllSiteCovers() {
		// The preference flag makes this a one-time pass. The flag is set only after the loop
		// finishes, so a null list or an exception leaves it unset and the pass runs again on the
		// next sync.
		if (!RssPreferences.isMySiteCoverMoved(context)) {

			List<RssCollectionsInfo> rssList = collectionDao.getAllCollections();
			AppLog.info(TAG, "backUpAllSiteCover start");

            if(rssList == null) {
                AppLog.info(TAG, "backUpAllSiteCover failed, collections is null");
                return;
            }
            for (RssCollectionsInfo info : rssList) {
                backUpSiteCover(info);
            }
            AppLog.info(TAG, "backUpAllSiteCover finish");
            RssPreferences.markMySiteCoverMoved(context);

		}
	}

	@Override
	public Boolean doInBackground(String... params) {

		// Blank input means type 5. Any other value must parse as an int, or Integer.valueOf
		// throws NumberFormatException.
		int type = 5;
		String stype = params[0];
		if (!StringUtils.isBlank(stype)) {
			type = Integer.valueOf(stype);
		}

		String source = UserPreferences.getUsername(context);
		int schoolId = UserPreferences.getSchoolId(context);
		List<RssCollectionsInfo> collections = null;
		if (type == 5) {

			// Runs before the query so the list read below reflects the removal; bundled fixed
			// channels missing from it are then saved again below.
			collectionDao.deleteFixedSites();// 删除固定的站点频道

			// An empty username or "guest" selects the guest query. Any other name loads that
			// user's entries for the school.
			if (!source.equals("") && !source.equals("guest")) {
				collections = collectionDao.getCollectionsBySchool(schoolId,
						source);
			} else {
				collections = collectionDao.getGuestCollections(schoolId);
			}

			// With nothing stored, the whole bundled list is saved and used. Otherwise only the
			// bundled channels missing from the list are saved and inserted.
			if (collections == null || collections.size() == 0) {
				collections = loadAndStoreFixedChannels(schoolId, source);
			}
			else {
				mergeFixedChannels(schoolId, source, collections); // 将缺少的固定频道按顺序插入列表
			}

		} else {
			if (!source.equals("") && !source.equals("guest")) {
				collections = collectionDao
						.getCollectionsByResourceTypes(new int[] {type}, schoolId, source);
			} else {
				collections = collectionDao.getGuestCollectionsByResourceTypes(
						new int[] {type}, schoolId);
			}
		}

		if (collections != null) {
			if (collections.size() > 0) {
				for (RssCollectionsInfo info : collections) {
					// Cancelling stops publishing mid-list, but the method still clears the list
					// and backs up covers.
					if (this.isCancelled()) {
						break;
					}

					// type 为 5 时只推送这些类型的站点
					boolean bFixedSite = type == 5 && (info.getType() == 15 || info.getType() == 0 || info.getType() == 5 || info.getType() == 17 || info.getType() == 16 || info.getType() == 10);
					if (bFixedSite) {
						this.publishProgress(info);
					}
					else if (type != 5) {
						this.publishProgress(info);
					}
				}

			} else {
				// 未登录且没有数据时加载预置数据
				if (source.equals("") || source.equals("guest")) {
					// Type 4 parses audio presets and type 2 parses channel presets. Each parsed
					// entry is stamped and saved before it is published.
					if (type == 4) {
						String responseText = ApiUrls.audioPresetUrl;
						collections = ApiResponseParser.parseAudioCollections(responseText);
					} else if (type == 2) {
						String responseText = ApiUrls.npScsUrl;
						collections = ApiResponseParser.parseChannelCollections(responseText);
					}

					for (RssCollectionsInfo info : collections) {
						saveCollection(info);
						this.publishProgress(info);

					}
				}
			}

			collections.clear();
		}

		// 备份站点封面
		backUpAllSiteCovers();

		// Always returns false, whether or not entries were found or the task was cancelled.
		return false;
	}

	public final List<RssCollectionsInfo> loadFixedChannels(int schoolId,
			String userKey) {
		// Reads the whole bundled fixed_channels raw resource into a string and parses it, so each
		// call yields new entry objects.
		String responseText = AppUtils
				.readStreamToString(context.getResources().openRawResource(
						R.raw.fixed_channels));
		List<RssCollectionsInfo> data = ApiResponseParser
				.parseCollections(responseText);

		return data;
	}

	public void saveCollection(RssCollectionsInfo info) {
		// Stamps the entry with today's date as yyyy-MM-dd in link, the instant in date, a zero
		// read count, and the current user and school, then saves it.
		long time = System.currentTimeMillis();
		info.setLink(
				DateFormat.format("yyyy-MM-dd", new Date(time)).toString());
		info.setDate(time);
		info.setReadCount(0);

		String username = UserPreferences.getUsername(context);
		int level = UserPreferences.getSchoolId(context);
		info.setLevel(level);
		info.setSource(username);

		collectionDao.save(info);
	}

	public List<RssCollectionsInfo> loadAndStoreFixedChannels(int schoolId,
			String userKey) {
		List<RssCollectionsInfo> data = loadFixedChannels(schoolId, userKey);
		// Entries are saved as parsed, without the user or date stamps that saveCollection adds.
		for (RssCollectionsInfo info : data) {
			if (collectionDao != null) {
				collectionDao.save(info);
			}
		}
		return data;
	}

	public void mergeFixedChannels(int schoolId, String userKey,
			List<RssCollectionsInfo> collections) {
		int index = 0;
		List<RssCollectionsInfo> fixedChannels = loadFixedChannels(schoolId,
				userKey);
		for (RssCollectionsInfo info : fixedChannels) {
			boolean isFound = findAndUpdateCollection(collections,
					info.getAuthor(), info.getCover());
			if (!isFound) {
				if (collectionDao != null) {
					collectionDao.save(info);
				}
				index = 0;
				// Index counts the leading entries whose state is not greater than the new one's,
				// so the new entry lands after equal states. For example, states [1,2,5] and new
				// state 2 give index 2, between 2 and 5. The scan stops at the first larger state,
				// so the list must already be ordered by state.
				for (RssCollectionsInfo collectionsInfo : collections) {
					if (info.getState() >= collectionsInfo.getState())
						index += 1;
					else
						break;
				}
				collections.add(index, info);
			}
		}
	}

	public final boolean findAndUpdateCollection(
			List<RssCollectionsInfo> collections, String id, String cover) {
		boolean isFound = false;
		for (RssCollectionsInfo info : collections) {
			// Matches on author id only, and the first match ends the scan. A non-null cover that
			// differs is written to the entry and through the DAO; a null cover leaves it
			// unchanged.
			if (id.equals(info.getAuthor())) {
				isFound = true;
				if (cover != null && !cover.equals(info.getCover())) {
					info.setCover(cover);
					collectionDao.update(info, info);
				}
				break;
			}
		}
		return isFound;
	}

	@Override
	public void onProgressUpdate(RssCollectionsInfo... syncedCollection) {
		// Entries already queued when the task is cancelled are dropped here.
		if (this.isCancelled()) {
			return;
		}

		RssCollectionsInfo info = syncedCollection[0];

		if (listener != null) {
			listener.onUpdateProgress(info);
		}

	}

	@Override
	public void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if (listener != null) {
			listener.onPostExecute(result);
		}

		context = null;
		listener = null;
	}

	@Override
	public void setCallback(AsyncCallback listener) {
		this.listener = listener;
	}

	public void setCollectionDao(CollectionsDao collectionDao) {
		this.collectionDao = collectionDao;
	}

}
