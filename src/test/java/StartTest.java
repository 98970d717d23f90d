/*
 * Runs the game with its own paint thread still going, so timing is real. The splash and loading
 * modes must advance either on their own timers or on a key sent through the display, and a
 * platform pause and restart must keep the running canvas.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class StartTest
{
	@Test
	public void splashesAndLoadingEndOnTheirTimersAtTheMainMenu() throws Exception
	{
		StarPinballMIDlet midlet = Phone.start();
		PinballCanvas canvas = midlet.canvas;
		StringBuffer modes = new StringBuffer();
		int last = -1;
		// Records each new mode, sampling every 20 ms for at most 500 samples, and stops once the
		// main menu (3) appears.
		for (int i = 0; i < 500 && last != 3; i++)
		{
			if (canvas.mode != last) modes.append(last = canvas.mode).append(' ');
			Thread.sleep(20);
		}
		assertEquals("0 1 50 2 3 ", modes.toString());
		assertSame(canvas, MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().getCurrent());
		assertEquals(3, canvas.scene);
		assertEquals(Ball.STATE_HELD, canvas.ball.state);
	}

	@Test
	public void anyKeySkipsEachSplash() throws Exception
	{
		StarPinballMIDlet midlet = Phone.start();
		PinballCanvas canvas = midlet.canvas;
		long started = System.currentTimeMillis();
		for (int splash = 0; splash < 3; splash++)
		{
			int mode = canvas.mode;
			MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(Phone.SELECT);
			while (canvas.mode == mode)
				Thread.sleep(5);
		}
		assertEquals(2, canvas.mode);
		assertTrue(System.currentTimeMillis() - started < 1000);
	}

	@Test
	public void resumeAfterThePlatformPausesShowsTheRunningGame() throws Exception
	{
		Phone phone = new Phone().play();
		MIDletAccess access = MIDletBridge.getMIDletAccess(phone.midlet);
		access.pauseApp();
		access.startApp();
		assertSame(phone.canvas, phone.midlet.canvas);
		assertSame(phone.canvas, access.getDisplayAccess().getCurrent());
		assertEquals(9, phone.canvas.mode);
	}
}
