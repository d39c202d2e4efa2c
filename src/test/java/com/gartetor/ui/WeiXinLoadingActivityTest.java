/*
 * Checks that WeiXinLoadingActivity, opened with a book's d value, dx number and language flag,
 * forwards to BookDetailActivity and then finishes. setUp restarts StandIn and seeds one book in
 * ScholarData whose dxid matches the intent's dx number. The test idles the main looper until a
 * started activity appears. It then reads the forwarded intent's type, detail URL, JSON and
 * download link.
 */
package com.gartetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.idleUntil;

import android.content.Intent;

import app.base.BaseApplication;

import com.gartetor.document.BookDetailUrlInfo;
import com.gartetor.scholarship.ui.BookDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import standin.ScholarData;
import standin.StandIn;

/** A book link from WeChat (through a message or a web page) is looked up and opens the book's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WeiXinLoadingActivityTest {

    @Before
    public void setUp() {
        StandIn.start();
        ScholarData.clear();
        // dxid 000123 must match the KEY_DX_NUMBER extra sent below, and the title set here is
        // what the forwarded JSON is checked for.
        ScholarData.Book book = new ScholarData.Book();
        book.dxid = "000123";
        book.title = "围城";
        book.author = "钱锺书";
        book.subject = "小说";
        book.year = 1991;
        book.isbn = "9787020090006";
        book.downloadable = true;
        ScholarData.books.add(book);
    }

    @Test
    public void aWeChatBookLinkOpensTheBooksDetail() throws Exception {
        // what a message's or a web page's book link sends (ResourceOpener.openWeiXinBook)
        Intent sent = new Intent(RuntimeEnvironment.getApplication(), WeiXinLoadingActivity.class);
        sent.putExtra(BookDetailActivity.KEY_D, "b-1");
        sent.putExtra(BookDetailActivity.KEY_DX_NUMBER, "000123");
        sent.putExtra(BookDetailActivity.KEY_LANGUAGE_CHINESE, true);
        sent.putExtra("_key_WeiXinLoading_type", 1);

        WeiXinLoadingActivity loading = Robolectric.buildActivity(WeiXinLoadingActivity.class, sent).setup().get();
        ShadowActivity shadow = shadowOf(loading);
        // idleUntil runs the main looper until peekNextStartedActivity sees an intent. Peeking
        // leaves the intent queued, so getNextStartedActivity can take it on the next line.
        idleUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent detail = shadow.getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5, detail.getIntExtra("type", 0));
        // The detail URL carries the dx number and the d value together, in that order.
        assertTrue(detail.getStringExtra("detailUrl").contains("dxNumber=000123&d=b-1"));
        assertTrue(detail.getStringExtra("jsonString").contains("围城"));
        BookDetailUrlInfo links = detail.getParcelableExtra("bookDetailUrlInfo");
        // The expected download link contains the dx number 000123 as its file name.
        assertEquals("http://book.m.portal.example/download/000123.pdf", links.getDownUrl());
        assertTrue(loading.isFinishing());
    }
}
