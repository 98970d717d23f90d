import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
* Main class, creates game objects.
*/
public class StarPinballMIDlet extends MIDlet
{ 
	PinballCanvas canvas;
	
	public void destroyApp(boolean unconditional) { }
	public void pauseApp() { }
	public void cleanup() { }

	public void startApp()
	{
		// The platform calls this on every start or resume. The canvas is built on the first call
		// only, so a resume shows the running game again.
		if (canvas == null)
			canvas = new PinballCanvas(this);
		Display.getDisplay(this).setCurrent(canvas);		
	}
}
