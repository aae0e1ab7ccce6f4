/*
 * Walks a new game's hero up into the town and into its two civilians. It checks the chat box, the
 * store and the quest's end through the hero's display mode, the painted screen and the game
 * state. The constants are the king's cell (3, 1) and the shopkeeper's cell (6, 3) from
 * DTSceneManager, times 16.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The town: talking to the king, the store and the quest's end. */
public class TownTest {
	private static final int KINGX = 48;
	private static final int KINGY = 16;
	private static final int SHOPX = 96;
	private static final int SHOPY = 48;

	/** A new game whose hero has walked up into the town. */
	private static GameCanvas town() throws Exception {
		GameCanvas game = Phone.newGame();
		// Up from the field's top row enters the town.
		Phone.hero(game).setPosition(0, 0);
		game.keyPressed(Canvas.KEY_NUM2);
		return game;
	}

	/** A town whose hero has walked up into the king. */
	private static GameCanvas kingChat() throws Exception {
		GameCanvas game = town();
		// A step into an occupied town cell calls talk, so stepping up from below the king opens
		// his chat.
		Phone.hero(game).setPosition(KINGX, KINGY + 16);
		game.keyPressed(Canvas.KEY_NUM2);
		return game;
	}

	@Test
	public void kingTalksPageByPageAndCloses() throws Exception {
		GameCanvas game = kingChat();
		DTCharacterSprite hero = Phone.hero(game);
		assertEquals(DTCharacterSprite.CHATDISPLAY, hero.getDisplayMode());
		// The king is the first civilian added, so he is at index 0.
		assertSame(Phone.sprites(game).elementAt(0), hero.getChatTarget());
		assertTrue(hero.hasMoreToSay());
		int[] screen = Phone.screen(game);
		// The chat box covers (100, 100).
		assertEquals(0, Phone.pixel(screen, 100, 100));
		// The king's message fills two pages. The first 5 turns the page, and the 5 on the last
		// page closes the box without moving the hero.
		game.keyPressed(Canvas.KEY_NUM5);
		assertFalse(hero.hasMoreToSay());
		game.keyPressed(Canvas.KEY_NUM5);
		assertEquals(DTCharacterSprite.NORMALDISPLAY, hero.getDisplayMode());
		assertEquals(KINGY + 16, hero.getY());
		assertEquals(0x8b7355, Phone.pixel(Phone.screen(game), 100, 100));
	}

	@Test
	public void starClosesTheChatAtOnce() throws Exception {
		GameCanvas game = kingChat();
		DTCharacterSprite hero = Phone.hero(game);
		game.keyPressed(Canvas.KEY_NUM5);
		// Star resets the page before closing, which the next talk shows.
		game.keyPressed(Canvas.KEY_STAR);
		assertEquals(DTCharacterSprite.NORMALDISPLAY, hero.getDisplayMode());
		assertEquals(0x8b7355, Phone.pixel(Phone.screen(game), 100, 100));
		game.keyPressed(Canvas.KEY_NUM2);
		assertTrue("opens again on page 0", hero.hasMoreToSay());
	}

	@Test
	public void storeSellsWhenMoneySufficesOnly() throws Exception {
		GameCanvas game = town();
		DTCharacterSprite hero = Phone.hero(game);
		hero.setPosition(SHOPX - 16, SHOPY);
		// Stepping right into the shopkeeper opens the store with its three goods.
		game.keyPressed(Canvas.KEY_NUM6);
		assertEquals(DTCharacterSprite.STOREDISPLAY, hero.getDisplayMode());
		assertEquals(3, hero.getItemStoreSize());
		// 4 from the first item wraps to the last, index 2, and 6 wraps back to 0.
		game.keyPressed(Canvas.KEY_NUM4);
		assertEquals(2, hero.getPurchaseItem());
		game.keyPressed(Canvas.KEY_NUM6);
		assertEquals(0, hero.getPurchaseItem());

		// The potion costs 10, so money drops from 20 to 10 and the potion stack grows from 2 to
		// 3.
		game.keyPressed(Canvas.KEY_NUM5);
		assertEquals(10, ((Integer) Phone.field(hero, "account")).intValue());
		DTItem herb = hero.getAllHeroItems().getItem(1);
		assertEquals(DTItemManager.POTION, herb.getItemID());
		assertEquals(3, herb.getQuantity());

		// The sword costs 40, more than the 10 left, so nothing is bought and the money stays the
		// same.
		game.keyPressed(Canvas.KEY_NUM6);
		game.keyPressed(Canvas.KEY_NUM5);
		assertEquals(10, ((Integer) Phone.field(hero, "account")).intValue());
		assertFalse(hero.hasItem(DTItemManager.IRONSWORD));

		game.keyPressed(Canvas.KEY_STAR);
		assertEquals(DTCharacterSprite.NORMALDISPLAY, hero.getDisplayMode());
	}

	@Test
	public void kingTakesTheDragonHeartAndTheEndingBegins() throws Exception {
		GameCanvas game = town();
		DTCharacterSprite hero = Phone.hero(game);
		hero.addItemToHero(new DTItem("\u9f99\u4e4b\u6212", DTItemManager.DRAGONHEART, 1, 40));
		// Talking to the king while holding DRAGONHEART takes it and ends the game, with the
		// ending music.
		hero.setPosition(KINGX + 16, KINGY);
		game.keyPressed(Canvas.KEY_NUM4);
		assertFalse(hero.hasItem(DTItemManager.DRAGONHEART));
		assertEquals(5, ((Integer) Phone.field(game, "gamestate")).intValue());
		assertArrayEquals(Phone.resource("end.ott"), game.trackData);
	}
}
