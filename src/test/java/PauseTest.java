/*
 * Pauses play with the left soft key and walks the five-item pause menu (mode 26). Resume and BACK
 * return to play, while Sound and Game Setup come back to the pause menu. Main Menu clears
 * pausedFromGame, so those screens then return to mode 3 instead.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PauseTest
{
	@Test
	public void pauseMenuResumesOpensSoundAndSetupAndLeavesForTheMenu() throws Exception
	{
		Phone phone = new Phone().play();
		PinballCanvas canvas = phone.canvas;
		phone.launch();
		phone.press(Phone.SOFT_LEFT);
		assertEquals(26, canvas.mode);
		phone.paint(1);
		phone.press(Phone.UP);
		assertEquals(4, canvas.menuIndex);
		phone.press(Phone.DOWN);
		assertEquals(0, canvas.menuIndex);
		phone.press(Phone.SELECT);
		assertEquals(9, canvas.mode);

		phone.press(Phone.SOFT_LEFT);
		canvas.menuIndex = 1;
		phone.press(Phone.SELECT);
		assertEquals(4, canvas.mode);
		phone.press(Phone.SOFT_LEFT);
		assertEquals("sound returns to the pause menu", 26, canvas.mode);

		canvas.menuIndex = 2;
		phone.press(Phone.SELECT);
		assertEquals(5, canvas.mode);
		phone.press(Phone.BACK);
		assertEquals(26, canvas.mode);
		phone.press(Phone.BACK);
		assertEquals("BACK resumes", 9, canvas.mode);

		phone.press(Phone.SOFT_LEFT);
		canvas.menuIndex = 3;
		phone.press(Phone.SELECT);
		assertEquals(3, canvas.mode);
		assertFalse(canvas.pausedFromGame);
		canvas.menuIndex = 1;
		phone.press(Phone.SELECT);
		phone.press(Phone.BACK);
		assertEquals("sound now returns to the main menu", 3, canvas.mode);
	}

	@Test
	public void pauseOnABonusTableResumesIt() throws Exception
	{
		Phone phone = new Phone().play().enter(11);
		PinballCanvas canvas = phone.canvas;
		// On a bonus table, the same pause resumes into that table's mode, not the main table's 9.
		phone.press(Phone.SOFT_LEFT);
		assertEquals(26, canvas.mode);
		phone.press(Phone.SELECT);
		assertEquals(11, canvas.mode);
	}
}
