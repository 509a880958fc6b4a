/*
 * Plays MIDI resources through two players. One is a music player built in the constructor that
 * loops without end; the other is a sound-effect player replaced on each loadSfx call. Both
 * register this object as listener, and applyVolume sets the music player's level from
 * GameView.volume.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer implements PlayerListener {
    public Player sfxPlayer;
    public Player musicPlayer;
    public GameView gameState;

    public MidiPlayer(String path, GameView gameState) throws Exception {
        this.gameState = gameState;
        prepareMusic(path);
    }

    private void prepareSfx(String path) throws Exception {
        sfxPlayer = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
        sfxPlayer.addPlayerListener(this);
        sfxPlayer.prefetch();
        sfxPlayer.realize();
    }

    private void prepareMusic(String path) throws Exception {
        musicPlayer = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
        musicPlayer.addPlayerListener(this);
        // A loop count of -1 makes the music repeat indefinitely once started.
        musicPlayer.setLoopCount(-1);
        // prefetch already realizes the player, so the realize call after it has nothing left to
        // do.
        musicPlayer.prefetch();
        musicPlayer.realize();
    }

    public final void startSfx() throws Exception {
        sfxPlayer.start();
    }

    /**
     * Each call closes the previous sfxPlayer and creates a new one in its place.
     */
    public final void loadSfx(String path) throws Exception {
        if (sfxPlayer != null) sfxPlayer.close();
        prepareSfx(path);
    }

    public final void applyVolume() {
        try {
            VolumeControl control;
            if ((control = (VolumeControl) musicPlayer.getControl("javax.microedition.media.control.VolumeControl")) != null) {
                // Only the music player's volume changes; a missing control or any exception
                // leaves the level as it was.
                control.setLevel(gameState.volume);
            }
        } catch (Exception ex) {
        }
    }

    public final void playerUpdate(Player player, String event, Object o) {
        if (event.equals("started")) {
            new Long(0L).equals(o);
        }
    }
}
