/*
 * Completion listener for the beep player: rewinds it to the start, so the next start() in
 * playBeepAndVibrate plays the beep from the beginning.
 */
package com.weldabex.qrcode;

import android.media.MediaPlayer;

class LoopPlaybackListener implements MediaPlayer.OnCompletionListener {
    final CaptureFragment fragment;

    LoopPlaybackListener(CaptureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.seekTo(0);
    }
}
