/*
 * Listens for spoken commands through the platform SpeechRecognizer, with this object as its own
 * listener. startListening schedules a check that waits until no music is playing and the
 * speakerphone is off, then starts a free-form session and solos the voice-call stream;
 * onReadyForSpeech or onError lifts the solo again. Each result candidate has its whitespace
 * removed and is matched by findMatch, which shows a toast for a known command. Listening restarts
 * after every result and after no-match, busy or timeout errors, so the loop runs until destroy is
 * called.
 */
package com.mitatra.stuffmerge.recognition;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

public class SpeechRecognition implements RecognitionListener{
	private Context mContext = null;
	private AudioManager mAudioManager = null;
	private SpeechRecognizer mSpeechRecognizer = null;
	private final Handler mHandler = new Handler();
	
	public SpeechRecognition(Context appContext) {
		mContext = appContext;
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(appContext);
		mSpeechRecognizer.setRecognitionListener(this);
	}
	
	public void startListening() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {			
				// The non-short-circuit | evaluates both checks; while either is true the same
				// runnable re-posts itself every 250 ms, so the session starts only once both are
				// false.
				if (mAudioManager.isMusicActive() | mAudioManager.isSpeakerphoneOn())
					mHandler.postDelayed(this, 250);
				else {
					Intent recognizerIntent = RecognizerIntent.getVoiceDetailsIntent(mContext);
					recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				    recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,Locale.getDefault().toLanguageTag());
				    recognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 12000);
				    // A restart can arrive while a session is still open, so any running session
				    // is cancelled before the new one starts.
				    mSpeechRecognizer.cancel();
				    mSpeechRecognizer.startListening(recognizerIntent);
				    // Solo is switched on here and switched off in onReadyForSpeech or onError,
				    // whichever comes first.
				    changeStreamMusic(true);		
				}
			}
		}, 250);
	}
	
	public void stopListening() {
		mSpeechRecognizer.stopListening();
	}
	
	@Override
	public void onBeginningOfSpeech() {
		
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
		
	}

	@Override
	public void onEndOfSpeech() {
		
	}

	@Override
	public void onError(int error) {
		changeStreamMusic(false);
		
		// Only these three errors restart the loop; any other error code leaves recognition
		// stopped until startListening is called again.
		if (error == SpeechRecognizer.ERROR_NO_MATCH | error == SpeechRecognizer.ERROR_RECOGNIZER_BUSY
				| error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
			startListening();
		}
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
		
	}

	@Override
	public void onPartialResults(Bundle partialResults) {
		
	}

	@Override
	public void onReadyForSpeech(Bundle params) {
		changeStreamMusic(false);
	}

	private void findMatch(String similarVersion) {
		// Input has no spaces, so "staff open" arrives as "staffopen": it contains "staff" and
		// then "open", and shows "open"; text without "staff" or "stff" is ignored.
		if (!(similarVersion.contains("staff") | similarVersion.contains("stff")))
			return;
		if (similarVersion.contains("open")) {
			Toast.makeText(mContext, "open", Toast.LENGTH_SHORT).show();
		} else if (similarVersion.contains("close")) 
			Toast.makeText(mContext, "close", Toast.LENGTH_SHORT).show();
		else if (similarVersion.contains("deleteall")) {
			Toast.makeText(mContext, "delete all", Toast.LENGTH_SHORT).show();
		} else if (similarVersion.contains("delete")) {
			Toast.makeText(mContext, "delete", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onResults(Bundle results) {
		ArrayList<String> strList = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		// Every candidate is matched on its own, so several alternatives in one result can each
		// show a toast.
		for (String com : strList) //remove all spaces from commands
			findMatch(com.replaceAll("\\s+", ""));
		
		startListening();
	}

	@Override
	public void onRmsChanged(float rmsdB) {
		
	}
	
	private void changeStreamMusic(boolean soloState) {
		mAudioManager.setStreamSolo(AudioManager.STREAM_VOICE_CALL, soloState);
	}

	public void destroy() {
		// A pending restart would find the fields below nulled.
		mHandler.removeCallbacksAndMessages(null);
		// The object cannot be reused after this; a new instance is needed to listen again.
		mSpeechRecognizer.destroy();
		mSpeechRecognizer = null;
		mAudioManager = null;
		mContext = null;
	}
}
