/*
 * Entry point of the application: creates the game canvas, makes it the current display, and
 * passes start and pause events on to it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainWin extends MIDlet {
	private GameCanvas game;

	public MainWin() {
		game = new GameCanvas(this);
		Display.getDisplay(this).setCurrent(game);
	}

	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}

	public void startApp() {
		game.doStartApp();
	}

	public void pauseApp() {
		game.doPauseApp();
	}
}
