import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 18, in a JVM of its own: destroying the MIDlet ends the phone's display for the others. */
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
