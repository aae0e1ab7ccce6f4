/*
 * Runs the game screen as a state machine of title, start menu, play and ending. A thread loop
 * ticks the hero's healing and monster movement and triggers repaints. Key events move between
 * states and, during play, go to DTSceneManager, which also paints that state. The start menu can
 * restore the hero from a record store before play begins. doStartApp must run for the loop to
 * start and doPauseApp stops it; MainWin's lifecycle and the right soft key call both.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import com.nokia.mid.sound.Sound;

public class GameCanvas extends Canvas implements Runnable {

	/**
	 * Static so other classes can size their drawing to the canvas; set in the constructor and
	 * capped at 128.
	 */
	public static int SCREENHEIGHT;
	public static int SCREENWIDTH;
	private static final int TITLE = 1;
	private static final int GAME_START = 2;
	private static final int GAME_PLAYING = 4;
	private static final int GAME_END = 5;
	private static final int MENUSTART = 0;
	private static final int MENULOAD = 1;
	private static final int THREAD_DELAY = 100;

	private MainWin mainwin;
	/**
	 * Stays null on double-buffered displays; otherwise paint draws into it and copies it to the
	 * screen.
	 */
	private Image offscreen = null;
	private volatile boolean isPaused;
	private int gamestate;
	/**
	 * Milliseconds spent in the ending state, added by run and read by paintEnding to choose the
	 * scene.
	 */
	private long animetime;
	private volatile Thread currChronThread;
	private int menuchoice;
	private DTSceneManager scenemanager;
	/**
	 * Stage of the ending, 0 to 4. Each stage is drawn once and then advances this, so later
	 * repaints in the same time window draw nothing new.
	 */
	private int cgstate;
	private Image image;
	private String str;
	byte[] trackData;

	private InputStream soundStream;

	/**
	 * On a 176 by 208 screen the sizes become 128 by 128. The offscreen buffer is made after the
	 * cap, so it matches.
	 */
	public GameCanvas(MainWin win) {
		mainwin = win;
		isPaused = false;
		SCREENHEIGHT = getHeight();
		SCREENWIDTH = getWidth();

		if (SCREENHEIGHT > 128) {
			SCREENHEIGHT = 128;
		}

		if (SCREENWIDTH > 128) {
			SCREENWIDTH = 128;
		}

		gamestate = TITLE;
		menuchoice = MENUSTART;
		scenemanager = new DTSceneManager(this);
		if (!isDoubleBuffered()) {
			offscreen = Image.createImage(SCREENWIDTH, SCREENHEIGHT);
		}

		playMusic(0);
	}

	/**
	 * Reads the whole resource into a buffer sized by available(), then plays it once as a tone
	 * sequence. Any failure, such as a missing file, is ignored and no sound plays.
	 */
	private void soundPlay(String sound) {
		try {
			soundStream = getClass().getResourceAsStream("/" + sound);
			trackData = new byte[soundStream.available()];
			soundStream.read(trackData);
			soundStream.close();
			new Sound(trackData, Sound.FORMAT_TONE).play(1);
		} catch (Exception e) {
		}
	}

	/**
	 * Scene types 0 to 3 select the title, map, town and ending tunes; other values play nothing.
	 */
	public void playMusic(int scenetype) {
		if (scenetype == 0)
			soundPlay("theme.ott");
		else if (scenetype == 1)
			soundPlay("map.ott");
		else if (scenetype == 2)
			soundPlay("town.ott");
		else if (scenetype == 3)
			soundPlay("end.ott");
	}

	/**
	 * Windows of animetime select the scene: above 0 and below 1500 ms the title text, up to 4500
	 * the first story page, up to 7000 the second, then The End. Each scene is drawn only when
	 * cgstate matches its stage.
	 */
	public void paintEnding(Graphics g) {
		if (animetime > 0 && animetime < 1500) {
			if (cgstate == 0) {
				g.setColor(0);
				g.fillRect(0, 0, SCREENWIDTH, SCREENHEIGHT);
				g.setColor(0x00FFFFFF);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
						Font.SIZE_MEDIUM));
				str = "\u540e\u9ec4\u9f99\u65f6\u4ee3";
				g.drawString(str,
						(SCREENWIDTH - Font.getDefaultFont().stringWidth(str)
								+ 16) / 2, SCREENHEIGHT / 2,
						Graphics.LEFT | Graphics.TOP);
				cgstate = cgstate + 1;
			}
		} else if (animetime >= 1500 && animetime < 4500) {
			if (cgstate == 1) {
				cgstate = cgstate + 1;

				g.setColor(0);
				g.fillRect(0, 0, SCREENWIDTH, SCREENHEIGHT);
				g.setColor(0x00FFFFFF);

				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
						Font.SIZE_MEDIUM));
				str = "\u89d2\u8272:\u52c7\u8005\u51fb\u8d25\u9ec4\u9f99\u7684\u52c7\u8005,\u5f52\u8fd8\u4e86\u5c5e\u4e8e\u5927\u5730\u7684\u9f99\u4e4b\u5b9d\u85cf\u4e4b\u540e\u5c31\u79bb\u5f00\u4e86\u5e15\u5e03\u5c3c\u52a0\u738b\u56fd\u7ee7\u7eed\u7684\u524d\u5f80\u4ed6\u4e0b\u4e00\u4e2a\u65c5\u7a0b.";
				// Lays the text out in fixed slices: five characters to the right of the picture
				// at (60, 15), then ten per line from y 55 in steps of 15.
				g.drawSubstring(str, 0, 5, 60, 15, 0);
				g.drawSubstring(str, 5, 10, 5, 55, 0);
				g.drawSubstring(str, 15, 10, 5, 70, 0);
				g.drawSubstring(str, 25, 10, 5, 85, 0);
				g.drawSubstring(str, 35, 10, 5, 100, 0);
				g.drawSubstring(str, 45, 4, 5, 115, 0);

				g.setClip(0, 0, SCREENWIDTH, SCREENHEIGHT);
				try {
					image = Image.createImage("/anime1.png");
				} catch (Exception e) {
				}
				g.drawImage(image, 5, 5, 0);
				// Dropping the reference right after drawing and requesting collection keeps the
				// picture from staying in memory.
				image = null;
				System.gc();
			}
		} else if (animetime >= 4500 && animetime < 7000) {
			if (cgstate == 2) {

				g.setColor(0);
				g.fillRect(0, 0, SCREENWIDTH, SCREENHEIGHT);
				g.setColor(0x00FFFFFF);
				cgstate = cgstate + 1;
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
						Font.SIZE_MEDIUM));
				str = "\u89d2\u8272:\u516c\u4e3b\u5e15\u5e03\u5c3c\u52a0\u7684\u56fd\u738b,\u56e0\u79ef\u52b3\u6210\u75be\u800c\u75c5\u901d.\u4e8e\u662f\u516c\u4e3b\u4fbf\u7ee7\u627f\u4e86\u56fd\u738b\u7684\u7687\u4f4d,\u5f00\u59cb\u4e86\u5e15\u5e03\u5c3c\u52a0\u7684\u91cd\u5efa.";
				g.drawSubstring(str, 0, 5, 60, 15, 0);
				g.drawSubstring(str, 5, 10, 5, 55, 0);
				g.drawSubstring(str, 15, 10, 5, 70, 0);
				g.drawSubstring(str, 25, 10, 5, 85, 0);
				g.drawSubstring(str, 35, 10, 5, 100, 0);
				g.drawSubstring(str, 45, 2, 5, 115, 0);

				g.setClip(0, 0, SCREENWIDTH, SCREENHEIGHT);
				try {
					image = Image.createImage("/anime2.png");
				} catch (Exception e) {
				}
				g.drawImage(image, 5, 5, 0);
				image = null;
				System.gc();
			}
		} else if (cgstate == 3) {

			g.setColor(0);
			g.fillRect(0, 0, SCREENWIDTH, SCREENHEIGHT);
			cgstate = cgstate + 1;
			g.setFont(Font.getDefaultFont());
			String e_str = "The End";
			g.setColor(0x00FFFFFF);
			g.drawString(e_str,
					(SCREENWIDTH - Font.getDefaultFont().stringWidth(e_str)) / 2,
					SCREENHEIGHT / 2 - 8, Graphics.LEFT | Graphics.TOP);
		}
	}

	public synchronized void keyRepeated(int keycode) {
		this.keyPressed(keycode);
	}

	public synchronized void keyPressed(int keycode) {
		// right soft key toggles pause
		if (keycode == -7) {
			if (isPaused) {
				this.doStartApp();
			} else {
				this.doPauseApp();
			}
		}

		// left soft key ends the game
		if (keycode == -6) {
			setEndGame();
		}

		// The return matters: without it, the same 5 press would fall into the menu check below
		// and start a game at once.
		if (gamestate == TITLE && Canvas.KEY_NUM5 == keycode) {
			gamestate = GAME_START;
			return;
		}

		if (gamestate == GAME_START
				&& (Canvas.KEY_NUM2 == keycode || Canvas.KEY_NUM8 == keycode)) {
			// With two entries, 2 and 8 both just toggle between 0 and 1.
			menuchoice = (menuchoice + 1) % 2;
		}

		// Map music starts before either choice; if loading fails, the state stays on the menu.
		if (gamestate == GAME_START && Canvas.KEY_NUM5 == keycode) {
			playMusic(1);
			if (menuchoice == MENUSTART) {
				gamestate = GAME_PLAYING;
			} else if (menuchoice == MENULOAD) {
				this.loadHeroRS();
			}
			return;
		}

		if (gamestate == GAME_PLAYING) {
			scenemanager.keyPressed(keycode);
		}

	}

	/**
	 * Record 1 holds the hero's fields separated by dashes: level, HP, max HP, hit points,
	 * defence, experience and experience to the next level, then one field that is skipped, then
	 * the value for setAccount. Any parse or store error lands in the catch, which closes the
	 * store and leaves the state unchanged. Hero fields already set by then keep their loaded
	 * values.
	 */
	private void loadHeroRS() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(
					DTCharacterSprite.HERORS, true);
			String recstr;

			DTCharacterSprite hero = scenemanager.getHero();

			// hero lv
			byte[] data = rs.getRecord(1);
			// items, stored as "id-quantity-" pairs, read before the hero changes
			byte[] items = rs.getRecord(2);
			String s = new String(data);
			int index = s.indexOf("-");
			hero.setLv(Integer.parseInt(s.substring(0, index)));
			s = s.substring(index + 1);

			index = s.indexOf("-");
			hero.setHP(Integer.parseInt(s.substring(0, index)));
			s = s.substring(index + 1);

			index = s.indexOf("-");
			hero.setMaxHP(Integer.parseInt(s.substring(0, index)));
			s = s.substring(index + 1);

			index = s.indexOf("-");
			hero.setHitPoint(Integer.parseInt(s.substring(0, index)));
			s = s.substring(index + 1);

			index = s.indexOf("-");
			hero.setDef(Integer.parseInt(s.substring(0, index)));
			s = s.substring(index + 1);

			index = s.indexOf("-");
			hero.setExp(Integer.parseInt(s.substring(0, index)));
			s = s.substring(index + 1);

			index = s.indexOf("-");
			hero.setLvUpExp(Integer.parseInt(s.substring(0, index)));
			s = s.substring(index + 1);

			index = s.indexOf("-");
			hero.setAccount(Integer.parseInt(s.substring(index + 1)));

			// The inventory is cleared once the save is found, so loaded items replace the
			// current ones instead of adding to them.
			hero.getAllHeroItems().removeAllItem();
			// An empty bag is saved as an empty record, which getRecord gives as null.
			recstr = items == null ? "" : new String(items);
			// Each pass reads an id and a quantity: "1-3-105-1-" gives a potion stack of 3 and one
			// iron sword, then the empty rest ends the loop. A leading dash also ends it, since
			// indexOf returns 0.
			while ((index = recstr.indexOf("-")) > 0) {
				int id = Integer.parseInt(recstr.substring(0, index));
				recstr = recstr.substring(index + 1);

				index = recstr.indexOf("-");
				int quantity = Integer.parseInt(recstr.substring(0, index));

				recstr = recstr.substring(index + 1);

				// IDs without a branch here, such as SUPERPOTION and SHIELD, keep this default
				// name.
				String name = "\u4e0d\u77e5";
				if (id == DTItemManager.POTION){
					name = "\u836f\u8349";
				}else if (id == DTItemManager.GREATPOTION){
					name = "\u4ed9\u836f";
				}else if (id == DTItemManager.KNIFE){
					name = "\u5c0f\u5200";
				}else if (id == DTItemManager.IRONSWORD){
					name = "\u94a2\u5251";
				}else if (id == DTItemManager.IRONSHIELD){
					name = "\u94a2\u76fe";
				}else if (id == DTItemManager.DRAGONSWORD){
					name = "\u9f99\u4e4b\u5251";
				}else if (id == DTItemManager.DRAGONSHIELD){
					name = "\u9f99\u4e4b\u76d4";
				}else if (id == DTItemManager.DRAGONHEART){
					name = "\u9f99\u4e4b\u6212";
				}else if (id == DTItemManager.HOLYSWORD){
					name = "\u5723\u96f7\u5251";
				}
				

				DTItem item = new DTItem(name, id, quantity, 40);
				hero.addItemToHero(item);
			}

			rs.closeRecordStore();
			// Reached only after every record has parsed, so play starts only on a complete load.
			gamestate = GAME_PLAYING;
		} catch (Exception e) {
			try {
				if (rs != null) rs.closeRecordStore();
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * The state changes before the forced repaint, so that frame already goes to paintEnding, and
	 * the ending then draws into a newly created buffer.
	 */
	public void setEndGame() {
		this.gamestate = GAME_END;
		this.playMusic(3);
		this.menuchoice = MENUSTART;
		this.repaint();
		this.serviceRepaints();

		if (!isDoubleBuffered()) {
			offscreen = Image.createImage(SCREENWIDTH, SCREENHEIGHT);
		}
	}

	/**
	 * Exceptions from any painter are swallowed, so the buffer is still copied to the screen.
	 */
	public void paint(Graphics screen) {
		Graphics g = screen;

		if (offscreen != null) {
			g = offscreen.getGraphics();
		}

		try {
			switch (gamestate) {
			case TITLE:
				paintTitle(g);
				break;
			case GAME_START:
				paintGameStart(g);
				break;
			case GAME_PLAYING:
				scenemanager.paint(g);
				break;
			case GAME_END:
				paintEnding(g);

			}

			if (isPaused)
				paintPaused(g);
		} catch (Exception e) {

		}

		if (g != screen) {
			screen.drawImage(offscreen, 0, 0, Graphics.LEFT | Graphics.TOP);
		}

		Runtime.getRuntime().gc();

	}

	/**
	 * Draws a red 50 by 17 box behind the word Paused; both start at the x that centres the word
	 * and 8 pixels above mid-height.
	 */
	public void paintPaused(Graphics g) {

		g.setClip(0, 0, SCREENWIDTH, SCREENHEIGHT);
		g.setColor(255, 0, 0);
		String pause = "Paused";
		g.fillRect(
				(SCREENWIDTH - Font.getDefaultFont().stringWidth(pause)) / 2,
				SCREENHEIGHT / 2 - 8, 50, 17);

		g.setColor(0x00FFFFFF);
		g.drawString(pause,
				(SCREENWIDTH - Font.getDefaultFont().stringWidth(pause)) / 2,
				SCREENHEIGHT / 2 - 8, Graphics.LEFT | Graphics.TOP);

	}

	/**
	 * Clearing image lets the title picture be released. The selected entry gets a 10 pixel square
	 * inside its brackets, at y 68 or 100 on a 128 pixel screen.
	 */
	public void paintGameStart(Graphics g) {
		image = null;
		g.setClip(0, 0, SCREENWIDTH, SCREENHEIGHT);

		g.setColor(0);
		g.fillRect(0, 0, SCREENWIDTH, SCREENHEIGHT);

		g.setColor(0x00FFFFFF);

		String title = "Dragon Treasure";
		g.drawString(title,
				(SCREENWIDTH - Font.getDefaultFont().stringWidth(title)) / 2,
				16, Graphics.LEFT | Graphics.TOP);

		String str1 = "[   ] \u5f00\u59cb\u65b0\u6e38\u620f";
		g.drawString(str1,
				((SCREENWIDTH - Font.getDefaultFont().stringWidth(str1)) / 2),
				SCREENHEIGHT / 2, Graphics.LEFT | Graphics.TOP);

		if (menuchoice == MENUSTART)
			g.fillRect((SCREENWIDTH
					- Font.getDefaultFont().stringWidth(str1)) / 2 + 4,
					SCREENHEIGHT / 2 + 4, 10, 10);

		String str2 = "[   ] \u8bfb\u53d6\u524d\u8bb0\u5f55";
		g.drawString(str2,
				(SCREENWIDTH - Font.getDefaultFont().stringWidth(str2)) / 2,
				SCREENHEIGHT / 2 + 24 + 8, Graphics.LEFT | Graphics.TOP);

		if (menuchoice == MENULOAD)
			g.fillRect((SCREENWIDTH
					- Font.getDefaultFont().stringWidth(str2)) / 2 + 4,
					SCREENHEIGHT / 2 + 24 + 8 + 4, 10, 10);
	}

	public void paintTitle(Graphics g) {
		g.setClip(0, 0, SCREENWIDTH, SCREENHEIGHT);

		g.setColor(0);
		g.fillRect(0, 0, SCREENWIDTH, SCREENHEIGHT);

		// The title picture is loaded once and kept in image until paintGameStart clears it.
		if (image == null) {
			try {
				image = Image.createImage("/title.png");
			} catch (Exception e) {
			}
		}
		g.drawImage(image, 5, 5, 0);

		g.setColor(0x00FFFFFF);
		String title = "Dragon Treasure";
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_MEDIUM));
		g.drawString(title,
				(SCREENWIDTH - Font.getDefaultFont().stringWidth(title)) / 2,
				16, Graphics.LEFT | Graphics.TOP);

		String subtitle = "\u9f99\u4e4b\u79d8\u5b9d";
		g.drawString(
				subtitle,
				(SCREENWIDTH - Font.getDefaultFont()
						.stringWidth(subtitle)) / 2, 32, Graphics.LEFT
						| Graphics.TOP);

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));
		String str = "Press 5 to start";
		g.drawString(str,
				(SCREENWIDTH - Font.getDefaultFont().stringWidth(str)) / 2 + 12,
				64, Graphics.LEFT | Graphics.TOP);

		String str1 = "Modify Code By Developer";
		g.drawString(
				str1,
				(SCREENWIDTH - Font.getDefaultFont().stringWidth(str1)) / 2
						+ 24, SCREENHEIGHT - 32, Graphics.LEFT
						| Graphics.TOP);

		String str2 = "developer@mail.example";
		g.drawString(
				str2,
				(SCREENWIDTH - Font.getDefaultFont().stringWidth(str2)) / 2
						+ 26, SCREENHEIGHT - 16, Graphics.LEFT
						| Graphics.TOP);

		g.setFont(Font.getDefaultFont());
	}

	/**
	 * Each pass sleeps about 1 ms and counts. Every 81st pass calls the hero's autoCure and every
	 * 41st moves monsters, in any game state. Both get delta: the time since the last repaint, as
	 * measured on the previous pass.
	 */
	public void run() {

		long lastTime = System.currentTimeMillis();
		long currTime = System.currentTimeMillis();
		long delta = 0;
		boolean repainted = false;
		int monsterfactor = 0;
		int hpfactor = 0;

		// Ends when pausing sets isPaused, or once a later start has made a new loop: doPauseApp
		// clears the thread reference so that a start can, and this thread is then not current.
		while (!isPaused && currChronThread == Thread.currentThread()) {

			repainted = false;

			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
			}

			hpfactor++;
			if (hpfactor > 80) {
				hpfactor = 0;
				scenemanager.getHero().autoCure(delta);
				repainted = true;

			}

			monsterfactor++;
			if (monsterfactor > 40) {
				monsterfactor = 0;
				scenemanager.moveMonster(delta);

				repainted = true;
			}

			currTime = System.currentTimeMillis();

			delta = currTime - lastTime;

			// A repaint happens after any tick, or once more than 350 ms pass without one.
			// lastTime moves only here, so delta keeps growing between repaints.
			if (delta > 350 || repainted) {

				lastTime = currTime;
				if (gamestate == GAME_END) {
					animetime += delta;
				}

				this.repaint();
				this.serviceRepaints();
			}
		}
	}

	/**
	 * The flag is set before the repaint so that frame shows the Paused box. Clearing the thread
	 * afterwards lets doStartApp create a new loop.
	 */
	public void doPauseApp() {
		isPaused = true;

		this.repaint();
		this.serviceRepaints();

		currChronThread = null;
	}

	/**
	 * While a loop thread is recorded, a second start does nothing.
	 */
	public void doStartApp() {
		if (currChronThread == null) {
			isPaused = false;
			currChronThread = new Thread(this);
			System.out.println("thread norm =" + Thread.NORM_PRIORITY);
			System.out.println("thread max =" + Thread.MAX_PRIORITY);
			System.out.println("thread min =" + Thread.MIN_PRIORITY);
			currChronThread.setPriority(Thread.MAX_PRIORITY);
			currChronThread.start();
		}
	}
}
