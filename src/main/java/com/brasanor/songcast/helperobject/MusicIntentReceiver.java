/*
 * Turns headphone-unplug and media-button broadcasts into action intents started on
 * PlaybackService. Only key-down events act, and each handled key maps to one service action:
 * pause, resume, skip or stop.
 */
package com.brasanor.songcast.helperobject;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.view.KeyEvent;

import com.brasanor.songcast.StreamMediaPlayer.PlaybackService;

/**
 * This class receives media button broadcasts and forwards them to the playback service
 */
public class MusicIntentReceiver extends WakefulBroadcastReceiver {
    private int headsetSwitch = 1;


    @Override
    public void onReceive(Context context, Intent intent) {
        // Unplugged headphones pause, as the media pause key does.
        if (intent.getAction().equals(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            context.startService(new Intent(context, PlaybackService.class).setAction("com.brasanor.songcast.PAUSE"));
        }
        //headset button pressed
        else if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            // The key event is read from the extras, and the broadcast is expected to carry one.
            KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            // Each press sends a down and an up event; acting only on down gives one action per
            // press.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return;
            }
            switch (event.getKeyCode()) {
                // The headset hook falls through, together with play/pause, to the pause action,
                // so none of these keys resumes playback.
                case KeyEvent.KEYCODE_HEADSETHOOK:

                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    Intent pauseIntent = new Intent(context, PlaybackService.class);
                    pauseIntent.setAction("com.brasanor.songcast.PAUSE");
                    context.startService(pauseIntent);


                    break;
                // Only the dedicated play key resumes.
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    Intent resumeIntent = new Intent(context, PlaybackService.class);
                    resumeIntent.setAction("com.brasanor.songcast.RESUME_PLAYING");
                    context.startService(resumeIntent);
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    Intent nextIntent = new Intent(context, PlaybackService.class);
                    nextIntent.setAction("com.brasanor.songcast.SKIP");
                    context.startService(nextIntent);

                    break;

                // Keys without a case, such as previous, do nothing.
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    Intent stopIntent = new Intent(context, PlaybackService.class);
                    stopIntent.setAction("com.brasanor.songcast.STOP_PLAYBACK");
                    context.startService(stopIntent);

                    break;
            }
        }
    }
}
