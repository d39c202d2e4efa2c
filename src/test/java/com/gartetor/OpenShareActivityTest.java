/*
 * Opens OpenShareActivity with an ACTION_VIEW intent carrying a share link, and checks what it
 * starts once it resolves the link's id. setUp clears WebAppData, and each test puts into
 * sharedParams only the ids it expects to resolve. open() waits until the activity finishes
 * itself. A known id must start an ACTION_VIEW on ShareConfig.SHARE_SCHEME followed by that id's
 * parameters, while an unknown id starts nothing.
 */
package com.gartetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.waitFor;

import android.content.Intent;
import android.net.Uri;

import app.share.ShareConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;
import standin.WebAppData;

/**
 * A shared link opened from outside: its id is resolved by the server and what it names is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenShareActivityTest {

    @Before
    public void startServer() {
        StandIn.start();
        WebAppData.clear();
    }

    static OpenShareActivity open(String link) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        OpenShareActivity activity = Robolectric.buildActivity(OpenShareActivity.class, intent).setup().get();
        // The activity finishes after resolving the link, so waiting for isFinishing ensures any
        // start it makes has already been recorded.
        waitFor(activity::isFinishing);
        return activity;
    }

    @Test
    public void aSharedLinkOpensWhatItsParametersName() throws Exception {
        // Id "k7Qz" maps to "type=3&id=1024", so a link ending id=k7Qz must open SHARE_SCHEME +
        // "type=3&id=1024".
        WebAppData.sharedParams.put("k7Qz", "type=3&id=1024");

        Intent opened = shadowOf(open("http://share.example/s?id=k7Qz")).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse(ShareConfig.SHARE_SCHEME + "type=3&id=1024"), opened.getData());
    }

    @Test
    public void anUnknownLinkOpensNothing() throws Exception {
        // "gone" is absent from sharedParams after clear, so no activity is started.
        assertNull(shadowOf(open("http://share.example/s?id=gone")).getNextStartedActivity());
    }
}
