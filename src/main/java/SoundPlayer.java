import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Sound and vibration player.
 */
public final class SoundPlayer implements PlayerListener {
    /** Whether sound playback is enabled. */
    public static boolean enabled = false;

    /** Whether vibration effects are enabled. */
    public static boolean vibrateEnabled = true;

    /** Currently active sound player instance. */
    private static Player player = null;

    /** Singleton instance used as the PlayerListener for player events. */
    private static SoundPlayer instance = new SoundPlayer();

    /** Whether the current sound should be looped. */
    private static boolean looping;

    /** Whether a sound is currently playing. */
    static boolean playing;

    /** Resource ID of the currently playing sound. */
    static int currentSound;

    /** Private constructor: enforces singleton pattern. */
    private SoundPlayer() {
    }

    /**
     * Creates a Player for the given sound resource ID.
     * Determines the MIME type from the type bits
     * encoded in the id.
     *
     * @param soundId packed sound resource ID describing type (MIDI/MP3/WAV)
     * @return new Player, or null on error
     */
    private static Player createPlayer(int soundId) {
        Player newPlayer = null;
        String type;
        // Bits 24 to 28 of the id pick the MIME type; any value other than the two tested ones
        // falls back to WAV.
        int ext = soundId & 0x1F000000;
        if (ext == 184549376) {
            type = "audio/midi";
        } else if (ext == 167772160) {
            type = "audio/mpeg";
        } else {
            type = "audio/x-wav";
        }
        try {
            // Any failure opening the stream or creating the player is swallowed, and null is
            // returned.
            newPlayer = Manager.createPlayer(Sprite.openResourceStream(soundId), type);
        } catch (Exception e) {
        }
        return newPlayer;
    }

    /**
     * Plays a sound resource. Stops any currently playing sound first.
     * Respects the enabled flag; no-op if sound is disabled or ID is 0.
     *
     * @param soundId packed sound resource ID
     * @param loop    whether to loop the sound continuously
     */
    public static void play(int soundId, boolean loop) {
        if (enabled && soundId != 0) {
            // Closes the previous player first, so only one player is held at a time.
            reset();
            Player newPlayer = createPlayer(soundId);
            player = newPlayer;
            try {
                // With no player (a missing or unsupported sound) this fails like a failed start.
                newPlayer.addPlayerListener(instance);
                if (loop) {
                    // A loop count of -1 makes the player repeat until stopped.
                    newPlayer.setLoopCount(-1);
                }
                newPlayer.start();
                playing = true;
            } catch (Exception e) {
                playing = false;
            }
            looping = loop;
            currentSound = soundId;
        }
    }

    /**
     * Stops all sound and resets playback state.
     * Clears currentSound and looping flags.
     */
    public static void reset() {
        // Clearing currentSound turns a later replay into a no-op, since play ignores id 0.
        currentSound = 0;
        looping = false;
        stop();
    }

    /**
     * Stops the current sound and closes the player.
     */
    public static void stop() {
        playing = false;
        if (player == null) {
            return;
        }
        Player current;
        try {
            // Capturing the reference before stop lets close still run when stop throws.
            current = player;
            player.stop();
        } catch (Exception e) {
            current = player;
        }
        current.close();
        // Cleared last, so a second stop returns early instead of closing twice.
        player = null;
    }

    /**
     * Replays the most recently played sound with its original settings.
     */
    public static void replay() {
        play(currentSound, looping);
    }

    /**
     * Triggers device vibration for a duration in milliseconds.
     * No-op if vibration is disabled.
     *
     * @param duration vibration duration in milliseconds
     */
    public static void vibrate(int duration) {
        if (vibrateEnabled) {
            Sprite.display.vibrate(duration);
        }
    }

    /**
     * Drops the player reference without closing it.
     */
    public static void releasePlayer() {
        // After this, stop no longer reaches the old player, so it is neither stopped nor closed
        // through this class.
        player = null;
    }

    /**
     * Player event callback.
     * Clears the playing flag on error or when the device is lost.
     *
     * @param p player that fired the event
     * @param s event type string
     * @param o event data (unused)
     */
    public final void playerUpdate(Player p, String s, Object o) {
        // Other events, including end of media, leave the playing flag unchanged.
        if (s.equals("error")) {
            playing = false;
        } else if (s.equals("deviceUnavailable")) {
            playing = false;
        }
    }
}
