/*
 * Drives voice search end to end under Robolectric. setUp clears the static singletons and
 * restarts StandIn. The test then loads a synthetic PCM tone and a transcript into
 * SpeechRecognizer's static fields and clicks the district screen's microphone. It starts
 * SpeechActivity from the intent that click produced. Once the speech screen finishes on its own,
 * its result intent is handed back to the district screen, so the keyword box is checked only
 * after the full round trip.
 */
package com.gartetor.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.base.BaseApplication;
import app.login.ApiSyncManager;
import app.login.SchoolListManager;
import app.school.dao.AreaDao;
import app.school.dao.CityDao;
import app.school.dao.LibraryDatabase;
import app.school.dao.SchoolDao;

import com.gartetor.R;
import com.gartetor.school.SchoolDistrictActivity;
import com.iflytek.cloud.SpeechRecognizer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.SchoolData;
import standin.StandIn;

/**
 * Voice input: a search box's microphone opens the speech screen, which listens to the recording
 * the recognizer's stand-in is given and hands the recognized text back to the box.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SpeechActivityTest {

    @Before
    public void setUp() {
        // Clearing these static instances before StandIn.start() keeps singletons left by an
        // earlier test in the same process from being reused here.
        ApiSyncManager.instance = null;
        SchoolListManager.instance = null;
        LibraryDatabase.instance = null;
        SchoolDao.instance = null;
        AreaDao.instance = null;
        CityDao.instance = null;
        StandIn.start();
        SchoolData.clear();
    }

    /** One second of a loud 440 Hz tone, 16-bit mono PCM at 16 kHz. */
    private static byte[] tone() {
        // 32000 bytes hold 16000 samples of two bytes each, which is one second at 16 kHz.
        byte[] pcm = new byte[32000];
        for (int i = 0; i < 16000; i++) {
            // Amplitude 20000 stays below the 16-bit limit of 32767, so the short cast never
            // wraps. One cycle spans 16000/440, about 36.4 samples, so i = 9 lands near the first
            // peak: sin(2π·440·9/16000) ≈ 0.9999, giving a sample of about 19999.
            short sample = (short) (20000 * Math.sin(2 * Math.PI * 440 * i / 16000));
            // The low byte is written first and the high byte second, which is little-endian order
            // for 16-bit PCM.
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        return pcm;
    }

    @Test
    public void theMicrophoneFillsTheSearchBoxWithTheRecognizedText() {
        // Both fields are static, so they must be set before either activity is built.
        SpeechRecognizer.recording = tone();
        SpeechRecognizer.transcript = "清华大学";
        SchoolDistrictActivity district = Robolectric.buildActivity(SchoolDistrictActivity.class).setup().get();

        district.findViewById(R.id.ivSpeech).performClick();
        Intent request = shadowOf(district).getNextStartedActivity();
        assertEquals(SpeechActivity.class.getName(), request.getComponent().getClassName());

        SpeechActivity speech = Robolectric.buildActivity(SpeechActivity.class, request).setup().get();
        // These are checked right after setup, while listening is under way: the end button shows
        // and the speak button is hidden.
        assertEquals(View.VISIBLE, speech.endButton.getVisibility());
        assertEquals(View.GONE, speech.speakButton.getVisibility());

        // The speech screen finishes by itself once recognition completes, so the test waits for
        // that instead of pressing the end button.
        waitFor(speech::isFinishing, Duration.ofMillis(40));
        assertEquals(Activity.RESULT_OK, shadowOf(speech).getResultCode());
        Intent result = shadowOf(speech).getResultIntent();
        assertEquals("清华大学", result.getStringExtra("result"));

        // Robolectric does not pass results between activities, so the result is delivered to the
        // district screen explicitly, as its onActivityResult would receive it.
        shadowOf(district).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals("清华大学", district.keywordEdit.getText().toString());
        district.finish();
    }
}
