/*
 * Drives the main menu, its sound and game setup screens, and the scoring and high-score pages one
 * key press at a time. Each step checks the mode a choice opens and that BACK or the left soft key
 * brings the main menu, mode 3, back.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MenuTest
{
	@Test
	public void cursorWrapsAndSelectOpensEachItem() throws Exception
	{
		Phone phone = new Phone();
		PinballCanvas canvas = phone.canvas;
		phone.press(Phone.UP);
		assertEquals(5, canvas.menuIndex);
		phone.press(Phone.DOWN);
		assertEquals(0, canvas.menuIndex);
		// These are the modes opened by items 0 to 4. The loop alternates SELECT and the left soft
		// key, so both keys pick an item. Item 0 is checked last because it leaves for mode 7.
		int[] opens = { 7, 4, 5, 6, 25 };
		for (int item = 1; item < opens.length; item++)
		{
			canvas.menuIndex = item;
			phone.press(item % 2 == 0 ? Phone.SELECT : Phone.SOFT_LEFT);
			assertEquals(opens[item], canvas.mode);
			phone.paint(1);
			assertSame("drawn in the font its layout measures", canvas.font, phone.g.getFont());
			phone.press(Phone.BACK);
			assertEquals(3, canvas.mode);
		}
		canvas.menuIndex = 0;
		phone.press(Phone.SELECT);
		assertEquals(7, canvas.mode);
	}

	@Test
	public void soundScreenTogglesSoundAndPlaySoundObeysIt() throws Exception
	{
		Phone phone = new Phone();
		PinballCanvas canvas = phone.canvas;
		canvas.menuIndex = 1;
		phone.press(Phone.SELECT);
		phone.paint(1);
		phone.press(Phone.LEFT);
		assertFalse(canvas.soundOn);
		canvas.playSound(2);
		assertFalse(canvas.sounds[2].playing);
		phone.press(Phone.RIGHT);
		assertTrue(canvas.soundOn);
		canvas.playSound(2);
		assertTrue(canvas.sounds[2].playing);
		canvas.playSound(3);
		assertFalse("one sound at a time", canvas.sounds[2].playing);
		phone.press(Phone.SOFT_LEFT);
		assertEquals(3, canvas.mode);
	}

	@Test
	public void gameSetupOpensEachPageAndBackReturns() throws Exception
	{
		Phone phone = new Phone();
		PinballCanvas canvas = phone.canvas;
		canvas.menuIndex = 2;
		phone.press(Phone.SELECT);
		assertEquals(5, canvas.mode);
		int[] pages = { 30, 29, 28, 32 };
		for (int item = 0; item < pages.length; item++)
		{
			assertEquals(item, canvas.menuIndex);
			phone.press(Phone.SELECT);
			assertEquals(pages[item], canvas.mode);
			phone.paint(1);
			phone.press(Phone.BACK);
			assertEquals(5, canvas.mode);
			phone.paint(1);
			phone.press(Phone.DOWN);
		}
		assertEquals("DOWN wraps", 0, canvas.menuIndex);
		phone.press(Phone.BACK);
		assertEquals(3, canvas.mode);
	}

	@Test
	public void scoringPagesSixLinesAndStopsAtItsEnds() throws Exception
	{
		Phone phone = new Phone();
		PinballCanvas canvas = phone.canvas;
		canvas.mode = 5;
		canvas.menuIndex = 1;
		phone.press(Phone.SELECT);
		assertEquals(29, canvas.mode);
		// scoreLines has 14 lines, so at six lines a page last = 13 / 6 = 2, giving pages 0 to 2.
		// The loop's three DOWN presses go one past the end to show that paging stops at 2.
		int last = (GameText.scoreLines.length - 1) / 6;
		assertTrue(last > 0);
		phone.press(Phone.UP);
		assertEquals(0, canvas.subIndex);
		for (int page = 1; page <= last + 1; page++)
		{
			phone.press(Phone.DOWN);
			phone.paint(1);
		}
		assertEquals(last, canvas.subIndex);
		phone.press(Phone.UP);
		assertEquals(last - 1, canvas.subIndex);
	}

	@Test
	public void highScoreTableShowsTwoPagesOfTheStoredTable() throws Exception
	{
		Phone phone = new Phone();
		PinballCanvas canvas = phone.canvas;
		HighScores stored = new HighScores();
		stored.loadScores();
		// The table the menu shows is the one HighScores stores, loaded into GameText when the
		// game starts.
		assertArrayEquals(stored.scores, GameText.scoreValues);
		canvas.menuIndex = 3;
		phone.press(Phone.SELECT);
		assertEquals(6, canvas.mode);
		phone.paint(1);
		phone.press(Phone.DOWN);
		assertEquals(1, canvas.subIndex);
		phone.paint(1);
		phone.press(Phone.UP);
		assertEquals(0, canvas.subIndex);
		phone.press(Phone.SOFT_LEFT);
		assertEquals(3, canvas.mode);
	}
}
