/*
 * Turns the sound off through the menu, then plays a timed game. The first test makes the capture
 * game's move and checks that no effect player exists; the second winds the clock past 240 s and
 * checks the tigers' win.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The timed game with the sound off: no capture effect, and the tigers win at 240 s. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TimedGameTest extends GameHarness {

	@Test
	public void a_withTheSoundOffACaptureCreatesNoEffect() {
		untilMenu();
		// DOWN FIRE DOWN FIRE turns the sound off, and DOWN DOWN FIRE leaves the submenu.
		tap(DOWN, FIRE, DOWN, FIRE, DOWN, DOWN, FIRE);
		assertFalse(menu.settings.soundOn);
		assertEquals(0, GameController.menuIndex);
		startGame(2);
		AiPlayer ai = view.gameState;
		assertTrue(menu.timedGame && ai.preferCapture);
		tap('9', DOWN, DOWN, FIRE, LEFT, FIRE);
		waitFor(() -> ai.moveNumber == 2, 2000);
		assertNull(menu.musicController.sfxPlayer);
	}

	@Test
	public void b_theClockRunsAndAt240SecondsTheTigersWin() {
		int clock = view.elapsedSeconds;
		frames(8);
		assertTrue(view.elapsedSeconds > clock);
		assertFalse(menu.layout.topAnim.isVisible());
		// Moving the start back 240000 ms puts the elapsed time at 240 s or more.
		view.startMillis -= 240000;
		waitFor(() -> menu.layout.topAnim.isVisible(), 2000);
		assertTrue(view.elapsedSeconds >= 240);
		assertTrue(menu.layout.overlay.isVisible());
		assertFalse(menu.layout.tokens[19].isVisible());
		assertTrue(view.gameOverHandled);
	}
}
