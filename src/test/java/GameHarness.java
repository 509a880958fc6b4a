import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the suite in MicroEmulator's headless host once per test class, as the phone does, and
 * presses its keys through the host's keypad. Codes are the emulator's default device codes.
 */
public abstract class GameHarness {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6;
	static Chess chess;
	static GameView view;
	static GameController menu;

	@BeforeClass
	public static void startMidlet() {
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Chess",
				"--propertiesjad", System.getProperty("jad.file")});
		// The emulator's launcher is current first; then the game, once it has drawn its first frame whole.
		waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Chess
				&& ((Chess) MIDletBridge.getCurrentMIDlet()).canvas != null
				&& !((Chess) MIDletBridge.getCurrentMIDlet()).canvas.firstFrame, 10000);
		chess = (Chess) MIDletBridge.getCurrentMIDlet();
		view = chess.canvas;
		menu = view.menuSprites;
		frames(1);
	}

	/** Checks the condition at the end of each frame once the game is there, so no frame is read half done. */
	static void waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out after " + millis + " ms");
			if (view == null) pause(20);
			else frames(1);
		}
	}

	/**
	 * Waits until the game loop has ended n more frames, however long they take. A visible frame ends by
	 * setting pauseStartMillis, a hidden or paused one pauseEndMillis. Each frame is waited for at most
	 * 3 s, so a wait after the MIDlet has ended returns.
	 */
	static void frames(int n) {
		for (int i = 0; i < n; i++) {
			long shown = view.pauseStartMillis, hidden = view.pauseEndMillis;
			long end = System.currentTimeMillis() + 3000;
			while (shown == view.pauseStartMillis && hidden == view.pauseEndMillis && System.currentTimeMillis() < end) {
				pause(5);
			}
		}
	}

	static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Each key a press and a release at once, then two frames for the loop to read it. The canvas is
	 * held meanwhile, so getKeyStates never reads the key between the two as held.
	 */
	static void tap(int... codes) {
		for (int code : codes) {
			DisplayAccess keypad = MIDletBridge.getMIDletAccess().getDisplayAccess();
			synchronized (view) {
				keypad.keyPressed(code);
				keypad.keyReleased(code);
			}
			frames(2);
		}
	}

	static void untilMenu() {
		waitFor(() -> view.elapsedSeconds > 12, 20000);
		frames(1);
	}

	/** From the menu's first entry: New game, then the given entry of its submenu, until play starts. */
	static void startGame(int entry) {
		untilMenu();
		tap(FIRE);
		for (int i = 0; i < entry; i++) tap(DOWN);
		tap(FIRE);
		waitFor(() -> GameView.ready, 15000);
		frames(1);
	}

	static int pointerIndex() {
		return (menu.pointerSprite.getY() - 56) / 15;
	}

	/** A board point's x on the screen, from the board's own grid (built when a game starts). */
	static int gx(int point) {
		return ((Integer) menu.layout.gridX.elementAt(point)).intValue();
	}

	static int gy(int point) {
		return ((Integer) menu.layout.gridY.elementAt(point)).intValue();
	}

	/** The board point under a sprite's reference pixel, or -1 off the grid. */
	static int point(Sprite s) {
		for (int p = 0; p < 45; p++) {
			if (gx(p) == s.getRefPixelX() && gy(p) == s.getRefPixelY()) return p;
		}
		return -1;
	}

	/** Men on every point around tigers on 12 and 32 and on every point beyond, so neither can move. */
	static final int[] TRAPPED = {10, 11, 13, 14, 16, 17, 18, 20, 22, 24, 26, 27, 28, 30, 31, 33, 34};

	/** Tiger 0 on p0 going up, tiger 1 on p1 going down, one man on each of the given points only. */
	static AiPlayer place(int p0, int p1, int... men) {
		AiPlayer ai = view.gameState;
		ai.playerPos = p0;
		ai.enemyPos = p1;
		ai.playerOnLeft = ai.enemyOnLeft = true;
		menu.layout.leftMarkers[0].setRefPixelPosition(gx(p0), gy(p0));
		Arrays.fill(menu.layout.tileTypes, 0);
		for (int p : men) menu.layout.tileTypes[p] = 1;
		return ai;
	}

	static int cursor() {
		return point(menu.layout.cursor);
	}
}
