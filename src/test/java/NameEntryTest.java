/*
 * Covers name entry after a score reaches the high-score table. It moves the cursor over the
 * letter grid, types and deletes letters, and stores the ranked score in both GameText and
 * HighScores, from which a fresh start reads it back.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class NameEntryTest
{
	@Test
	public void cursorStopsAtTheGridsEdges() throws Exception
	{
		Phone phone = GameOverTest.gameOver(0);
		PinballCanvas canvas = phone.canvas;
		phone.press(Phone.UP);
		phone.press(Phone.LEFT);
		assertEquals(0, canvas.keyboardCursor);
		for (int i = 0; i < 6; i++)
			phone.press(Phone.RIGHT);
		assertEquals(5, canvas.keyboardCursor);
		// The grid is six wide. RIGHT stops at 5, and DOWN adds 6 per row until 5 + 4 x 6 = 29,
		// where the fifth press is ignored.
		for (int i = 0; i < 5; i++)
			phone.press(Phone.DOWN);
		assertEquals(29, canvas.keyboardCursor);
		phone.press(Phone.LEFT);
		phone.press(Phone.UP);
		assertEquals(22, canvas.keyboardCursor);
		phone.paint(1);
	}

	@Test
	public void threeLettersRankTheScoreIntoTheStoredTable() throws Exception
	{
		Phone phone = new Phone().play();
		PinballCanvas canvas = phone.canvas;
		int score = GameText.scoreValues[1] + 1;
		canvas.score = score;
		canvas.ball.lives = 0;
		phone.paint(1);
		phone.press(Phone.SELECT);
		phone.press(Phone.RIGHT);
		phone.press(Phone.SELECT);
		phone.press(Phone.BACK);
		assertEquals(1, canvas.nameLength);
		// SELECT and the left soft key both type the letter under the cursor. BACK removed the
		// second letter, so A, B and C come from cursors 0, 1 and 2.
		phone.press(Phone.SOFT_LEFT);
		phone.press(Phone.RIGHT);
		phone.press(Phone.SELECT);
		assertEquals("ABC", new String(canvas.nameChars, 0, 3));
		assertEquals(31, canvas.mode);
		int second = GameText.scoreValues[1];
		phone.press(Phone.SELECT);
		assertEquals(27, canvas.mode);
		assertEquals(0, canvas.score);
		assertEquals(score, GameText.scoreValues[1]);
		assertEquals(second, GameText.scoreValues[2]);

		HighScores stored = new HighScores();
		stored.loadScores();
		assertEquals(score, stored.scores[1]);
		assertEquals("ABC", stored.names[1]);
		assertEquals(second, stored.scores[2]);

		GameText.nameList[1] = null;
		GameText.scoreValues[1] = 0;
		phone.midlet.canvas = null;
		phone.midlet.startApp();
		phone.midlet.canvas.thread = null;
		assertEquals("the next start reads the table", "ABC", GameText.nameList[1]);
		assertEquals(score, GameText.scoreValues[1]);
	}
}
