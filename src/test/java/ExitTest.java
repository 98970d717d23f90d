/*
 * Checks that choosing Exit ends the MIDlet from each menu that offers it: item 5 on the main
 * menu, item 4 on the pause menu and item 2 after game over. Each exit shows as MicroEmulator
 * dropping the MIDlet's context.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
	static void exitFrom(Phone phone, int item)
	{
		assertNotNull(MIDletBridge.getMIDletContext(phone.midlet));
		phone.canvas.menuIndex = item;
		phone.press(Phone.SELECT);
		assertNull("notifyDestroyed", MIDletBridge.getMIDletContext(phone.midlet));
	}

	@Test
	public void exitFromTheMainMenuThePauseMenuAndGameOverEndsTheMidlet() throws Exception
	{
		exitFrom(new Phone(), 5);

		Phone paused = new Phone().play();
		paused.launch();
		paused.press(Phone.SOFT_LEFT);
		exitFrom(paused, 4);

		exitFrom(GameOverTest.gameOver(1), 2);
	}
}
