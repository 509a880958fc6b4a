/*
 * Plays one standard game through ordered tests: starting it from the menu, one man's move and the
 * tigers' reply, pausing by soft key and by the phone, a forced win for the men, and leaving
 * through the pause overlay. State carries over from each test to the next, so the cursor, counts
 * and scores a test reads are those the previous test left.
 */
import static org.junit.Assert.*;
import static javax.microedition.media.Player.STARTED;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** A standard game from the menu: the board, a man's move, the tigers' reply, pauses and the men's win. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StandardGameTest extends GameHarness {

	@Test
	public void a_newGameBringsTheMenOntoFourStacksAndTheTigersOnto12And32() {
		untilMenu();
		// FIRE opens New game, and FIRE again takes its first entry, the standard game.
		tap(FIRE, FIRE);
		assertTrue(GameView.gameActive);
		// The men are placed before either tiger and before the board is ready, and the status
		// line shows only once it is.
		waitFor(() -> GameView.placedMen >= 10, 5000);
		assertFalse(GameView.ready);
		assertEquals(0, GameView.placedTigers);
		assertFalse(menu.layout.status.isVisible());
		waitFor(() -> GameView.ready, 10000);
		frames(1);
		for (int t = 0; t < 20; t++) {
			// Tokens go five to a stack in order: 0 to 4 on 16, 5 to 9 on 18, 10 to 14 on 26 and
			// 15 to 19 on 28.
			assertEquals(new int[] {16, 18, 26, 28}[t / 5], point(menu.layout.tokens[t]));
		}
		for (int p : new int[] {16, 18, 26, 28}) assertEquals(5, menu.layout.tileTypes[p]);
		assertEquals(12, point(menu.layout.leftMarkers[0]));
		assertEquals(32, point(menu.layout.rightMarkers[1]));
		assertTrue(menu.layout.status.isVisible());
		assertTrue(view.elapsedSeconds <= 1);
		assertNotEquals(STARTED, menu.musicController.musicPlayer.getState());
		assertFalse(view.gameState.preferCapture);
		assertFalse(menu.timedGame);
	}

	@Test
	public void b_aManDroppedOnANewPointPassesTheTurnAndOneTigerReplies() {
		AiPlayer ai = view.gameState;
		int steps = BoxPushController.stepCount;
		// From the start point 10, '9' moves the cursor to 16.
		tap('9');
		assertEquals(16, cursor());
		tap(FIRE);
		assertTrue(view.manHeld);
		assertEquals(4, menu.layout.tileTypes[16]);
		// Dropping the man back on his own point is no move: the stack is whole again, no step is
		// counted and the tigers do not reply, so scoreA stays 1000.
		tap(FIRE);
		assertFalse(view.manHeld);
		assertEquals(5, menu.layout.tileTypes[16]);
		assertEquals(steps, BoxPushController.stepCount);
		assertEquals(1000, ai.scoreA);
		tap(FIRE, RIGHT);
		assertEquals(17, cursor());
		assertEquals(17, point(menu.layout.tokens[4]));
		// Copied while the man is held, so 16 already shows one less; adding him to 17 gives the
		// board expected after the drop.
		int[] counts = menu.layout.tileTypes.clone();
		counts[17]++;
		tap(FIRE);
		assertEquals(steps + 1, BoxPushController.stepCount);
		waitFor(() -> ai.scoreA != 1000, 2000);
		// Exactly one tiger may have left its start point.
		boolean first = ai.playerPos != 12;
		assertTrue(first != (ai.enemyPos != 32));
		int from = first ? 12 : 32, to = first ? ai.playerPos : ai.enemyPos;
		assertEquals(to, point(first ? menu.layout.leftMarkers[0] : menu.layout.rightMarkers[1]));
		// moveNumber 1 means a plain step along a line; 2 means a jump over the point halfway
		// between, whose count drops by one, for example 32 to 24 over 28.
		if (ai.moveNumber == 1) {
			assertTrue(linked(ai, from, to));
		} else {
			assertEquals(2, ai.moveNumber);
			assertTrue(linked(ai, from, (from + to) / 2) && linked(ai, (from + to) / 2, to));
			counts[(from + to) / 2]--;
		}
		assertArrayEquals(counts, menu.layout.tileTypes);
	}

	/**
	 * Treats neighbours[from], after its first two characters, as two-digit pairs and needs the
	 * target's pair at an even offset; for 7 it looks for "07" at offset 0, 2, 4 and so on.
	 */
	static boolean linked(AiPlayer ai, int from, int to) {
		return ai.neighbours[from].substring(2).matches("(..)*" + String.format("%02d", to) + "(..)*");
	}

	@Test
	public void c_softKeyPausesInputAndClockUntil2() {
		int at = cursor();
		// While paused, arrows are ignored and the clock holds over 25 frames; '2' closes the
		// overlay.
		tap(SOFT_LEFT);
		assertTrue(menu.overlaySprite.isVisible());
		int clock = view.elapsedSeconds;
		tap(LEFT);
		assertEquals(at, cursor());
		frames(25);
		assertEquals(clock, view.elapsedSeconds);
		tap('2');
		assertFalse(menu.overlaySprite.isVisible());
		assertEquals(at, cursor());
		// Up to two seconds may pass between resuming and the read.
		assertTrue(view.elapsedSeconds <= clock + 2);
	}

	@Test
	public void d_hiddenByThePhoneTheGameStopsAndResumesAsItWas() throws Exception {
		AiPlayer ai = view.gameState;
		// Hidden, the game ignores keys and holds the clock; after pauseApp and startApp it must
		// keep the same canvas and game state.
		view.hideNotify();
		frames(1);
		int clock = view.elapsedSeconds, at = cursor();
		tap(DOWN);
		assertEquals(at, cursor());
		frames(25);
		assertEquals(clock, view.elapsedSeconds);
		view.showNotify();
		frames(2);
		assertTrue(view.elapsedSeconds <= clock + 2);
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		frames(2);
		assertSame(view, chess.canvas);
		assertSame(ai, view.gameState);
		assertTrue(GameView.gameActive && GameView.ready && view.running);
	}

	@Test
	public void e_menWinWhenNeitherTigerCanMove() throws Exception {
		// Every point around both tigers is filled, and 16 holds two, so moving one man from 16 to
		// 15 still leaves 16 covered.
		AiPlayer ai = place(12, 32, TRAPPED);
		menu.layout.tileTypes[16] = 2;
		menu.layout.cursor.setRefPixelPosition(gx(16), gy(16));
		tap(FIRE, LEFT, FIRE);
		waitFor(() -> menu.layout.bottomAnim.isVisible(), 2000);
		assertEquals(0, ai.scoreA);
		assertEquals(0, ai.scoreB);
		assertTrue(menu.layout.dialog.isVisible());
		assertFalse(menu.layout.tokens[0].isVisible() || menu.layout.status.isVisible());
		assertTrue(view.gameOverHandled);
		int score = view.computeScore();
		assertTrue(score > 0);
		// The positive score is saved as the first record and read back by a fresh SaveData.
		assertEquals((byte) score, menu.settings.highScoreStore.getRecord(1)[0]);
		assertEquals(String.valueOf(score), new SaveData(view).scores[0]);
	}

	@Test
	public void z_1InThePauseOverlayEndsTheMidlet() {
		// SOFT_LEFT opens the pause overlay, where '1' ends the MIDlet.
		tap(SOFT_LEFT, '1');
		waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof Chess), 5000);
		assertFalse(view.running);
	}
}
