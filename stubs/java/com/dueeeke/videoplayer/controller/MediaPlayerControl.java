// Stand-in for the video player library (a renderer: plain stand-in): what a controller may ask of
// the player.
package com.dueeeke.videoplayer.controller;

public interface MediaPlayerControl {
    void startFullScreen();

    void stopFullScreen();

    boolean isFullScreen();
}
