/*
 * Plays one capture-mode game in two ordered steps that share the running MIDlet. The first moves
 * a man from 26 to 25, waits for the tigers' jump, then checks the board, the taken man and the
 * capture sound. The second forces the end of the game and checks the win screen and the saved
 * score.
 */
import static org.junit.Assert.*;
import static javax.microedition.media.Player.CLOSED;
import static javax.microedition.media.Player.STARTED;

import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The capturing game: a tiger that can jump a man always jumps, until the tigers have taken all. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CapturingGameTest extends GameHarness {

	@Test
	public void a_aTigerThatCanJumpAManJumpsItAndTheManLeavesTheBoard() throws Exception {
		startGame(1);
		AiPlayer ai = view.gameState;
		assertTrue(ai.preferCapture);
		assertFalse(menu.timedGame);
		// '9' takes the cursor from 10 to 16, and each DOWN adds five, so it ends on 26.
		tap('9', DOWN, DOWN);
		assertEquals(26, cursor());
		// Picks up the top man of 26, steps him left to 25 and drops him, which passes the turn.
		tap(FIRE, LEFT, FIRE);
		waitFor(() -> ai.moveNumber == 2, 2000);
		// Both tigers can jump a stack; either way the jump with the best landing, 24, is taken.
		boolean first = ai.playerPos != 12;
		assertEquals(24, first ? ai.playerPos : ai.enemyPos);
		// The jumped stack held five men, so one taken leaves four.
		assertEquals(4, menu.layout.tileTypes[first ? 18 : 28]);
		// Exactly one of the twenty token sprites may sit at the asserted spot, where the taken
		// man was put.
		int inColumn = 0;
		for (int t = 0; t < 20; t++) {
			if (menu.layout.tokens[t].getRefPixelX() == menu.layout.originX - 20
					&& menu.layout.tokens[t].getRefPixelY() == menu.layout.originY - 22) inColumn++;
		}
		assertEquals(1, inColumn);
		Player effect = menu.musicController.sfxPlayer;
		assertEquals(STARTED, effect.getState());
		// Loading another effect must close the player that was still playing.
		menu.musicController.loadSfx("/tt_c.mid");
		assertEquals(CLOSED, effect.getState());
	}

	@Test
	public void b_tigersWinOnceAllTwentyMenAreTakenAndTheScoreIsSaved() throws Exception {
		AiPlayer ai = view.gameState;
		// Three stored scores of -100 let any higher score take first place, so record 2 must
		// still read -100.
		menu.settings.scores = new String[] {"-100", "-100", "-100"};
		// moveNumber goes up by one per capture from 1, so 21 means all twenty men are taken.
		ai.moveNumber = 21;
		waitFor(() -> menu.layout.topAnim.isVisible(), 2000);
		assertTrue(menu.layout.overlay.isVisible());
		for (int t = 0; t < 20; t++) assertFalse(menu.layout.tokens[t].isVisible());
		assertFalse(menu.layout.leftMarkers[0].isVisible() || menu.layout.rightMarkers[1].isVisible());
		assertTrue(view.gameOverHandled);
		// Records hold one byte, so the score is cast the same way before comparing.
		assertEquals((byte) view.computeScore(), menu.settings.highScoreStore.getRecord(1)[0]);
		assertEquals(-100, menu.settings.highScoreStore.getRecord(2)[0]);
	}
}
