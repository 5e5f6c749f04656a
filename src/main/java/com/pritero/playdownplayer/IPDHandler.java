/*
 * Callbacks a PDPlayer makes at each playback step: preparing, prepared, start, pause, stop,
 * completion, errors, and percent played or buffered.
 */
package com.pritero.playdownplayer;

public interface IPDHandler {
    
    void onPrepared(PDPlayer player);
    void onStart(PDPlayer player);

    void onCompletion(PDPlayer player);
    boolean onError(PDPlayer player, int what);
    void onStop(PDPlayer player);
    void onPause(PDPlayer player);
    void onPlaying(PDPlayer player, int percent);
    void onBuffering(PDPlayer player, int percent);
    void onPreparing(PDPlayer player);
}
