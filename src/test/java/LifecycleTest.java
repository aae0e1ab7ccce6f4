import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The host's start, pause and destroy, in a JVM of its own: destroying ends the display. */
public class LifecycleTest {
	@Test
	public void hostPausesResumesAndDestroysTheMidlet() throws Exception {
		MainWin midlet = Phone.midlet();
		GameCanvas game = Phone.canvas();
		midlet.startApp();
		Thread loop = (Thread) Phone.field(game, "currChronThread");
		midlet.startApp();
		assertSame(loop, Phone.field(game, "currChronThread"));
		midlet.pauseApp();
		loop.join(2000);
		assertFalse(loop.isAlive());
		midlet.destroyApp(true);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
