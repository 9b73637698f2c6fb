package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia sound API, which no registry serves: the phone's speaker. It keeps the
 * tone's playing or stopped state between play and stop; no sound is made.
 */
public class Sound {

    public static final int FORMAT_TONE = 1;
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;

    private int state = SOUND_STOPPED;

    public Sound(byte[] data, int type) {
    }

    public int getState() {
        return state;
    }

    public void play(int loop) {
        state = SOUND_PLAYING;
    }

    public void stop() {
        state = SOUND_STOPPED;
    }
}
