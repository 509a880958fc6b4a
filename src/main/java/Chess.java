import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

// ---------------------------------------------------------------
// Chess — the application's main entry point (MIDlet).
//
// A MIDlet is a J2ME application.  It has three lifecycle states:
//   startApp()   — called by the phone when the game comes to the foreground
//   pauseApp()   — called when the game is hidden (e.g. a call comes in)
//   destroyApp() — called when the game is closed entirely
// ---------------------------------------------------------------
public class Chess extends MIDlet implements CommandListener {

    public Display        display;   // J2ME handle to push/pop screens
    public GameView canvas;    // our custom drawing surface

    // Two boolean "phase" flags, flipped together in requestExit().
    private static boolean phaseA = false;
    private static boolean phaseB = false;

    public Chess() {
        display = Display.getDisplay(this);
    }

    // ------------------------------------------------------------------
    // startApp — called every time the user switches to this MIDlet.
    //
    // Builds a fresh GameView unless we are returning from pauseApp().
    // On the very first call the canvas does not exist yet, so reading
    // its flag throws and the catch block performs the same setup.
    // ------------------------------------------------------------------
    public final void startApp() {
        try {
            // pausedByHost is true only between pauseApp() and the next startApp(); in that case the
            // existing view and its game state are kept as they are.
            if (!canvas.pausedByHost) {
                canvas = new GameView(this, display);
                canvas.setFullScreenMode(true);   // use maximum screen real-estate
                display.setCurrent(canvas);       // tell J2ME this is the active screen

                // Reset the state flags and counters
                GameView.gameActive       = false;
                // These GameView fields are static, so building a new GameView does not reset
                // them; they carry over from any earlier view unless they are cleared here.
                canvas.pausedByUser  = false;
                GameView.ready            = false;
                GameView.placedMen  = 0;
                GameView.placedTigers = 0;

                canvas.resetCounters();

                // Started last, after every flag and counter above has been reset.
                canvas.startLoop();
            }
        } catch (Exception ex) {
            canvas = new GameView(this, display);
            canvas.setFullScreenMode(true);
            display.setCurrent(canvas);
            GameView.gameActive = false;
            canvas.pausedByUser = false;
            GameView.ready = false;
            GameView.placedMen = 0;
            GameView.placedTigers = 0;
            canvas.resetCounters();
            canvas.startLoop();
        }

        // Runs after both paths, so a later startApp() with no pauseApp() in between builds a new
        // view again.
        if (canvas.pausedByHost) {
            canvas.pausedByHost = false;  // clear the paused flag
        }
    }

    // ------------------------------------------------------------------
    // pauseApp — called when the phone notifies us the app is hidden.
    // Setting pausedByHost = true causes the next startApp() call to skip
    // canvas creation and just resume.
    // ------------------------------------------------------------------
    public final void pauseApp() {
        canvas.pausedByHost = true;
    }

    // ------------------------------------------------------------------
    // destroyApp — called when the user exits the MIDlet.
    // Stops the music player, shuts down the canvas and asks the JVM
    // to run garbage collection.
    // ------------------------------------------------------------------
    public final void destroyApp(boolean unconditional) {
        try {
            // The music chain may not be set up; its failure is swallowed so stopLoop() still
            // runs.
            canvas.menuSprites.musicController.musicPlayer.stop();
        } catch (Exception ignored) {}
        canvas.stopLoop();
        // Only a request; the VM may ignore it.
        System.gc();
    }

    // CommandListener stub — not used
    public final void commandAction(Command c, Displayable d) {}

    // Flips the two phase flags and clears the canvas state flags.
    public final void requestExit() {
        // Both flags start false and change only here, together, so they always hold the same
        // value.
        phaseA = !phaseA;   // true -> false, or false -> true
        phaseB = !phaseB;
        canvas.running        = false;
        canvas.pausedByUser   = false;
        GameView.gameActive   = false;
    }
}
