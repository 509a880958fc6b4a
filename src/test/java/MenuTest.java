/*
 * Walks the intro, the main menu and each screen behind it in name order. Each test starts from
 * the menu position the previous one left, so reordering or skipping one shifts every later key
 * sequence. Tests press keys through the harness and read the menu's static indexes, the pointer's
 * position and the view's flags. The last test exits the MIDlet.
 */
import static org.junit.Assert.*;
import static javax.microedition.media.Player.STARTED;

import java.io.FileInputStream;
import java.util.Properties;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The intro, the menu and its screens, in the order a player goes through them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends GameHarness {

	@Test
	public void a_introIgnoresKeysThenTheMenuPlaysItsMusic() {
		assertTrue(view.elapsedSeconds < 8);
		assertTrue(menu.cursorSprite.isVisible());
		assertNotEquals(STARTED, menu.musicController.musicPlayer.getState());
		// Pressed during the intro, DOWN must leave the menu index at 0.
		tap(DOWN);
		assertEquals(0, GameController.menuIndex);
		waitFor(() -> view.elapsedSeconds >= 8, 10000);
		frames(1);
		// At 8 s the intro's cursor sprite gives way to the panel; the highlight follows by 9 s
		// and is gone again once the menu shows after 12 s.
		assertFalse(menu.cursorSprite.isVisible());
		assertTrue(menu.layout.panel.isVisible());
		assertFalse(menu.highlightSprite.isVisible());
		waitFor(() -> menu.highlightSprite.isVisible(), 3000);
		assertTrue(view.elapsedSeconds >= 9);
		untilMenu();
		assertFalse(menu.highlightSprite.isVisible());
		assertTrue(menu.pointerSprite.isVisible());
		assertEquals(0, pointerIndex());
		assertEquals(STARTED, menu.musicController.musicPlayer.getState());
	}

	@Test
	public void b_pointerStaysWithinTheEntriesAndBackReturnsToTheFirst() {
		// Six DOWNs from entry 0 stop at 5, the last of the six entries.
		tap(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN);
		assertEquals(5, GameController.menuIndex);
		assertEquals(5, pointerIndex());
		// '2' acts as UP and '8' as DOWN.
		tap('2');
		assertEquals(4, GameController.menuIndex);
		tap('8', UP, UP, UP, UP, UP, UP);
		assertEquals(0, GameController.menuIndex);
		assertEquals(0, pointerIndex());
		// Entry 3 opens a submenu whose pointer starts at 0; its index stops at 3, and FIRE there
		// goes back to the main menu's first entry.
		tap(DOWN, DOWN, DOWN, FIRE);
		assertTrue(GameController.inSubmenu);
		assertEquals(0, pointerIndex());
		tap(DOWN, DOWN, DOWN, DOWN);
		assertEquals(3, GameController.submenuIndex);
		assertEquals(3, pointerIndex());
		tap(FIRE);
		assertFalse(GameController.inSubmenu);
		assertEquals(0, GameController.menuIndex);
		assertEquals(0, pointerIndex());
	}

	@Test
	public void c_soundOffIsKeptInTheRecordStoreAndReadBack() throws Exception {
		// Opens entry 1's submenu and toggles its second entry; the store keeps one byte, 0 for
		// off, and a fresh SaveData reads it back.
		tap(DOWN, FIRE, DOWN, FIRE);
		assertFalse(menu.settings.soundOn);
		assertEquals(0, menu.settings.soundStore.getRecord(1)[0]);
		assertFalse(new SaveData(view).soundOn);
		tap(UP, FIRE);
		assertTrue(menu.settings.soundOn);
		assertEquals(1, menu.settings.soundStore.getRecord(1)[0]);
		assertTrue(new SaveData(view).soundOn);
	}

	@Test
	public void d_volumeStepsByFiveUpToAHundredWhileUpAndDownWait() {
		// Continues inside the submenu left open by the previous test; its third entry switches
		// the arrows to volume.
		tap(DOWN, DOWN, FIRE);
		assertTrue(view.volumeMode);
		// RIGHT at 100 keeps 100, and two LEFTs give 90, a step of five.
		tap(RIGHT);
		assertEquals(100, view.volume);
		tap(LEFT, LEFT);
		assertEquals(90, view.volume);
		// In volume mode UP and DOWN leave the submenu index at 2.
		tap(UP, DOWN);
		assertEquals(2, GameController.submenuIndex);
		tap(FIRE);
		assertFalse(view.volumeMode);
		tap(DOWN, FIRE);
		assertFalse(GameController.inSubmenu);
		assertEquals(0, GameController.menuIndex);
	}

	@Test
	public void e_highScoresStartAtZero() throws Exception {
		// Entry 2 shows the high scores, which start as three stored records of 0.
		tap(DOWN, DOWN, FIRE);
		assertTrue(view.highScoreShown);
		assertArrayEquals(new String[] {"0", "0", "0"}, menu.settings.scores);
		assertEquals(3, menu.settings.highScoreStore.getNumRecords());
		tap(FIRE);
		assertFalse(view.highScoreShown);
		assertEquals(0, pointerIndex());
	}

	@Test
	public void f_controlsPanelOpensAndCloses() {
		tap(DOWN, DOWN, DOWN, FIRE, FIRE);
		assertTrue(view.controlsShown);
		assertTrue(menu.controlsSprite.isVisible());
		tap(FIRE);
		assertFalse(view.controlsShown);
		assertFalse(menu.controlsSprite.isVisible());
	}

	@Test
	public void g_helpScrollsWithinItsText() {
		// The submenu the controls screen closed into stays open, and its next entry starts the
		// help text.
		tap(DOWN, FIRE);
		assertTrue(view.helpRolling);
		// Each step moves helpY by 2. In the checked cases it stays between -2 and -124, so UP
		// from -2 and a second DOWN from -122 each stop there.
		tap(DOWN);
		assertEquals(-2, view.helpY);
		tap(UP);
		assertEquals(-2, view.helpY);
		// Set near the bottom directly rather than scrolled there key by key.
		view.helpY = -122;
		tap(DOWN, DOWN);
		assertEquals(-124, view.helpY);
		tap(UP);
		assertEquals(-122, view.helpY);
		tap(FIRE);
		assertFalse(view.helpRolling);
		assertEquals(0, view.helpY);
	}

	@Test
	public void h_aboutShowsTheDescriptorsValues() throws Exception {
		// The descriptor file the harness launched with gives the expected values.
		Properties jad = new Properties();
		try (FileInputStream in = new FileInputStream(System.getProperty("jad.file"))) {
			jad.load(in);
		}
		tap(DOWN, DOWN, FIRE);
		assertTrue(view.midletInfoShown);
		for (String key : new String[] {"MIDlet-Name", "MIDlet-Vendor", "MIDlet-Version"}) {
			assertEquals(jad.getProperty(key), chess.getAppProperty(key));
		}
		tap(FIRE);
		assertFalse(view.midletInfoShown);
		tap(DOWN, DOWN, DOWN, FIRE);
		assertFalse(GameController.inSubmenu);
	}

	@Test
	public void i_creditsScrollFreezeWhileHiddenAndRestartFromTheTop() {
		tap(DOWN, DOWN, DOWN, DOWN, FIRE);
		assertTrue(view.creditsRolling);
		assertTrue(view.creditsY < 0);
		// While hidden the credits must not scroll, so creditsY stays as read after one frame.
		view.hideNotify();
		frames(1);
		int frozen = view.creditsY;
		frames(3);
		assertEquals(frozen, view.creditsY);
		view.showNotify();
		// Set just above the point where the tiger sprite must be gone; the wait lets the scroll
		// run three more pixels.
		view.creditsY = -420;
		waitFor(() -> view.creditsY <= -423, 2000);
		frames(1);
		assertFalse(menu.tigerSprite.isVisible());
		tap(FIRE);
		assertFalse(view.creditsRolling);
		assertEquals(0, view.creditsY);
		assertEquals(0, GameController.menuIndex);
		tap(DOWN, DOWN, DOWN, DOWN, FIRE);
		assertTrue(view.creditsRolling);
		// Reopened, the credits start again near the top rather than where they were left.
		assertTrue(view.creditsY > -30);
		tap(FIRE);
	}

	@Test
	public void z_exitStopsTheMusicAndEndsTheMidlet() {
		// The sixth entry exits; the MIDlet is no longer current, the loop has stopped and the
		// music is not playing.
		tap(DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
		waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof Chess), 5000);
		assertFalse(view.running);
		assertNotEquals(STARTED, menu.musicController.musicPlayer.getState());
	}
}
