/*
 * Plays the game through key presses on canvases from Phone, then checks the model and single
 * pixels of a painted frame against colours the image resources are expected to show. Music is
 * checked by comparing the canvas's trackData with the bytes of an .ott resource. Tests that need
 * fixed positions clear or refill the scene's sprite Vector, which is the live list DTSceneManager
 * moves monsters in and fights with, and place monsters with setPosition.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The title, the menu and play on the field, the pause and the ending. */
public class PlayTest {
	/**
	 * Expected colours at sample points of the title, hero and monster images. Phone.screen masks
	 * every pixel to 0xRRGGBB before comparing.
	 */
	private static final int TITLECOLOUR = 0x202060;
	private static final int HEROCOLOUR = 0x3060ff;
	private static final int MONSTERCOLOUR = 0xc000c0;

	@Test
	public void startShowsTheTitleAndAsksForItsMusic() throws Exception {
		GameCanvas game = Phone.canvas();
		int[] screen = Phone.screen(game);
		assertEquals(TITLECOLOUR, Phone.pixel(screen, 8, 8));
		// More than 50 white pixels in rows 16 to 47 means title text is drawn there.
		assertTrue("title texts", white(screen, 16, 48) > 50);
		assertArrayEquals(Phone.resource("theme.ott"), game.trackData);
	}

	@Test
	public void menuTogglesTheFilledBoxBetweenItsTwoEntries() throws Exception {
		GameCanvas game = Phone.title();
		game.keyPressed(Canvas.KEY_NUM5);
		// The two menu entries sit 32 rows apart below the middle. The filled box makes the boxed
		// entry's band whiter.
		int first = GameCanvas.SCREENHEIGHT / 2 + 4;
		int second = GameCanvas.SCREENHEIGHT / 2 + 36;
		int[] screen = Phone.screen(game);
		int boxed = white(screen, first, first + 10);
		int empty = white(screen, second, second + 10);
		game.keyPressed(Canvas.KEY_NUM8);
		screen = Phone.screen(game);
		assertTrue(white(screen, first, first + 10) < boxed && white(screen, second, second + 10) > empty);
		game.keyPressed(Canvas.KEY_NUM2);
		assertEquals(boxed, white(Phone.screen(game), first, first + 10));
	}

	private static int white(int[] screen, int fromy, int toy) {
		int white = 0;
		// Counts whole rows from fromy up to, but not including, toy.
		for (int i = fromy * GameCanvas.SCREENWIDTH; i < toy * GameCanvas.SCREENWIDTH; i++) {
			if (screen[i] == 0xffffff) white++;
		}
		return white;
	}

	@Test
	public void newGameShowsHeroMonstersAndStatusLine() throws Exception {
		GameCanvas game = Phone.newGame();
		assertArrayEquals(Phone.resource("map.ott"), game.trackData);
		DTCharacterSprite hero = Phone.hero(game);
		Vector monsters = Phone.sprites(game);
		// Two slimes, a stronger monster and the dragon.
		assertEquals(4, monsters.size());
		int[] screen = Phone.screen(game);
		assertEquals(HEROCOLOUR, Phone.pixel(screen, hero.getX() + 8, hero.getY() + 8));
		for (int i = 0; i < monsters.size(); i++) {
			DTSprite monster = (DTSprite) monsters.elementAt(i);
			// Every monster is more than one cell away on some axis, as addMonster's retry loop
			// guarantees.
			assertTrue(Math.abs(monster.getX() - hero.getX()) > 16 || Math.abs(monster.getY() - hero.getY()) > 16);
			assertEquals(MONSTERCOLOUR, Phone.pixel(screen, monster.getX() + 8, monster.getY() + 12));
		}
		// The status line's text fills the top 12 rows.
		assertTrue("status line", white(screen, 0, 12) > 40);
	}

	@Test
	public void heroWalksIsBlockedByEdgesAndChangesScene() throws Exception {
		GameCanvas game = Phone.newGame();
		DTCharacterSprite hero = Phone.hero(game);
		// Emptying the live monster list keeps these steps from turning into fights.
		Phone.sprites(game).removeAllElements();
		int x = hero.getX();
		int y = hero.getY();
		game.keyPressed(Canvas.KEY_NUM6);
		assertEquals(x + 16, hero.getX());
		assertEquals(DTSprite.RIGHT, hero.getDirection());
		game.keyPressed(Canvas.KEY_NUM8);
		assertEquals(y + 16, hero.getY());
		// Painting one frame flips the hero's walking frame.
		int frame = hero.getCgState();
		Phone.screen(game);
		assertEquals(1 - frame, hero.getCgState());

		// At the left edge, a step left only turns the hero.
		hero.setPosition(0, 0);
		game.keyPressed(Canvas.KEY_NUM4);
		assertEquals(0, hero.getX());
		assertEquals(DTSprite.LEFT, hero.getDirection());

		// Up from the field's top row enters the town on its bottom row, SCREENHEIGHT - 16.
		game.keyPressed(Canvas.KEY_NUM2);
		assertEquals(DTSceneManager.TOWN, Phone.field(Phone.scene(game), "scene"));
		assertEquals(GameCanvas.SCREENHEIGHT - 16, hero.getY());
		hero.setPosition(GameCanvas.SCREENWIDTH - 16, hero.getY());
		game.keyPressed(Canvas.KEY_NUM6);
		assertEquals(GameCanvas.SCREENWIDTH - 16, hero.getX());
		// Down off the town's bottom row returns to the field at row 0, with four new monsters
		// from makeMonsters and the field music.
		game.keyPressed(Canvas.KEY_NUM8);
		assertEquals(DTSceneManager.FIELD, Phone.field(Phone.scene(game), "scene"));
		assertEquals(0, hero.getY());
		assertEquals(4, Phone.sprites(game).size());
		assertArrayEquals(Phone.resource("map.ott"), game.trackData);
	}

	@Test
	public void enteringTheTownPlaysItsMusic() throws Exception {
		GameCanvas game = Phone.newGame();
		Phone.hero(game).setPosition(0, 0);
		game.keyPressed(Canvas.KEY_NUM2);
		assertArrayEquals(Phone.resource("town.ott"), game.trackData);
	}

	@Test
	public void monstersWanderByTheirDelayOntoFreeCells() throws Exception {
		GameCanvas game = Phone.newGame();
		DTSceneManager scene = Phone.scene(game);
		DTCharacterSprite hero = Phone.hero(game);
		Vector monsters = Phone.sprites(game);
		int[] start = positions(monsters);
		// 499 is under every monster's delay, the shortest being 500, so nothing moves yet.
		scene.moveMonster(499);
		assertArrayEquals(start, positions(monsters));
		boolean[] moved = new boolean[monsters.size()];
		// 1200 equals the longest delay, the dragon's. A step that is blocked or off the screen
		// leaves a monster in place, so 60 turns give each monster many tries to move at least
		// once.
		for (int turn = 0; turn < 60; turn++) {
			int[] before = positions(monsters);
			scene.moveMonster(1200);
			int[] after = positions(monsters);
			for (int i = 0; i < moved.length; i++) {
				int dx = Math.abs(after[2 * i] - before[2 * i]);
				int dy = Math.abs(after[2 * i + 1] - before[2 * i + 1]);
				// Each monster moves at most one cell per turn, never onto the hero or another
				// monster, and stays on the screen.
				assertTrue(dx + dy == 0 || dx + dy == 16);
				assertFalse(after[2 * i] == hero.getX() && after[2 * i + 1] == hero.getY());
				assertTrue(after[2 * i] >= 0 && after[2 * i] <= GameCanvas.SCREENWIDTH - 16);
				assertTrue(after[2 * i + 1] >= 0 && after[2 * i + 1] <= GameCanvas.SCREENHEIGHT - 16);
				for (int j = 0; j < i; j++) {
					assertFalse(after[2 * i] == after[2 * j] && after[2 * i + 1] == after[2 * j + 1]);
				}
				moved[i] |= dx + dy > 0;
			}
		}
		boolean[] all = new boolean[moved.length];
		Arrays.fill(all, true);
		assertTrue(Arrays.equals(all, moved));
	}

	private static int[] positions(Vector sprites) {
		int[] xy = new int[sprites.size() * 2];
		for (int i = 0; i < sprites.size(); i++) {
			xy[2 * i] = ((DTSprite) sprites.elementAt(i)).getX();
			xy[2 * i + 1] = ((DTSprite) sprites.elementAt(i)).getY();
		}
		return xy;
	}

	@Test
	public void fightKillsRewardsAndTheDragonLeavesItsHeart() throws Exception {
		GameCanvas game = Phone.newGame();
		DTCharacterSprite hero = Phone.hero(game);
		Vector monsters = Phone.sprites(game);
		// makeMonsters adds the slimes first and the dragon last, so index 0 is a slime and index
		// 3 is the dragon.
		DTMonsterSprite slime = (DTMonsterSprite) monsters.elementAt(0);
		DTMonsterSprite dragon = (DTMonsterSprite) monsters.elementAt(3);
		monsters.removeAllElements();
		monsters.addElement(slime);
		monsters.addElement(dragon);
		slime.setPosition(hero.getX() + 16, hero.getY());
		dragon.setPosition(hero.getX() - 16, hero.getY());

		// Hit point 1 takes the slime from 6 to 5. It strikes back with 2 less def 1, so hp drops
		// from 20 to 19.
		game.keyPressed(Canvas.KEY_NUM6);
		assertEquals(6 - 1, slime.getHP());
		assertEquals(20 - (2 - 1), hero.getHP());
		slime.setHP(1);
		// From 1 hp the slime dies, and its exp 2 is also added to the money: 20 becomes 22.
		game.keyPressed(Canvas.KEY_NUM6);
		assertFalse(monsters.contains(slime));
		assertEquals(20 + 2, getAccount(game));
		assertEquals(20, hero.getMaxHP());

		// The dragon adds 30 to money and exp, which is enough to raise the level and max hp, and
		// it leaves DRAGONHEART.
		dragon.setHP(1);
		game.keyPressed(Canvas.KEY_NUM4);
		assertFalse(monsters.contains(dragon));
		assertEquals(20 + 2 + 30, getAccount(game));
		assertTrue("level up", hero.getMaxHP() > 20);
		assertTrue(hero.hasItem(DTItemManager.DRAGONHEART));
	}

	private static int getAccount(GameCanvas game) throws Exception {
		return ((Integer) Phone.field(Phone.hero(game), "account")).intValue();
	}

	@Test
	public void heroDyingEndsTheGame() throws Exception {
		GameCanvas game = Phone.newGame();
		DTCharacterSprite hero = Phone.hero(game);
		DTMonsterSprite dragon = (DTMonsterSprite) Phone.sprites(game).elementAt(3);
		Phone.sprites(game).removeAllElements();
		Phone.sprites(game).addElement(dragon);
		// The dragon hits for 8 less def 1, which is 7, taking hp from 7 to exactly 0. attack then
		// calls setEndGame, leaving gamestate 5.
		dragon.setPosition(hero.getX(), hero.getY() + 16);
		hero.setHP(7);
		game.keyPressed(Canvas.KEY_NUM8);
		assertEquals(0, hero.getHP());
		assertEquals(5, ((Integer) Phone.field(game, "gamestate")).intValue());
	}

	@Test
	public void hpHealsOnlyAfterCureDuration() throws Exception {
		DTCharacterSprite hero = Phone.hero(Phone.newGame());
		hero.setHP(10);
		// The deltas add up: 7999 leaves hp unchanged, and 1 more reaches the cure duration, so
		// the next call heals 1 to 5.
		hero.autoCure(7999);
		hero.autoCure(0);
		assertEquals(10, hero.getHP());
		hero.autoCure(1);
		hero.autoCure(0);
		assertTrue(hero.getHP() >= 11 && hero.getHP() <= 15);
	}

	@Test
	public void rightSoftKeyPausesAndRestartsTheLoop() throws Exception {
		GameCanvas game = Phone.canvas();
		// Phone.canvas has already stopped the loop with this key, so this press starts a new loop
		// thread. The second press stops it and clears the field.
		game.keyPressed(-7);
		Thread loop = (Thread) Phone.field(game, "currChronThread");
		assertTrue(loop.isAlive());
		game.keyPressed(-7);
		assertNull(Phone.field(game, "currChronThread"));
		loop.join(2000);
		assertFalse(loop.isAlive());
		// A paused frame shows red just below the middle.
		assertEquals(0xff0000, Phone.pixel(Phone.screen(game), GameCanvas.SCREENWIDTH / 2, GameCanvas.SCREENHEIGHT / 2 + 7));
	}

	@Test
	public void leftSoftKeyShowsTheEndingPagesInTurn() throws Exception {
		GameCanvas game = Phone.newGame();
		game.keyPressed(-6);
		assertArrayEquals(Phone.resource("end.ott"), game.trackData);
		// Setting animetime directly picks each ending page: the corner goes black, two colours,
		// then black. cgstate ends at 4 after the last page.
		long[] times = { 100, 2000, 5000, 8000 };
		int[] corners = { 0, 0x802020, 0x206020, 0 };
		for (int page = 0; page < times.length; page++) {
			Phone.setField(game, "animetime", Long.valueOf(times[page]));
			assertEquals(corners[page], Phone.pixel(Phone.screen(game), 10, 10));
		}
		assertEquals(4, ((Integer) Phone.field(game, "cgstate")).intValue());
	}
}
