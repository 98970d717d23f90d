/*
 * Ends a game on the main table by painting one frame with no lives left, then checks both ways
 * out. A score below the table's lowest entry is dropped and the game-over menu (mode 27) follows.
 * A score equal to that entry is kept and name entry (mode 31) opens.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class GameOverTest
{
	/** A game on the main table that ends with the score below or at the table's lowest entry. */
	static Phone gameOver(int belowLowest) throws Exception
	{
		Phone phone = new Phone().play();
		phone.canvas.score = GameText.scoreValues[GameText.scoreValues.length - 1] - belowLowest;
		phone.canvas.ball.lives = 0;
		phone.paint(1);
		return phone;
	}

	@Test
	public void scoreBelowTheTableIsDroppedAndOnlyTheMenuFollows() throws Exception
	{
		Phone phone = gameOver(1);
		PinballCanvas canvas = phone.canvas;
		assertEquals(27, canvas.mode);
		assertEquals(0, canvas.score);
		phone.paint(1);
		// The three-item menu wraps: UP from 0 goes to 2, and two DOWN presses reach 1, Main Menu.
		phone.press(Phone.UP);
		assertEquals(2, canvas.menuIndex);
		phone.press(Phone.DOWN);
		phone.press(Phone.DOWN);
		assertEquals(1, canvas.menuIndex);
		phone.press(Phone.SELECT);
		assertEquals(3, canvas.mode);
		assertEquals(0, canvas.menuIndex);
	}

	@Test
	public void scoreReachingTheLowestEntryAsksForAName() throws Exception
	{
		Phone phone = gameOver(0);
		assertEquals(31, phone.canvas.mode);
		assertEquals(GameText.scoreValues[GameText.scoreValues.length - 1], phone.canvas.score);
		phone.paint(1);
	}

	@Test
	public void playAgainRestartsWithThreeLivesAndNoScore() throws Exception
	{
		Phone phone = gameOver(1);
		PinballCanvas canvas = phone.canvas;
		// lightCount is set first so that Play Again's reset of it to -1 can be seen.
		canvas.lightCount = 2;
		canvas.menuIndex = 0;
		phone.press(Phone.SELECT);
		assertEquals(9, canvas.mode);
		assertEquals(3, canvas.ball.lives);
		assertEquals(0, canvas.score);
		assertEquals(-1, canvas.lightCount);
		assertEquals(Ball.STATE_HELD, canvas.ball.state);
		phone.launch();
	}
}
