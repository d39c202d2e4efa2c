/*
 * Round-trips a fully populated SchoolInfo through an Android Parcel and its CREATOR, and asserts
 * that string, int and setter-only fields all come back equal; Robolectric provides a working
 * Parcel on the JVM.
 */
package com.gartetor.school.document;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchoolInfoParcelTest {

    @Test
    public void schoolSurvivesParcelThroughItsCreator() {
        SchoolInfo school = new SchoolInfo(12, "图书馆", "logo.png", "http://opac.example", "lib.example", 3, 4,
                "user note", "password note", "login note", "extra", 2, "http://cas.example", "tushuguan", "tsg");
        // uuid and sortOrder are not constructor arguments, so setting them here checks that the
        // parcel format also carries fields set after construction.
        school.setUuid(99);
        school.setSortOrder(7);

        Parcel parcel = Parcel.obtain();
        school.writeToParcel(parcel, 0);
        // Writing leaves the data position at the end, so rewinding to 0 lets createFromParcel
        // read from the first value.
        parcel.setDataPosition(0);
        SchoolInfo copy = SchoolInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(12, copy.getId());
        assertEquals("图书馆", copy.getName());
        assertEquals("http://opac.example", copy.getOpacUrl());
        assertEquals(3, copy.getAreaId());
        assertEquals(4, copy.getCityId());
        assertEquals("password note", copy.getPasswordNote());
        assertEquals("extra", copy.getExtendfield());
        assertEquals("tsg", copy.getSimPin());
        assertEquals(99, copy.getUuid());
        assertEquals(2, copy.getLoginWay());
        assertEquals("http://cas.example", copy.getCasUrl());
        assertEquals(7, copy.getSortOrder());
    }
}
