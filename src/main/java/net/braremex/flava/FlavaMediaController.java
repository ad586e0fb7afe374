/*
 * Holds one shared MediaPlayer and one MediaRecorder for voice clips, created lazily through
 * getInstance. startRec builds a fresh recorder for each clip, and stopRec or stopRecAndInit ends
 * it. startPlay either resumes the existing player or prepares a new one for a path. It routes
 * completion through a fixed listener to a replaceable callback. init releases both objects. Many
 * methods call player or recorder directly, so they need the matching start or prepare call first.
 */
package net.braremex.flava;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.IOException;

import net.braremex.flava.util.Logger;

public class FlavaMediaController {
    /**
     * The single instance, created by the first getInstance call.
     */
    static FlavaMediaController instance;
    private MediaPlayer player;
    private MediaRecorder recorder;
    private MediaPlayer.OnCompletionListener onCompletion;
    private String file;
    /**
     * Set by startPlay and stopPlay or the setter only; pausePlay, playPause and track completion
     * leave it unchanged.
     */
    private boolean nowPlaying = false;

    public static FlavaMediaController getInstance() {
        if (instance == null)
            instance = new FlavaMediaController();
        return instance;
    }

    //region State
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public int getDuration() {
        return player.getDuration();
    }

    public String getFile() {
        return file;
    }

    public MediaPlayer.OnCompletionListener getOnCompletion() {
        return onCompletion;
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    public MediaRecorder getRecorder() {
        return recorder;
    }

    public boolean isNowPlaying() {
        return nowPlaying;
    }

    public void setNowPlaying(boolean nowPlaying) {
        this.nowPlaying = nowPlaying;
    }

    public void setOnCompletion(MediaPlayer.OnCompletionListener onCompletion) {
        this.onCompletion = onCompletion;
    }

    public void setPlayer(MediaPlayer player) {
        this.player = player;
    }

    public void setRecorder(MediaRecorder recorder) {
        this.recorder = recorder;
    }
    //endregion

    // Makes sure the caller's info listener is notified only once per recording
    boolean infoHandled = false;
    /**
     * Any earlier recorder is released first. Android requires this call order: audio source,
     * output format, encoder, output file, then prepare, then start.
     */
    public void startRec(String path, final MediaRecorder.OnInfoListener infoListener) throws IOException {
        Logger.p("rec " + path);
        // Reset for each clip so the new recording can report once.
        infoHandled = false;
        file = path;
        if (recorder != null)
            recorder.release();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioSamplingRate(8000);
        recorder.setOutputFile(path);
        // 30000 ms caps a clip at 30 seconds, after which the recorder reports through its info
        // listener.
        recorder.setMaxDuration(30000);
        recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                // Only the first info event is forwarded. The flag is set even when no listener
                // was given, so later events are dropped either way.
                if (!infoHandled) {
                    if (infoListener != null)
                        infoListener.onInfo(mr, what, extra);
                    infoHandled = true;
                }
            }
        });
        recorder.prepare();
        recorder.start();
    }

    public void stopRec() {
        // stop followed by reset keeps the recorder object but clears its settings; this needs a
        // started recorder.
        recorder.stop();
        recorder.reset();
    }

    public void stopRecAndInit() {
        // Does nothing when no recorder exists; otherwise the recorder is released and dropped so
        // the next startRec makes a new one.
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
    }

    public void startPlay() {
        player.start();
    }

    public void startPlay(String path, final MediaPlayer.OnPreparedListener preparedListener,
                          MediaPlayer.OnCompletionListener completion) throws IOException {
        Logger.p("play " + path);
        nowPlaying = true;
        // An existing player is resumed and the path is ignored, with the prepared listener called
        // at once. preparedListener must therefore be non-null.
        if (player != null) {
            startPlay();
            preparedListener.onPrepared(player);
        } else {
            prepare(path, new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    startPlay();
                    preparedListener.onPrepared(player);
                }
            });
        }
        // The completion listener installed below reads this field only when playback ends, so a
        // later setOnCompletion replaces the callback.
        onCompletion = completion;
        // player is non-null here because prepare either sets it or throws.
        player.setOnCompletionListener(completionListener);
    }

    public void stopPlay() {
        nowPlaying = false;
        // Only pauses. The player is kept, so the next startPlay resumes from the same position
        // whatever path it is given.
        if (player != null)
            player.pause();
    }

    /**
     * Releases both objects, so the next recording or playback starts from new ones.
     */
    public void init() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void playPause() {
        player.pause();
    }

    public void playRestart() {
        player.start();
    }

    /**
     * Fixed forwarder that calls whatever onCompletion is current, and does nothing when it is
     * null.
     */
    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (onCompletion != null)
                onCompletion.onCompletion(mp);
        }
    };

    /**
     * Prepares synchronously, so it blocks until the source is ready. file is updated even if
     * preparation fails.
     */
    public void prepare(String path, MediaPlayer.OnPreparedListener onPrepared) throws IOException {
        file = path;
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException | RuntimeException e) {
            // On failure the player is released and set to null before rethrowing, so callers
            // never see a half-built player.
            player.release();
            player = null;
            throw e;
        }
        player.setOnPreparedListener(onPrepared);
    }

    public void pausePlay() {
        player.pause();
    }

    public void seekTo(int pos) {
        player.seekTo(pos);
    }
}
