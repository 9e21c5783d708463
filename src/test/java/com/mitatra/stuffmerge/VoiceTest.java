/*
 * Tests SpeechRecognition against Robolectric's shadow recogniser. It listens continuously, turns
 * recognised commands into toasts, and restarts listening after results and recoverable errors. A
 * restart shows up as a new recogniser intent, so the checks compare intent identity before and
 * after each event.
 */
package com.mitatra.stuffmerge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.mitatra.stuffmerge.recognition.SpeechRecognition;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    private ShadowSpeechRecognizer mRecognizer;

    private Intent listened() {
        // Restarts appear after a short delay, so 300 ms of looper time passes before the last
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return mRecognizer.getLastRecognizerIntent();
    }

    private Intent say(String... phrases) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(phrases)));
        mRecognizer.triggerOnResults(results);
        return listened();
    }

    @Test
    public void commandsShowTheirWordAndRecoverableErrorsListenAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers a web-search voice activity with the details meta-data, so any lookup of that
        // intent during listening finds one.
        ResolveInfo voiceSearch = new ResolveInfo();
        voiceSearch.activityInfo = new ActivityInfo();
        voiceSearch.activityInfo.packageName = "org.example.voice";
        voiceSearch.activityInfo.name = "org.example.voice.Search";
        voiceSearch.activityInfo.metaData = new Bundle();
        voiceSearch.activityInfo.metaData.putString(RecognizerIntent.DETAILS_META_DATA, "org.example.voice.Details");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_WEB_SEARCH), voiceSearch);

        SpeechRecognition recognition = new SpeechRecognition(app);
        recognition.startListening();
        mRecognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        Intent intent = listened();
        assertNotNull(intent);
        // "staff" here and "stff" below are both accepted before the command, and the toast shows
        // only the command word.
        assertNotSame(intent, say("staff open"));
        assertEquals("open", ShadowToast.getTextOfLatestToast());
        say("stff delete all");
        assertEquals("delete all", ShadowToast.getTextOfLatestToast());
        // Neither "open the close" nor "delete" is shown as a command, so the toast count stays at
        // 2.
        intent = say("open the close", "delete");
        assertEquals(2, ShadowToast.shownToastCount());

        for (int error : new int[] {SpeechRecognizer.ERROR_NO_MATCH, SpeechRecognizer.ERROR_RECOGNIZER_BUSY,
                SpeechRecognizer.ERROR_SPEECH_TIMEOUT}) {
            mRecognizer.triggerOnError(error);
            assertNotSame(intent, intent = listened());
        }
        // A network error is not retried, so the intent stays the same.
        mRecognizer.triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        assertSame(intent, listened());

        // A restart still pending when the recogniser is destroyed does not run.
        mRecognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        // Destroying within the 300 ms window must cancel the restart that the no-match error
        // queued.
        recognition.destroy();
        assertSame(intent, listened());
    }
}
