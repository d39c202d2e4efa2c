/*
 * Checks how CityListAdapter flattens a list of SectionItem into rows: each section gives one
 * header row followed by one row per item, so a title-only section plus a section of two items
 * makes four rows. getIndexPath maps a row to its section and level, 0 for a header and 1 for an
 * item, and getView returns a header view or a CityItemView to match.
 */
package app.ui.widget.sectioned;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.login.CityListAdapter;
import app.ui.widget.CityHeaderView;
import app.ui.widget.CityItemView;

import com.gartetor.R;
import com.gartetor.document.NamedInfo;
import com.gartetor.school.document.CityInfo;
import com.gartetor.school.document.SchoolInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The school picker's city list: each section is a header row followed by its items.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionedAdapterTest {
    private Activity activity;
    private CityListAdapter adapter;
    /**
     * Both items are kept so the tests can check that rows hand back these same objects.
     */
    private CityInfo beijing;
    private SchoolInfo school;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<SectionItem<NamedInfo, String>> sections = new ArrayList<SectionItem<NamedInfo, String>>();
        // A section with only a title still takes a header row, row 0.
        sections.add(new SectionItem<NamedInfo, String>("正在定位"));
        List<NamedInfo> cities = new ArrayList<NamedInfo>();
        beijing = new CityInfo();
        beijing.setName("北京");
        school = new SchoolInfo();
        school.setName("第一中学");
        cities.add(beijing);
        cities.add(school);
        // This section's header is row 1, 北京 is row 2 and 第一中学 is row 3.
        sections.add(new SectionItem<NamedInfo, String>("全国城市", cities));
        adapter = new CityListAdapter(sections, activity);
    }

    @After
    public void tearDown() {
        activity.finish();
    }

    @Test
    public void rowsAreHeadersFollowedByTheirItems() {
        assertEquals(4, adapter.getCount());
        // Row 1 is section 1's header at level 0, and getItem returns null for it; row 3 is an
        // item at level 1.
        IndexPath header = adapter.getIndexPath(1);
        assertEquals(1, header.getSection());
        assertEquals(0, header.getLevel());
        IndexPath second = adapter.getIndexPath(3);
        assertEquals(1, second.getLevel());
        assertSame(school, adapter.getItem(second));
        assertNull(adapter.getItem(header));
    }

    @Test
    public void headerRowsShowTheSectionTitleAndItemRowsTheName() {
        View head = adapter.getView(1, null, null);
        assertTrue(head instanceof CityHeaderView);
        assertTrue(head instanceof SectionView);
        assertEquals("全国城市", ((TextView) head.findViewById(R.id.tvName)).getText().toString());

        CityItemView city = (CityItemView) adapter.getView(2, null, null);
        assertEquals("北京", city.titleView.getText().toString());
        // The city row shows its indicator, while the school row, another NamedInfo, hides it.
        assertEquals(View.VISIBLE, city.indicatorView.getVisibility());
        assertSame(beijing, city.getTag());
        CityItemView schoolRow = (CityItemView) adapter.getView(3, null, null);
        assertEquals(View.GONE, schoolRow.indicatorView.getVisibility());
    }
}
