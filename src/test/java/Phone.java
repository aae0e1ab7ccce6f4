import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MicroEmulator's windowless phone once in the test's JVM with MainWin, and reaches into
 * the game the way the tests need: its canvas, a fresh game, private fields and the screen.
 */
class Phone {
	private static MainWin midlet;
	private static GameCanvas canvas;

	/** The canvas that MainWin shows, its run loop stopped with the right soft key. */
	static synchronized GameCanvas canvas() throws Exception {
		if (canvas == null) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] { "--appclassloader", "system", "MainWin" });
			for (int i = 0; i < 100 && canvas == null; i++) {
				midlet = (MainWin) MIDletBridge.getCurrentMIDlet();
				if (midlet != null && Display.getDisplay(midlet).getCurrent() instanceof GameCanvas
						&& field(Display.getDisplay(midlet).getCurrent(), "currChronThread") != null) {
					canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
				} else {
					Thread.sleep(100);
				}
			}
			canvas.keyPressed(-7);
		}
		return canvas;
	}

	static MainWin midlet() throws Exception {
		canvas();
		return midlet;
	}

	/** A canvas of its own for the running MIDlet, with no loop, on the title screen. */
	static GameCanvas title() throws Exception {
		return new GameCanvas(midlet());
	}

	/** 5 on the title and 5 on the menu's first entry: play on the field. */
	static GameCanvas newGame() throws Exception {
		GameCanvas game = title();
		game.keyPressed(Canvas.KEY_NUM5);
		game.keyPressed(Canvas.KEY_NUM5);
		return game;
	}

	static void keys(GameCanvas game, int[] keycodes) {
		for (int i = 0; i < keycodes.length; i++) {
			game.keyPressed(keycodes[i]);
		}
	}

	static DTSceneManager scene(GameCanvas game) throws Exception {
		return (DTSceneManager) field(game, "scenemanager");
	}

	static DTCharacterSprite hero(GameCanvas game) throws Exception {
		return scene(game).getHero();
	}

	/** The current scene's monsters or civilians. */
	static Vector sprites(GameCanvas game) throws Exception {
		return (Vector) field(scene(game), "sprites");
	}

	static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	static void setField(Object owner, String name, Object value) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(owner, value);
	}

	/** Paints the canvas once and gives the screen's colours, 0xRRGGBB, row by row. */
	static int[] screen(GameCanvas game) {
		Image image = Image.createImage(GameCanvas.SCREENWIDTH, GameCanvas.SCREENHEIGHT);
		game.paint(image.getGraphics());
		int[] rgb = new int[GameCanvas.SCREENWIDTH * GameCanvas.SCREENHEIGHT];
		image.getRGB(rgb, 0, GameCanvas.SCREENWIDTH, 0, 0, GameCanvas.SCREENWIDTH, GameCanvas.SCREENHEIGHT);
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] &= 0xffffff;
		}
		return rgb;
	}

	static int pixel(int[] screen, int x, int y) {
		return screen[y * GameCanvas.SCREENWIDTH + x];
	}

	static byte[] resource(String name) throws Exception {
		java.io.InputStream in = Phone.class.getResourceAsStream("/" + name);
		byte[] data = new byte[in.available()];
		in.read(data);
		in.close();
		return data;
	}
}
