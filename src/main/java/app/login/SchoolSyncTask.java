/*
 * Background sync of schools, areas and cities into the local DAOs, with the source chosen by
 * AppFlags.closed. The closed path parses the full app list and, if anything came back, replaces
 * all three tables; the other path fetches by provinces, province or search word and applies
 * per-item add, update and delete markers. Both store a version in UserPreferences and keep the
 * valid schools in result, which onPostExecute hands to the listener.
 */
package app.login;

import android.content.Context;

import app.download.util.StringUtils;
import app.ApiUrls;
import app.AppFlags;
import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.document.bridge.RegionInfo;
import app.school.dao.AreaDao;
import app.school.dao.CityDao;
import app.school.dao.SchoolDao;
import app.util.ApiResponseParser;

import com.gartetor.document.NamedInfo;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.CityInfo;
import com.gartetor.school.document.SchoolInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SchoolSyncTask extends AsyncTask2<String, Void, Void> {

	public Context                          context;
	public AsyncCallback                    listener;
	public SchoolDao                        schoolDao;
	public AreaDao                          areaDao;
	public CityDao                          cityDao;
	public ArrayList<SchoolInfo>            schools;
	public ArrayList<AreaInfo>              areas;
	public ArrayList<RegionInfo>            changes    = null;
	/**
	 * Null when the server path sees the no-change marker; the listener then receives null.
	 */
	public List<NamedInfo>                  result;

	public SchoolSyncTask(Context context) {
		this.context = context;
		this.schoolDao = SchoolDao.getInstance(context);
		this.areaDao = AreaDao.getInstance(context);
		this.cityDao = CityDao.getInstance(context);
	}

	public final boolean saveSchools(List<SchoolInfo> schoolInfos) {
		boolean fail = true;
		for (SchoolInfo schoolInfo : schoolInfos) {
			fail = saveSchool(schoolInfo);
		}
		return fail;
	}

	public final List<NamedInfo> syncFromLocal() {
		schools = new ArrayList<SchoolInfo>();
		areas = new ArrayList<AreaInfo>();
		ArrayList<CityInfo> cities = new ArrayList<CityInfo>();
		ApiResponseParser.parseAreaList(ApiUrls.appSchoolsUrl, areas, schools, cities);
		// Tables are cleared only when the parse produced areas or schools, so an empty response
		// keeps the existing data.
		if (areas.size() > 0 || schools.size() > 0) {
			schoolDao.clearAll();
			areaDao.clearAreas();
			cityDao.clearCities();
			saveSchools(schools);
			for (CityInfo cityInfo : cities) {
				if (cityInfo.isValid()) {
					cityDao.insertCity(cityInfo);
				}
			}
			for (AreaInfo areaInfo : areas) {
				if (areaInfo.isValid()) {
					areaDao.insertArea(areaInfo);
				}
			}
		}
		// The version is saved even when nothing was parsed.
		UserPreferences.setVersion(context, ApiResponseParser.parseVersion(ApiUrls.allSchoolsUrl));
		return removeInvalid(new ArrayList<NamedInfo>(schools));
	}

	public List<SchoolInfo> getSchools() {
		return schools;
	}
	@Override
	public Void doInBackground(String... params) {
		// Parameters must arrive as type, value, stored version; fewer than three throws. In
		// closed mode they are read but not used.
		String type = params[0];
		String value = params[1];
		String deviceId = params[2];
		if (AppFlags.closed) {
			result = syncFromLocal();
		} else {
			result = syncFromServer(type, value, deviceId);
		}
		return null;
	}
	
	public void setListener(AsyncCallback listener) {
		this.listener = listener;
	}

	public List<NamedInfo> syncFromServer(String type, String value, String deviceId) {
		schools = new ArrayList<SchoolInfo>();
		areas = new ArrayList<AreaInfo>();
		changes = new ArrayList<RegionInfo>();
		ArrayList<CityInfo> cities = new ArrayList<CityInfo>();
		SyncErrorHolder holder = new SyncErrorHolder();

		try {
			// Encoding lets the value sit in the URL query, so "a b" becomes "a+b"; UTF-8 is
			// always available, so the catch is not reached in practice.
			value = URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// An unrecognised type leaves the URL empty and still passes it to the parser.
		String url = "";
		if ("provinces".equals(type)) {
			url = String.format(ApiUrls.provincesSchoolsUrl, value);
		} else if ("provinceId".equals(type)) {
			url = String.format(ApiUrls.provinceSchoolsUrl, value);
		} else if ("searchWord".equals(type)) {
			url = String.format(ApiUrls.searchSchoolsUrl, value);
		}
		// On this marker result the method returns before any write, so stored data and version
		// stay as they were.
		if ("数据为变化".equals(ApiResponseParser.parseAreaListByType(url, areas, schools, changes, cities, holder, type))) {
			return null;
		}
		// A searchWord sync writes nothing to the tables; it only refreshes the version and
		// returns the parsed schools.
		if ("provinces".equals(type) || "provinceId".equals(type)) {
			StringUtils.normalize(deviceId);
			if (areas.size() > 0) {
				for (AreaInfo areaInfo : areas) {
					if (areaInfo.isValid()) {
						// For areas the change kind is read from type, for cities from
						// shortName; both update and add are saved the same way.
						if (areaInfo.type.equals("update")) {
							areaDao.saveArea(areaInfo);
						} else if (areaInfo.type.equals("add")) {
							areaDao.saveArea(areaInfo);
						}
					}
				}
			}
			// Only the markers "update" and "add" are saved; any other marker leaves the school
			// untouched.
			if (schools.size() > 0) {
				for (SchoolInfo schoolInfo : schools) {
					if (schoolInfo.isValid()) {
						if (schoolInfo.getType().equals("update")) {
							schoolDao.saveSchool(schoolInfo);
						} else if (schoolInfo.getType().equals("add")) {
							schoolDao.saveSchool(schoolInfo);
						}
					}
				}
			}
			if (cities.size() > 0) {
				for (CityInfo cityInfo : cities) {
					if (cityInfo.isValid()) {
						if (cityInfo.getShortName().equals("update")) {
							cityDao.saveCity(cityInfo);
						} else if (cityInfo.getShortName().equals("add")) {
							cityDao.saveCity(cityInfo);
						}
					}
				}
			}
			// 增量更新删除数据
			if (!changes.isEmpty()) {
				for (RegionInfo change : changes) {
					if (change.getLevel() == RegionInfo.RegionLevel.Area
							&& change.getName().equals("delete")) {
						// The area's id is looked up before its row is deleted, so its schools can
						// be removed by area id first; province-level entries do the same against
						// the city tables.
						int areaUuid = change.getCode();
						int areaID = areaDao.getIdByUuid(areaUuid);
						schoolDao.deleteByArea(areaID);
						areaDao.deleteByUuid(areaUuid);
					} else if (change.getLevel() == RegionInfo.RegionLevel.Province
							&& change.getName().equals("delete")) {
						int cityUuid = change.getCode();
						int cityID = cityDao.getIdByUuid(cityUuid);
						schoolDao.deleteByCity(cityID);
						cityDao.deleteByUuid(cityUuid);
					} else if (change.getLevel() == RegionInfo.RegionLevel.School
							&& change.getName().equals("delete")) {
						int schoolUuid = change.getCode();
						schoolDao.deleteByUuid(schoolUuid);
					}
				}
			}
		}
		// 更新服务版本
		String version = "";
		// The parser's holder message becomes the stored version, with null turned into an empty
		// string.
		if (holder.message == null) {
			version = "";
		} else {
			version = holder.message;
		}
		UserPreferences.setVersion(context, version);

		return removeInvalid(new ArrayList<NamedInfo>(schools));
	}

	/**
	 * Removes in place and returns the same list; null passes through. The index steps back after
	 * each removal so the shifted element is checked: for [valid, bad, bad], i=1 removes a bad
	 * item and drops to 0, then i=1 removes the other.
	 */
	public final List<NamedInfo> removeInvalid(List<NamedInfo> items) {
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				if (!items.get(i).isValid()) {
					items.remove(i--);
				}
			}
		}
		return items;
	}

	public final boolean saveSchool(SchoolInfo schoolInfo) {
		if (schoolInfo.isValid()) {
			return schoolDao.insertSchool(schoolInfo);
		}
		return false;
	}

	@Override
	public void onPostExecute(Void v) {
		// The listener gets result after the superclass step; clearing context and listener
		// afterwards releases both, so an instance reports only once.
		super.onPostExecute(v);
		if (listener != null) {
			listener.onPostExecute(result);
		}
		context = null;
		listener = null;
	}

	public class SyncErrorHolder {

		public String message;
	}
}
