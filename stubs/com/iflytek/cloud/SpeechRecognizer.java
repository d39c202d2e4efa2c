package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the iFlytek speech recognizer, which no registry serves. It turns a given recording
 * into the recognizer's callbacks on the main thread, in real time: the beginning of speech, the
 * volume of each 40 ms of sound, the end, then the dictation of the recording's text as one result
 * and the closing empty one. A test sets {@link #recording} (16-bit mono PCM at 16 kHz) and
 * {@link #transcript}; with no recording the listener gets error 10118 (no speech).
 */
public class SpeechRecognizer {

    public static final int SUCCESS = 0;
    public static final int ERROR_NO_SPEECH = 10118;
    /** 40 ms of 16-bit samples at 16 kHz. */
    static final int CHUNK = 1280;
    static final int CHUNK_MS = 40;

    public static volatile byte[] recording;
    public static volatile String transcript;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;
    private int sn;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        final SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(SUCCESS);
                }
            });
        }
        return recognizer;
    }

    public int startListening(final RecognizerListener listener) {
        cancel();
        this.listener = listener;
        final byte[] pcm = recording;
        if (pcm == null || pcm.length == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new SpeechError(ERROR_NO_SPEECH, "您好像没有说话哦"));
                }
            });
            return SUCCESS;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
            }
        });
        int chunks = (pcm.length + CHUNK - 1) / CHUNK;
        for (int i = 0; i < chunks; i++) {
            final int from = i * CHUNK;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    byte[] data = new byte[Math.min(CHUNK, pcm.length - from)];
                    System.arraycopy(pcm, from, data, 0, data.length);
                    listener.onVolumeChanged(volume(data), data);
                }
            }, (long) i * CHUNK_MS);
        }
        handler.postDelayed(finish, (long) chunks * CHUNK_MS);
        return SUCCESS;
    }

    /** Ends the recording now; the text is still recognized. */
    public void stopListening() {
        if (listener != null && handler.hasCallbacks(finish)) {
            handler.removeCallbacksAndMessages(null);
            handler.post(finish);
        }
    }

    /** Drops the recording without a result. */
    public void cancel() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            RecognizerListener target = listener;
            listener = null;
            if (target == null) {
                return;
            }
            target.onEndOfSpeech();
            String text = transcript == null ? "" : transcript;
            target.onResult(new RecognizerResult(dictation(++sn, false, text)), false);
            target.onResult(new RecognizerResult(dictation(++sn, true, "")), true);
        }
    };

    /** The volume the SDK reports, 0 to 30: the chunk's RMS amplitude, 30 at 10000 and above. */
    static int volume(byte[] data) {
        long sum = 0;
        int n = data.length / 2;
        for (int i = 0; i < n; i++) {
            int sample = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
            sum += (long) sample * sample;
        }
        double rms = n == 0 ? 0 : Math.sqrt((double) sum / n);
        return (int) Math.min(30, rms * 30 / 10000);
    }

    /** The SDK's dictation JSON: sn, ls (last), bg, ed and the words (ws) with one candidate each. */
    static String dictation(int sn, boolean last, String text) {
        try {
            JSONArray ws = new JSONArray();
            if (!text.isEmpty()) {
                JSONArray cw = new JSONArray().put(new JSONObject().put("w", text).put("sc", 0));
                ws.put(new JSONObject().put("bg", 0).put("cw", cw));
            }
            return new JSONObject().put("sn", sn).put("ls", last).put("bg", 0).put("ed", 0)
                    .put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
