/*
 * Runs one PDPlayer inside an Android service to play the broadcasts in the application object's
 * list, and reports player events to other components as PLAYER_STATE, PLAYER_PLAYING and
 * PLAYER_BUFFERING broadcasts. Commands arrive through the public methods that bound clients reach
 * via PlayerBinder, through media-button and headphone-unplug receivers, and through
 * PLAYER_CONTROL broadcasts handled by controlReceiver. Audio focus changes pause, duck or resume
 * playback. The isInterute and isBtnPause flags decide whether onPrepared starts playback by
 * itself. onCreate must run before any command, since it builds the player and registers the
 * receivers that onDestroy removes.
 */
package com.pritero.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;
import android.view.KeyEvent;

import com.pritero.fm.xiaomi.FmApplication;
import com.pritero.playdownplayer.IPDHandler;
import com.pritero.playdownplayer.PDPlayer;
import com.pritero.playdownplayer.PDPlayer.PDPlayerState;

public class PlayerService extends Service {

    /**
     * Values carried in EXTRA_STATE of PLAYER_STATE broadcasts, which the player callbacks and
     * playIndex send.
     */
    public static final int ON_START = 2001;
    public static final int ON_PLAYING = 2002;
    public static final int ON_COMPLETE = 2003;
    public static final int ON_BUFFERING = 2004;
    public static final int ON_PLAY_CHANGE = 2005;
    public static final int ON_PAUSE = 2006;
    public static final int ON_NETWORK_ERROR = 2007;
    public static final int ON_PREPARING = 2008;
    public static final int ON_PREPARED = 2009;
    public static final int ON_STOP = 2010;
    public static final int ON_CHANGE = 2011;

    /**
     * Values read from EXTRA_CONTROL of PLAYER_CONTROL broadcasts by controlReceiver; a code with
     * no case there is ignored, including a missing extra, which reads as 0.
     */
    public static final int PLAY_OR_PAUSE = 2101;
    public static final int PLAY_NEXT = 2102;
    public static final int PLAY_PREV = 2103;
    public static final int PLAY_INDEX = 2104;
    public static final int PLAY_SEEK = 2105;
    public static final int PLAY_STOP = 2106;

    // player state
    public static final String PLAYER_STATE = "com.xinli.fm.PlayerService.PLAYER_STATE";
    // player control
    public static final String PLAYER_CONTROL = "com.xinli.fm.PlayerService.PLAYER_CONTROL";
    // current playing
    public static final String PLAYER_PLAYING = "com.xinli.fm.PlayerService.PLAYER_PLAYING";
    // buffering broadcast
    public static final String PLAYER_BUFFERING = "com.xinli.fm.PlayerService.PLAYER_BUFFERING";

    // play state
    public static final String EXTRA_STATE = "state";
    // control action
    public static final String EXTRA_CONTROL = "control";
    // percent
    public static final String EXTRA_PERCENT = "percent";

    private FmApplication app;
    private PDPlayer player;
    private IBinder binder;

    /**
     * Set when a focus loss pauses a preparing or playing broadcast. While it is set, onPrepared
     * does not start playback, and a later focus gain resumes playback and clears it.
     */
    private boolean isInterute;
    /**
     * Set when a pause is asked for during preparation, so onPrepared leaves the broadcast
     * prepared; startPlay clears it.
     */
    private boolean isBtnPause;

    private MediaControlReceiver mediaControlReceiver = new MediaControlReceiver();
    /**
     * Tracks registration because the media-button receiver is added and removed each time focus
     * is gained or lost.
     */
    private boolean isMediaControlRegistered;
    private NoisyAudioReceiver noisyAudioReceiver = new NoisyAudioReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        app = (FmApplication) this.getApplication();
        player = new PDPlayer(this, pdHandler);
        // 请求焦点以监听系统通知
        requestAudioFocus();
        // 监听线控
        registerMediaControlReceiver();
        // 监听拔掉插头时的情况
        registerNoisyAudioReceiver();
        registerPlayerControlReceiver();
    }

    private boolean requestAudioFocus() {
        AudioManager am = (AudioManager) app
                .getSystemService(Context.AUDIO_SERVICE);
        // True only when the focus is granted. onCreate ignores the result, while playIndex uses
        // it to end an interruption.
        return am.requestAudioFocus(afcListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    private void abandonAudioFocus() {
        AudioManager am = (AudioManager) app
                .getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(afcListener);
    }

    private void registerMediaControlReceiver() {
        // Registered once, so a gain without a loss before it adds no second copy.
        if (!isMediaControlRegistered) {
            registerReceiver(mediaControlReceiver, new IntentFilter(
                    Intent.ACTION_MEDIA_BUTTON));
            isMediaControlRegistered = true;
        }
    }

    private void unregisterMediaControlReceiver() {
        // Unregistering a receiver that is not registered throws, so only a registered one is.
        if (isMediaControlRegistered) {
            unregisterReceiver(mediaControlReceiver);
            isMediaControlRegistered = false;
        }
    }

    private void registerNoisyAudioReceiver() {
        registerReceiver(noisyAudioReceiver, new IntentFilter(
                AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    }

    private void unregisterNoisyAudioReceiver() {
        unregisterReceiver(noisyAudioReceiver);
    }

    private void registerPlayerControlReceiver() {
        // Any exception from registering is caught and dropped, so onCreate carries on with the
        // control receiver possibly unregistered.
        try {
            registerReceiver(controlReceiver, new IntentFilter(PLAYER_CONTROL));
        } catch (Exception e) {
        }
    }

    private void unregisterPlayerControlReceiver() {
        unregisterReceiver(controlReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind makes a new binder holding this service; clients call the public playback
        // methods through getService.
        binder = new PlayerBinder(this);
        return binder;
    }

    public void playIndex() {
        playIndex(app.playIndex);
    }

    public void playIndex(int index) {
        int count = app.broadcastList.size();
        // With an empty list nothing is prepared and no ON_CHANGE is sent.
        if (count == 0) {
            return;
        }
        // Any negative index wraps to the last entry and larger ones wrap by modulo. With 5
        // broadcasts, prevPlay from 0 gives -1, which becomes 4; nextPlay from 4 gives 5, which
        // becomes 0; an index of 7 becomes 2.
        int playIndex = index < 0 ? count - 1 : index % count;
        app.playIndex = playIndex;
        app.broadcast = app.broadcastList.get(playIndex);
        // A broadcast picked after a focus loss asks for the focus again; once it is granted the
        // loss is over, so onPrepared starts playback and media buttons reach the service again.
        if (isInterute && requestAudioFocus()) {
            isInterute = false;
            registerMediaControlReceiver();
        }
        // Preparation only starts here; whether playback begins is decided later in onPrepared
        // from the two pause flags.
        player.setDataSource(app.broadcast.getUrl());
        player.prepare();
        // 切换广播后，告诉所有窗体
        Intent intent = new Intent(PLAYER_STATE);
        intent.putExtra(EXTRA_STATE, ON_CHANGE);
        sendBroadcast(intent);
    }

    /**
     * From the initial, paused or prepared state this starts playback; from any other state it
     * pauses. A broadcast paused while preparing is left prepared.
     */
    public void playOrPause() {
        // Both branches start playback, but startPlay itself treats the initial state differently:
        // there it loads app.playIndex through playIndex instead of calling start.
        if (player.getState() == PDPlayerState.PD_INITIAL) {
            // 第一次调用
            startPlay();
        } else if (player.getState() == PDPlayerState.PD_PAUSE
                || player.getState() == PDPlayerState.PD_PREPARED) {
            startPlay();
        } else {
            pausePlay();
        }
    }

    public void startPlay() {
        // Clearing the flag lets a preparation still in progress start playback when onPrepared
        // arrives.
        isBtnPause = false;
        if (player.getState() == PDPlayerState.PD_INITIAL) {
            playIndex(app.playIndex);
        } else {
            player.start();
        }
    }

    public void pausePlay() {
        // player.pause is called in every state, but only during preparation is the flag needed,
        // so that the later onPrepared does not start playback anyway.
        if (isPreparing()) {
            isBtnPause = true;
        }
        player.pause();
    }

    public void nextPlay() {
        playIndex(app.playIndex + 1);
    }

    public void prevPlay() {
        playIndex(app.playIndex - 1);
    }

    public void seekTo(int progress) {
        // Seeks in any other state are dropped.
        if (isPlaying() || isPause()) {
            player.seekTo(progress);
        }
    }

    public boolean isPlaying() {
        return player.getState() == PDPlayerState.PD_PLAYING;
    }

    public boolean isPreparing() {
        return player.getState() == PDPlayerState.PD_PREPARING;
    }

    public boolean isPause() {
        return player.getState() == PDPlayerState.PD_PAUSE;
    }

    public int getDuration() {
        return player.getDuration();
    }

    public int getPosition() {
        return player.getCurrentPosition();
    }

    public void stopPlayer() {
        player.stop();
    }

    @Override
    public void onDestroy() {
        // The player is released first, then focus is given up and the receivers removed. The
        // registration flag turns the second unregisterMediaControlReceiver call into a no-op.
        player.release();
        abandonAudioFocus();
        unregisterMediaControlReceiver();
        unregisterNoisyAudioReceiver();
        unregisterMediaControlReceiver();
        unregisterPlayerControlReceiver();
        super.onDestroy();
    }

    // 线控
    public class MediaControlReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
                KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                // The stop key pauses rather than stops, so the current broadcast stays loaded.
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        playOrPause();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        pausePlay();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        nextPlay();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        prevPlay();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        startPlay();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        pausePlay();
                        break;
                }
            }
        }
    }

    // 拔掉耳机后，暂停播放
    public class NoisyAudioReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike a focus loss, this sets no isInterute, so a later focus gain does not resume
            // playback.
            if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                pausePlay();
            }
        }
    }

    public class PlayerBinder extends Binder {

        protected PlayerService service;

        public PlayerBinder(PlayerService service) {
            super();
            this.service = service;
        }

        public PlayerService getService() {
            return service;
        }
    }

    /**
     * Turns each player callback into a broadcast for other components. It is a field initializer,
     * so it exists before onCreate passes it to the PDPlayer constructor.
     */
    private IPDHandler pdHandler = new IPDHandler() {

        @Override
        public void onStop(PDPlayer mp) {
            Intent intent = new Intent(PLAYER_STATE);
            intent.putExtra(EXTRA_STATE, ON_STOP);
            sendBroadcast(intent);
        }

        @Override
        public void onStart(final PDPlayer mp) {
            Intent intent = new Intent(PLAYER_STATE);
            intent.putExtra(EXTRA_STATE, ON_START);
            sendBroadcast(intent);
        }

        @Override
        public void onPreparing(PDPlayer mp) {
            Intent intent = new Intent(PLAYER_STATE);
            intent.putExtra(EXTRA_STATE, ON_PREPARING);
            sendBroadcast(intent);
        }

        @Override
        public void onPrepared(PDPlayer mp) {
            Intent intent = new Intent(PLAYER_STATE);
            intent.putExtra(EXTRA_STATE, ON_PREPARED);
            sendBroadcast(intent);
            // Playback starts on its own only if the user did not pause during preparation and no
            // focus loss is pending; otherwise the broadcast stays prepared until startPlay or a
            // focus gain.
            if (!isBtnPause && !isInterute) {
                // 不是用户暂停，也不是系统通知暂停的
                startPlay();
            }
        }

        @Override
        public void onBuffering(PDPlayer mp, int percent) {
            Intent intent = new Intent(PLAYER_BUFFERING);
            intent.putExtra(EXTRA_PERCENT, percent);
            sendBroadcast(intent);
        }

        // 播放进度
        @Override
        public void onPlaying(PDPlayer mp, int percent) {
            Intent intent = new Intent(PLAYER_PLAYING);
            intent.putExtra(EXTRA_PERCENT, percent);
            sendBroadcast(intent);
        }

        // 播完当前节目后播放下一节目
        @Override
        public void onCompletion(PDPlayer mp) {
            // Uses the same wrap as nextPlay, so after the last broadcast the first one is
            // prepared.
            nextPlay();
        }

        @Override
        public void onPause(PDPlayer mp) {
            Intent intent = new Intent(PLAYER_STATE);
            intent.putExtra(EXTRA_STATE, ON_PAUSE);
            sendBroadcast(intent);
        }

        @Override
        public boolean onError(PDPlayer mp, int what) {
            return false;
        }

    };

    private AudioManager.OnAudioFocusChangeListener afcListener = new AudioManager.OnAudioFocusChangeListener() {

        // 短暂失去焦点时降低音量，失去焦点时暂停，重新获得焦点时恢复
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                // Ducking only lowers the volume to 0.2; the next AUDIOFOCUS_GAIN restores it to
                // 1.0.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    player.setVolume(0.2f);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    // Only an active or preparing broadcast is marked interrupted, so a gain does
                    // not resume something the user had paused. Media buttons are ignored until
                    // the focus comes back.
                    if (isPreparing() || isPlaying()) {
                        isInterute = true;
                        player.pause();
                    }
                    unregisterMediaControlReceiver();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    player.setVolume(1.0f);
                    // Resumes only what the loss interrupted, then lets media buttons reach the
                    // service again.
                    if (isInterute) {
                        isInterute = false;
                        player.start();
                    }
                    registerMediaControlReceiver();
                    break;
            }
        }
    };

    private BroadcastReceiver controlReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PLAYER_CONTROL.equals(intent.getAction())) {
                // PLAY_INDEX replays the stored app.playIndex rather than an index taken from the
                // intent.
                int action = intent.getIntExtra(EXTRA_CONTROL, 0);
                switch (action) {
                    case PLAY_OR_PAUSE:
                        playOrPause();
                        break;
                    case PLAY_NEXT:
                        nextPlay();
                        break;
                    case PLAY_PREV:
                        prevPlay();
                        break;
                    case PLAY_INDEX:
                        playIndex();
                        break;
                    case PLAY_STOP:
                        stopPlayer();
                        break;
                }
            }
        }
    };
}
