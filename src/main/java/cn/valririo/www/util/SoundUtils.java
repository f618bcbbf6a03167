package cn.valririo.www.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import java.util.Locale;

/**
 * Sounds and spoken prompts: play(context, rawRes) plays a raw sound once, speak(context, text)
 * reads the text aloud in Chinese (the engine starts on first use and speaks once it is ready),
 * showToast(context, text) shows a short toast.
 */
public class SoundUtils {

    private static TextToSpeech tts;
    private static boolean ttsReady;
    private static String pendingText;

    public static void play(Context context, int rawRes) {
        MediaPlayer player = MediaPlayer.create(context, rawRes);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }

    public static synchronized void speak(Context context, String text) {
        if (tts == null) {
            pendingText = text;
            tts = new TextToSpeech(context.getApplicationContext(), status -> {
                synchronized (SoundUtils.class) {
                    ttsReady = status == TextToSpeech.SUCCESS;
                    if (ttsReady) {
                        tts.setLanguage(Locale.CHINESE);
                        if (pendingText != null) {
                            tts.speak(pendingText, TextToSpeech.QUEUE_ADD, null, "prompt");
                            pendingText = null;
                        }
                    }
                }
            });
            return;
        }
        if (ttsReady) {
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, "prompt");
        } else {
            pendingText = text;
        }
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
