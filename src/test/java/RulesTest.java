/*
 * Checks the game's rules one at a time inside a single standard game, started once for the class
 * and run in name order. Tests either press keys and read cursor or token points, or use place to
 * set the AI's fields and the board's tileTypes, then call movePlayers to make one tiger move.
 * Fields changed by hand, such as moveNumber and stepCount, are reset so the next test starts as
 * play would.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The rules the game rests on, in a standard game: the cursor, the held man, the score and the tigers. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RulesTest extends GameHarness {

	@BeforeClass
	public static void play() {
		startGame(0);
	}

	/**
	 * Moves the cursor sprite straight to a point without keys; cursor() and the key handling then
	 * start from that sprite's position.
	 */
	static void cursorTo(int point) {
		menu.layout.cursor.setRefPixelPosition(gx(point), gy(point));
	}

	@Test
	public void a_theCursorFollowsTheBoardsLinesAndNeverLeavesIt() {
		// A new game puts the cursor on 10; LEFT and UP there change nothing.
		assertEquals(10, cursor());
		tap(LEFT, UP);
		assertEquals(10, cursor());
		cursorTo(12);
		tap(UP, '2');
		// UP from 12 reaches 7 and '2' then 2. A further UP does nothing, while LEFT along that
		// line reaches 0, skipping 1.
		assertEquals(2, cursor());
		tap(UP);
		assertEquals(2, cursor());
		tap(LEFT);
		assertEquals(0, cursor());
		tap(DOWN);
		assertEquals(0, cursor());
		// '9' moves one row down and one point right, from 0 to 6, and '3' one row up and one
		// right, from 40 to 36; where no line runs that way, as from 15 or 42, the key does
		// nothing.
		tap('9');
		assertEquals(6, cursor());
		tap(LEFT);
		assertEquals(6, cursor());
		cursorTo(15);
		tap('9', '3');
		assertEquals(15, cursor());
		cursorTo(42);
		tap(DOWN, '7', '1');
		assertEquals(42, cursor());
		cursorTo(40);
		tap('3');
		assertEquals(36, cursor());
	}

	@Test
	public void b_aHeldManStepsOnceOntoAFreePointAndMayThenOnlyGoBack() {
		// Picking up from the stack of five on 16 holds token 4, the last of tokens 0 to 4 placed
		// there.
		cursorTo(16);
		tap(FIRE);
		assertEquals(4, view.heldMan);
		tap('3');
		assertEquals(16, cursor());
		// Token 0 sits on 17 for one key press only, to show that RIGHT onto an occupied point
		// does nothing.
		menu.layout.tokens[0].setRefPixelPosition(gx(17), gy(17));
		tap(RIGHT);
		menu.layout.tokens[0].setRefPixelPosition(gx(16), gy(16));
		assertEquals(16, cursor());
		// The held man steps to 15 with the cursor; RIGHT returns him to 16, and UP then takes him
		// to 11.
		tap(LEFT);
		assertEquals(15, point(menu.layout.tokens[4]));
		tap(RIGHT, UP);
		assertEquals(11, point(menu.layout.tokens[4]));
		// One step from his start, LEFT is refused, and dropping him counts exactly one step.
		int steps = BoxPushController.stepCount;
		tap(LEFT);
		assertEquals(11, point(menu.layout.tokens[4]));
		tap(FIRE);
		assertFalse(view.manHeld);
		assertEquals(steps + 1, BoxPushController.stepCount);
	}

	@Test
	public void c_scoreAddsTheBonusesForTheTigersMovesLeft() {
		AiPlayer ai = view.gameState;
		// The three cases change only scoreA and scoreB, so the gaps between 12, -11 and -21 come
		// from those bonuses alone.
		ai.moveNumber = 5;
		BoxPushController.stepCount = 10;
		ai.scoreA = 0;
		ai.scoreB = 2;
		assertEquals(12, view.computeScore());
		ai.scoreA = 3;
		ai.scoreB = 4;
		assertEquals(-11, view.computeScore());
		ai.scoreA = ai.scoreB = 1000;
		assertEquals(-21, view.computeScore());
		// Reset so later tests start from the first move.
		ai.moveNumber = 1;
	}

	/** The records after saving the given score over the given stored three, or over the last save's. */
	static byte[] save(int score, int... stored) throws Exception {
		// Each stored score is written to both the array and its one-byte record, so saveScores
		// compares against both alike.
		SaveData settings = menu.settings;
		for (int i = 0; i < stored.length; i++) {
			settings.scores[i] = "" + stored[i];
			settings.highScoreStore.setRecord(i + 1, new byte[] {(byte) stored[i]}, 0, 1);
		}
		view.gameState.moveNumber = 1;
		// With moveNumber 1 and the scores of 1000 left by the previous test, this stepCount makes
		// computeScore return the given score.
		BoxPushController.stepCount = 1 - score;
		settings.saveScores();
		byte[] records = new byte[3];
		for (int i = 0; i < 3; i++) records[i] = settings.highScoreStore.getRecord(i + 1)[0];
		return records;
	}

	@Test
	public void d_aNewHighScoreTakesItsPlaceAndPushesTheLowerOnesDown() throws Exception {
		// 60 goes above 50 and drops 10; the next call, given no stored scores, saves 55 over the
		// {60, 50, 30} just written.
		assertArrayEquals(new byte[] {60, 50, 30}, save(60, 50, 30, 10));
		assertArrayEquals(new byte[] {60, 55, 50}, save(55));
		assertArrayEquals(new byte[] {50, 40, 30}, save(40, 50, 30, 10));
		assertArrayEquals(new byte[] {50, 30, 20}, save(20, 50, 30, 10));
		// A score equal to the lowest stored one leaves the three records as they were.
		assertArrayEquals(new byte[] {50, 30, 10}, save(10, 50, 30, 10));
		BoxPushController.stepCount = 1;
	}

	@Test
	public void e_aTigerStepsToItsBestFreePoint() {
		// With no men on the board one tiger steps, either from 12 to 18 or from 32 to 28; nothing
		// is taken, so moveNumber stays 1.
		AiPlayer ai = place(12, 32);
		ai.movePlayers();
		assertTrue(ai.playerPos == 18 && ai.enemyPos == 32 || ai.playerPos == 12 && ai.enemyPos == 28);
		assertEquals(ai.playerPos, point(menu.layout.leftMarkers[0]));
		assertEquals(1, ai.moveNumber);
	}

	@Test
	public void f_theTigerWithFewerMovesMovesAndTrappedTigersTakeNoMan() {
		// With these men tiger 0 goes to 18 and tiger 1 stays.
		AiPlayer ai = place(12, 32, 10, 11, 13, 14, 16, 17, 20, 22);
		ai.movePlayers();
		assertEquals(18, ai.playerPos);
		assertEquals(32, ai.enemyPos);
		// Adding men on 18 and 24 makes tiger 1 move instead, to 28.
		ai = place(12, 32, 10, 11, 13, 14, 16, 17, 18, 20, 22, 24);
		ai.movePlayers();
		assertEquals(12, ai.playerPos);
		assertEquals(28, ai.enemyPos);
		// Twenty calls with both tigers trapped move nothing and take nothing: every placed man
		// stays, one per point.
		ai = place(12, 32, TRAPPED);
		for (int i = 0; i < 20; i++) ai.movePlayers();
		assertEquals(0, ai.scoreA + ai.scoreB);
		assertEquals(12, ai.playerPos);
		assertEquals(32, ai.enemyPos);
		assertEquals(1, ai.moveNumber);
		assertEquals(TRAPPED.length, Arrays.stream(menu.layout.tileTypes).sum());
	}

	@Test
	public void g_aTigerTurnsBackAtTheEndRowAndLeavesThePointFree() {
		// Tiger 0 on 42 turns: it steps back to 37, playerOnLeft becomes false, and its sprite
		// changes from leftMarkers[0] to rightMarkers[0].
		AiPlayer ai = place(42, 32);
		ai.movePlayers();
		assertFalse(ai.playerOnLeft);
		assertFalse(menu.layout.leftMarkers[0].isVisible());
		assertTrue(menu.layout.rightMarkers[0].isVisible());
		assertEquals(37, ai.playerPos);
		assertEquals(37, point(menu.layout.rightMarkers[0]));
		// Moving a man from 44 onto 42 shows that the tiger left that point free.
		menu.layout.tokens[19].setRefPixelPosition(gx(44), gy(44));
		cursorTo(44);
		tap(FIRE, LEFT, FIRE);
		assertEquals(42, point(menu.layout.tokens[19]));
	}

	@Test
	public void h_aJumpOffTheBoardIsNoMoveAndTheTigersOtherMovesStillCount() {
		// Tiger 0 on 6, going the other way, has a man on 0 whose jump would land off the board,
		// so it steps to 7.
		AiPlayer ai = place(6, 32, 0);
		ai.playerOnLeft = false;
		ai.scoreA = 1000;
		ai.movePlayers();
		assertEquals(7, ai.playerPos);
		// Tiger 1 on 38, with a man on 44, likewise steps to 37.
		ai = place(12, 38, 44);
		ai.enemyOnLeft = false;
		ai.scoreB = 1000;
		ai.movePlayers();
		assertEquals(37, ai.enemyPos);
	}

	@Test
	public void i_aHeldManOnAnOuterRowStepsUpOrDownOnlyAlongALine() {
		// Each row gives a start point and the keys pressed while holding a man there; every
		// sequence must leave him on his starting point.
		for (int[] keys : new int[][] {{40, UP}, {0, DOWN}, {40, DOWN, UP}, {0, UP, DOWN}}) {
			menu.layout.tokens[19].setRefPixelPosition(gx(keys[0]), gy(keys[0]));
			cursorTo(keys[0]);
			tap(FIRE);
			tap(Arrays.copyOfRange(keys, 1, keys.length));
			tap(FIRE);
			assertEquals(keys[0], point(menu.layout.tokens[19]));
		}
	}

	@Test
	public void z_aJumpLandsOnlyOnAnEmptyPointOfItsLineAndTheTwentiethManGoesLast() {
		// Tiger 0 on 11 must jump the man on 12 and land on the empty 13.
		AiPlayer ai = place(11, 32, 10, 12, 16, 21);
		menu.layout.tokens[19].setRefPixelPosition(gx(12), gy(12));
		// At move 20 this capture is the twentieth, so moveNumber reaches 21 and token 19, put on
		// 12, is moved to the asserted spot set from the origin.
		ai.moveNumber = 20;
		ai.movePlayers();
		assertEquals(13, ai.playerPos);
		assertEquals(0, menu.layout.tileTypes[12]);
		assertEquals(21, ai.moveNumber);
		assertEquals(menu.layout.originX + 84, menu.layout.tokens[19].getRefPixelX());
		assertEquals(menu.layout.originY + 68, menu.layout.tokens[19].getRefPixelY());
	}
}
