/*
 * Drives the PokerDice MIDlet inside MicroEmulator's headless launcher, calling keyPressed and
 * paint on its canvas straight from the test thread. startTheMidlet starts the MIDlet once and
 * records the start-up screens. Every test then shares that canvas and its record store, and
 * backToTheMenu waits for any roll to stop before putting the screen back on the menu. Helpers
 * turn key codes into menu choices and rolls. shown paints into a recording Graphics so the tests
 * can read the text. rank, settle and rerolls lay the dice out by hand, so hand ranking,
 * settlement and the computer's holds are tested without random rolls.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * A test for each of the game's jobs, through PokerDice as MicroEmulator starts it once for the
 * run, with the rules each job rests on beside it. Tests run by name; the Quit Game test ends the
 * MIDlet, so no test named after it may wait for the display to repaint.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PokerDiceTest {
	/**
	 * Raw key codes passed straight to keyPressed, with the soft keys as -6 and -7; fire is not
	 * listed here and is read from canvas.fireKey instead.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	/**
	 * Set once by startTheMidlet and shared by every test, so balance, bet, dice and stored scores
	 * carry over unless a test or backToTheMenu resets them.
	 */
	static PokerDiceCanvas canvas;
	/**
	 * Screen values seen during start-up, in the order they appeared, each followed by a space.
	 */
	static String startScreens = "";

	@BeforeClass
	public static void startTheMidlet() throws Exception {
		System.setProperty("java.awt.headless", "true");
		// Starts PokerDice with the JAD's properties, an in-memory record store that starts empty
		// each run, and the system class loader, so the cast to PokerDiceCanvas below sees the
		// same class.
		Headless.main(new String[] {"--propertiesjad", "PokerDice.jad", "--rms", "memory",
				"--appclassloader", "system", "PokerDice"});
		// The display may not be set yet when main returns, so the test polls before casting.
		await("the canvas", () -> Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() != null);
		canvas = (PokerDiceCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
		long end = System.currentTimeMillis() + 30000;
		// Samples the screen every 5 ms for up to 30 s and appends each new value; the loop ends
		// right after the menu is recorded, because last then equals stateMenu.
		for (byte last = -1; last != canvas.stateMenu && System.currentTimeMillis() < end; Thread.sleep(5)) {
			if (canvas.screen != last)
				startScreens += (last = canvas.screen) + " ";
		}
	}

	/** Each test starts on the menu, whatever the one before left. */
	@After
	public void backToTheMenu() throws Exception {
		// Waits for any roll to finish before forcing the screen, so the next test does not start
		// mid-roll.
		await("the dice to stop", () -> !canvas.running);
		// The screen is set directly rather than through keys, so the last test's balance and bet
		// are left as they were.
		canvas.screen = canvas.stateMenu;
	}

	static void await(String what, BooleanSupplier done) throws InterruptedException {
		// Checks first and then sleeps 20 ms; after 30 s the assertion fails and names what was
		// awaited, so a test fails instead of hanging.
		for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(20))
			assertTrue("waited for " + what, System.currentTimeMillis() < end);
	}

	static void press(int... codes) {
		for (int code : codes)
			canvas.keyPressed(code);
	}

	/** Stores the saved game's balance, then moves the menu highlight to item. */
	static void highlight(int saved, int item) {
		// The saved balance decides whether a Saved Game item exists, so it is stored before
		// moving: nonzero gives seven items, zero gives six.
		canvas.scores.saveGameBalance(saved);
		// DOWN from the last item wraps to 0, so any item in range is reached.
		while (canvas.menuIndex != item)
			press(DOWN);
	}

	/** Selects a menu item, with no saved game offered: 0 New Game ... 5 Quit Game. */
	static void choose(int item) {
		// Without a saved game, the tests use 1 for Sound, 2 for Instructions, 3 for About and 4
		// for Hi Score.
		highlight(0, item);
		press(canvas.fireKey);
	}

	/** Roll, then wait until the dice stop, or for the result after the third roll. */
	static void roll() throws InterruptedException {
		press(LEFT_SOFT);
		// Polled, because the dice may still be rolling when keyPressed returns.
		await("the roll", () -> !canvas.running);
	}

	/** The text that paint draws now: drawString's, and the image font's glyphs, each read from where drawText shifts the strip. */
	static String shown() {
		final StringBuffer text = new StringBuffer();
		canvas.paint(new Graphics() {
			int clipX;

			public void setClip(int x, int y, int width, int height) {
				// Only the clip's left edge is kept, because drawText shifts the font strip so
				// that the wanted glyph falls there.
				clipX = x;
			}

			public void drawImage(Image image, int x, int y, int anchor) {
				// The strip holds 8-pixel glyphs from the space character upwards. For example,
				// clip 100 and strip x -164 give (100 + 164) / 8 = 33, and 32 + 33 = 65, which is
				// A. Glyphs are appended with no separator, so neighbouring labels run together.
				if (image == canvas.fontImage)
					text.append((char) (32 + (clipX - x) / 8));
			}

			public void drawString(String line, int x, int y, int anchor) {
				// drawString text gets a trailing space; image-font text does not.
				text.append(line).append(' ');
			}

			public void setColor(int rgb) {
			}

			public void setFont(Font font) {
			}

			public void drawRect(int x, int y, int width, int height) {
			}
		});
		return text.toString();
	}

	@Test
	public void startShowsLogoSplashLoadingThenMenu() {
		assertEquals(canvas.stateLogo + " " + canvas.stateSplash + " " + canvas.stateLoading + " "
				+ canvas.stateMenu + " ", startScreens);
		assertEquals(20, canvas.dieWidth);
	}

	@Test
	public void menuWrapsOverSixItemsOrSevenWithASavedGame() {
		// With no saved balance there are six items, so UP from 0 wraps to 5.
		highlight(0, 0);
		press(UP);
		assertEquals(5, canvas.menuIndex);
		press(DOWN);
		assertEquals(0, canvas.menuIndex);

		// The saved game counts on the next key without leaving the menu, so UP from 0 now wraps
		// to 6.
		canvas.scores.saveGameBalance(10);
		press(UP);
		assertEquals(6, canvas.menuIndex);
		press(DOWN);
		assertEquals(0, canvas.menuIndex);
		assertTrue(shown().contains("New GameSaved Game"));
	}

	@Test
	public void betStepsBy5Within0AndTheBalanceThenTheTable() {
		// A new game starts with a balance of 100 and a bet of 5, as the Funds line below bears
		// out.
		choose(0);
		assertEquals(canvas.stateBet, canvas.screen);
		assertEquals(5, canvas.bet);
		// The bet stops at 0: two steps down from 5 give 0, not -5.
		press(LEFT_SOFT, LEFT_SOFT);
		assertEquals(0, canvas.bet);
		press(RIGHT_SOFT);
		assertEquals(5, canvas.bet);
		// 25 steps of 5 would reach 130, but the bet is capped at the balance of 100.
		for (int i = 0; i < 25; i++)
			press(RIGHT_SOFT);
		assertEquals(100, canvas.bet);
		press(LEFT_SOFT);
		// Funds is the balance minus the bet: 100 - 95 = 5.
		assertTrue(shown().contains("Bet $95Funds $5"));

		// Confirming the bet takes it from the balance, leaving 100 - 95 = 5.
		press(Canvas.KEY_NUM5);
		assertEquals(canvas.stateTable, canvas.screen);
		assertEquals(5, canvas.balance);
	}

	@Test
	public void roundKeepsHeldDiceThenTheComputerPlaysAndTheBetIsSettled() throws Exception {
		choose(0);
		press(canvas.fireKey);
		roll();
		byte[] first = canvas.dieFaces.clone();
		// keep dice 0 to 3, moving the pointer with each of its keys
		press(canvas.fireKey, RIGHT, canvas.fireKey, Canvas.KEY_NUM6, canvas.fireKey, RIGHT, canvas.fireKey);
		// One step right from die 4 wraps the cursor to 0.
		press(Canvas.KEY_NUM6, RIGHT);
		assertEquals(0, canvas.cursor);
		// KEY_NUM4 and LEFT both step left, and left from 0 wraps to 4, so two steps reach 3.
		press(Canvas.KEY_NUM4, LEFT);
		assertEquals(3, canvas.cursor);
		roll();
		for (int i = 0; i < 4; i++)
			assertEquals(first[i], canvas.dieFaces[i]);
		// Two of the three rolls are used.
		assertEquals(1, canvas.rollsLeft);

		roll();
		assertEquals(canvas.stateResult, canvas.screen);
		// A win pays twice the bet of 5, plus 100 when the player's rank is the jackpot rank. A
		// loss or a tie pays nothing, because the bet has already left the balance.
		int paid = canvas.won == 0 ? 0 : 10 + (canvas.playerHand[0] == canvas.jackpotRank ? 100 : 0);
		assertEquals(95 + paid, canvas.balance);
		press(RIGHT_SOFT);
		assertEquals(canvas.stateMenu, canvas.screen);
	}

	/** Lays the dice out, all of them to be rolled. */
	static void dice(int... faces) {
		for (int i = 0; i < faces.length; i++) {
			canvas.dieFaces[i] = (byte) faces[i];
			// Every die is marked for reroll so that each case starts from the same marks.
			canvas.rerolls[i] = true;
		}
	}

	static byte[] rank(int... faces) {
		dice(faces);
		// Argument 1 ranks the dice into playerHand, which the tests read back.
		canvas.evaluateHand((byte) 1);
		return canvas.playerHand;
	}

	@Test
	public void handsRankWithTheirTieBreakFaces() {
		// Faces run 0 to 5, and the first byte is the rank. Five of a kind is 8; the straight 1 to
		// 5 is 7, above four of a kind at 6; the straight 0 to 4 is 5, above a full house at 4.
		// Next come the tie-break faces, the largest group first and then the other faces in
		// descending order, padded with 0. Straights and a hand of nothing carry no faces.
		assertArrayEquals(new byte[] {8, 2, 0, 0, 0}, rank(2, 2, 2, 2, 2));
		assertArrayEquals(new byte[] {7, 0, 0, 0, 0}, rank(5, 1, 3, 2, 4));
		assertArrayEquals(new byte[] {6, 3, 1, 0, 0}, rank(3, 1, 3, 3, 3));
		assertArrayEquals(new byte[] {5, 0, 0, 0, 0}, rank(4, 0, 2, 3, 1));
		assertArrayEquals(new byte[] {4, 4, 2, 0, 0}, rank(4, 2, 4, 2, 4));
		assertArrayEquals(new byte[] {3, 1, 5, 0, 0}, rank(1, 5, 1, 0, 1));
		assertArrayEquals(new byte[] {2, 5, 2, 0, 0}, rank(2, 5, 2, 5, 0));
		assertArrayEquals(new byte[] {1, 3, 5, 1, 0}, rank(3, 0, 5, 3, 1));
		assertArrayEquals(new byte[] {0, 0, 0, 0, 0}, rank(0, 1, 2, 3, 5));
	}

	/** The player's dice against the computer's, on a bet of 10 with 50 left in the balance. */
	static int settle(int[] player, int... computer) {
		// The player is ranked first; evaluateHand with 0 then ranks the computer's dice and
		// settles against playerHand.
		rank(player);
		dice(computer);
		// The bet is taken as already out of the balance, so a win adds 2 × 10 to 50.
		canvas.balance = 50;
		canvas.bet = 10;
		canvas.evaluateHand((byte) 0);
		// Settling also stores the new balance as the saved game.
		assertEquals(canvas.balance, canvas.scores.loadGameBalance());
		return canvas.balance;
	}

	@Test
	public void settlingPaysTwiceTheBetOnAWinAndTheJackpotOnFiveOfAKind() {
		canvas.scores.saveScore(0);
		// Both hands are a pair of 3s, and the player's kicker 5 beats 4: 50 + 20 = 70.
		assertEquals(70, settle(new int[] {3, 5, 3, 0, 1}, 3, 4, 3, 0, 1));
		assertEquals(1, canvas.won);
		assertEquals(70, canvas.scores.loadScore());
		// Full houses compare the triple first, so 3s over 2s beat 2s over 5s.
		assertEquals(70, settle(new int[] {3, 3, 3, 2, 2}, 2, 2, 2, 5, 5));
		// Five 2s beat four 5s, and five of a kind adds the 100 jackpot: 50 + 20 + 100 = 170.
		assertEquals(170, settle(new int[] {2, 2, 2, 2, 2}, 5, 5, 5, 5, 4));
		assertEquals(50, settle(new int[] {3, 5, 3, 0, 1}, 3, 0, 3, 0, 1));
		assertEquals(0, canvas.won);
		// The same faces in another order tie, and a tie is not a win, so the bet is lost.
		assertEquals(50, settle(new int[] {3, 5, 3, 0, 1}, 1, 0, 3, 5, 3));
		assertEquals(0, canvas.won);
	}

	static boolean[] rerolls(int... faces) {
		dice(faces);
		// chooseHolds marks in rerolls the dice the computer will roll again, with true meaning
		// reroll.
		canvas.chooseHolds();
		return canvas.rerolls;
	}

	@Test
	public void computerKeepsItsThreesPairsAndStraights() {
		assertArrayEquals(new boolean[] {false, true, false, true, false}, rerolls(0, 3, 0, 5, 0));
		assertArrayEquals(new boolean[] {false, false, true, false, false}, rerolls(5, 2, 1, 5, 2));
		assertArrayEquals(new boolean[5], rerolls(3, 1, 5, 2, 4));
		// A hand of nothing rerolls all five, even though four of its faces are in sequence.
		assertArrayEquals(new boolean[] {true, true, true, true, true}, rerolls(0, 1, 2, 3, 5));
	}

	@Test
	public void playAgainKeepsTheLastBetBelowTheBalance() throws Exception {
		choose(0);
		// Three steps up from 5 make a bet of 20, which fire confirms, leaving 80.
		press(RIGHT_SOFT, RIGHT_SOFT, RIGHT_SOFT, canvas.fireKey);
		roll();
		roll();
		roll();
		assertEquals(canvas.stateResult, canvas.screen);
		press(LEFT_SOFT);
		assertEquals(canvas.stateBet, canvas.screen);
		// The balance is at least 80 after the round, so the last bet of 20 stays.
		assertEquals(20, canvas.bet);
	}

	/** Paints the result screen at a balance, as the round leaves it. */
	static void endAt(int balance) {
		// A saved game is stored so that the test can see the game's end clear it.
		canvas.scores.saveGameBalance(50);
		canvas.balance = balance;
		canvas.screen = canvas.stateResult;
		// The end of the game is decided while the result is painted, so the screen changes only
		// after paint.
		shown();
	}

	@Test
	public void gameEndsLostAt0AndWonAt2000() {
		canvas.scores.saveScore(100);
		endAt(0);
		assertEquals(canvas.stateLost, canvas.screen);
		assertEquals(0, canvas.scores.loadGameBalance());
		press(canvas.fireKey);
		assertEquals(canvas.stateMenu, canvas.screen);

		// 1995 is below 2000, so the result screen stays.
		endAt(1995);
		assertEquals(canvas.stateResult, canvas.screen);
		endAt(2000);
		assertEquals(canvas.stateWon, canvas.screen);
		assertEquals(0, canvas.scores.loadGameBalance());
		assertEquals(2000, canvas.scores.loadScore());
		press(canvas.fireKey);
		assertEquals(canvas.stateMenu, canvas.screen);
	}

	@Test
	public void quitFromTheTableGoesToTheMenu() throws Exception {
		choose(0);
		press(canvas.fireKey);
		roll();
		press(RIGHT_SOFT);
		assertEquals(canvas.stateMenu, canvas.screen);
		// Leaving mid-round resets the count, so the next round has all three rolls.
		assertEquals(3, canvas.rollsLeft);
	}

	@Test
	public void savedGameResumesWithTheStoredBalance() {
		// A saved balance of 40 puts Saved Game at index 1.
		highlight(40, 1);
		press(canvas.fireKey);
		assertEquals(canvas.stateBet, canvas.screen);
		assertEquals(40, canvas.balance);
	}

	@Test
	public void hiScoreShowsTheBestBalance() {
		canvas.scores.saveScore(1234);
		choose(4);
		assertEquals(canvas.stateHighScore, canvas.screen);
		assertTrue(shown().contains("Best $1234"));
		press(canvas.fireKey);
		assertEquals(canvas.stateMenu, canvas.screen);
	}

	@Test
	public void soundItemSwitchesLabelAndSound() {
		choose(1);
		assertEquals(false, canvas.soundOn);
		assertTrue(shown().contains("Sound Off"));
		press(canvas.fireKey);
		assertEquals(true, canvas.soundOn);
		assertTrue(shown().contains("Sound On"));
	}

	@Test
	public void instructionsScrollAndGoBack() throws Exception {
		choose(2);
		assertTrue(shown().contains("Poker Dice is"));
		press(DOWN);
		// The offset is polled, because it need not change before keyPressed returns.
		await("a line down", () -> canvas.scrollOffset == 1);
		press(UP);
		await("a line up", () -> canvas.scrollOffset == 0);
		press(LEFT_SOFT);
		assertEquals(canvas.stateMenu, canvas.screen);
	}

	@Test
	public void aboutShowsTheSuiteNameAndVersion() throws Exception {
		choose(3);
		assertTrue(shown().contains("Poker Dice(1.0.0) Copyright"));
		press(DOWN);
		await("a line down", () -> canvas.scrollOffset == 1);
		press(LEFT_SOFT);
		assertEquals(canvas.stateMenu, canvas.screen);
		// Going back also resets the scroll to the top.
		assertEquals(0, canvas.scrollOffset);
	}

	@Test
	public void quitGameEndsTheMidlet() {
		MIDlet game = canvas.midlet;
		choose(5);
		// Once ended, the MIDlet is no longer the one the bridge reports as current.
		assertNotSame(game, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void scoresLastSplitOverTwoRecordsEach() throws Exception {
		// Fresh instances each time, so the values read back come from the record store and not
		// from an object's fields.
		new HighScoreStore().saveScore(1234);
		new HighScoreStore().saveGameBalance(1999);
		// false means the store must already exist, and the saves above created it.
		RecordStore store = RecordStore.openRecordStore("scores", false);
		// Each value is split into base-100 parts, low part first, one record each: 1234 gives 34
		// and 12 in records 1 and 2, and 1999 gives 99 and 19 in records 3 and 4.
		assertEquals(34, store.getRecord(1)[0]);
		assertEquals(12, store.getRecord(2)[0]);
		assertEquals(99, store.getRecord(3)[0]);
		assertEquals(19, store.getRecord(4)[0]);
		store.closeRecordStore();
		assertEquals(1234, new HighScoreStore().loadScore());
		assertEquals(1999, new HighScoreStore().loadGameBalance());
	}
}
