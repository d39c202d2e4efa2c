/*
 * Checks SchoolSyncTask's two paths against SchoolData, which offers one region with three
 * schools, one of them having school id 0. Both syncFromServer and syncFromLocal return only the
 * two schools with non-zero ids, in order. The server path also stores those two schools and
 * version "7". The local path stores the region as one city of level 1.
 */
package app.login;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.school.dao.AreaDao;
import app.school.dao.CityDao;
import app.school.dao.LibraryDatabase;
import app.school.dao.SchoolDao;

import com.gartetor.document.NamedInfo;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SchoolData;
import standin.StandIn;

/**
 * The school sync hands on the schools it synced (the valid ones), on both of its paths.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolSyncTaskTest {

    private Context context;

    @Before
    public void setUp() {
        // Resetting the database and DAO singletons makes each test sync into a fresh database.
        LibraryDatabase.instance = null;
        SchoolDao.instance = null;
        AreaDao.instance = null;
        CityDao.instance = null;
        context = RuntimeEnvironment.getApplication();
        StandIn.start();
        SchoolData.clear();
        SchoolData.version = "7";
        SchoolData.Region beijing = new SchoolData.Region();
        beijing.id = 11;
        beijing.provinceId = 110000;
        beijing.name = "北京";
        beijing.pinyin = "beijing";
        beijing.type = "add";
        beijing.schools.add(school(101, "北京大学", "beijingdaxue"));
        beijing.schools.add(school(102, "清华大学", "qinghuadaxue"));
        // School id 0 is the one left out of both results.
        beijing.schools.add(school(0, "没有编号的学校", "meiyoubianhao"));
        SchoolData.regions.add(beijing);
    }

    private static SchoolData.School school(int schoolId, String name, String pinyin) {
        SchoolData.School school = new SchoolData.School();
        // The row id is the school id plus 1000, so 101 gives 1101. The ids asserted later, 101
        // and 102, are therefore school ids, not row ids.
        school.id = schoolId + 1000;
        school.schoolId = schoolId;
        school.areaId = 3;
        school.name = name;
        school.pinyin = pinyin;
        school.type = "add";
        school.loginNote = "";
        return school;
    }

    @Test
    public void serverSyncKeepsTheSyncedValidSchools() {
        List<NamedInfo> result = new SchoolSyncTask(context).syncFromServer("provinces", "Y", "");

        assertEquals(2, result.size());
        assertEquals("北京大学", result.get(0).getName());
        assertEquals("清华大学", result.get(1).getName());
        assertEquals(2, SchoolDao.getInstance(context).listAll().size());
        assertEquals("7", UserPreferences.getVersion(context));
    }

    @Test
    public void localSyncKeepsTheSyncedValidSchools() {
        List<NamedInfo> result = new SchoolSyncTask(context).syncFromLocal();

        assertEquals(2, result.size());
        assertEquals(101, result.get(0).getId());
        assertEquals(102, result.get(1).getId());
        // The single region is stored as one city of level 1.
        assertEquals(1, CityDao.getInstance(context).getCitiesByLevel(1).size());
    }
}
