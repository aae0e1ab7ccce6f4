/*
 * Drives the option menu with key presses on a fresh game from Phone.newGame, then checks the
 * hero's menu state, stats and a few painted pixels. The last two tests save through the menu and
 * read the save back through the start menu of a second title canvas. The record store named by
 * DTCharacterSprite.HERORS is shared between tests, so the no-save test deletes it before loading.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The option menu's status, items and save tabs, and the start menu's load. */
public class OptionMenuTest {
	/**
	 * Pound opens the menu on the status tab, 8 moves to the items tab and 5 enters its list, as
	 * DTSceneManager does whenever the bag is not empty.
	 */
	private static final int[] OPENITEMS = { Canvas.KEY_POUND, Canvas.KEY_NUM8, Canvas.KEY_NUM5 };

	@Test
	public void poundShowsTheStatusTabAndTwoAndEightChangeTabs() throws Exception {
		GameCanvas game = Phone.newGame();
		DTCharacterSprite hero = Phone.hero(game);
		game.keyPressed(Canvas.KEY_POUND);
		assertEquals(DTCharacterSprite.OPTIONALDISPLAY, hero.getDisplayMode());
		assertEquals(DTCharacterSprite.STATUSMENU, hero.getMenuChoice());
		// A black pixel at (60, 60) shows the menu box covering the field's green background.
		assertEquals(0, Phone.pixel(Phone.screen(game), 60, 60));
		game.keyPressed(Canvas.KEY_NUM8);
		assertEquals(DTCharacterSprite.ITEMSMENU, hero.getMenuChoice());
		// From the items tab, the first 2 goes to status and the second wraps round to the save
		// tab.
		game.keyPressed(Canvas.KEY_NUM2);
		game.keyPressed(Canvas.KEY_NUM2);
		assertEquals(DTCharacterSprite.SAVEMENU, hero.getMenuChoice());
		game.keyPressed(Canvas.KEY_POUND);
		assertEquals(DTCharacterSprite.NORMALDISPLAY, hero.getDisplayMode());
		// The start row works out to 64 on this screen, so one step down gives 80. addMonster
		// keeps monsters off the hero's neighbour cells, so this step cannot be blocked.
		game.keyPressed(Canvas.KEY_NUM8);
		assertEquals("walks again", 64 + 16, hero.getY());
	}

	@Test
	public void potionHealsToMaxAndIsUsedUp() throws Exception {
		GameCanvas game = Phone.newGame();
		DTCharacterSprite hero = Phone.hero(game);
		hero.setMaxHP(100);
		hero.setHP(5);
		Phone.keys(game, OPENITEMS);
		assertTrue(hero.getIsItemSelected());
		// The bag's second entry is the potion, and from 5 hp under a maximum of 100 it heals 25,
		// to 30.
		Phone.keys(game, new int[] { Canvas.KEY_NUM8, Canvas.KEY_NUM5 });
		assertEquals(5 + 25, hero.getHP());
		hero.setHP(90);
		// A second use from 90 is capped at the maximum 100 and empties the two-potion stack, so
		// the entry goes and the cursor falls back to 0.
		game.keyPressed(Canvas.KEY_NUM5);
		assertEquals(100, hero.getHP());
		assertFalse(hero.hasItem(DTItemManager.POTION));
		assertEquals(0, hero.getSelectedItem());

		hero.getAllHeroItems().removeAllItem();
		hero.addItemToHero(new DTItem("\u836f\u8349", DTItemManager.POTION, 1, 10));
		// With one potion the bag ends empty, and DTSceneManager then clears the selection because
		// getSize() is 0.
		game.keyPressed(Canvas.KEY_NUM5);
		assertEquals(0, hero.getAllHeroItems().getSize());
		assertFalse("an empty bag ends the selection", hero.getIsItemSelected());
	}

	@Test
	public void equippingSwapsTheWeaponsBonus() throws Exception {
		GameCanvas game = Phone.newGame();
		DTCharacterSprite hero = Phone.hero(game);
		DTItem sword = new DTItem("\u94a2\u5251", DTItemManager.IRONSWORD, 1, 40);
		hero.addItemToHero(sword);
		Phone.keys(game, OPENITEMS);
		// The cursor starts on the starting knife, and equipping it lifts the hit point from 1 to
		// 2.
		game.keyPressed(Canvas.KEY_NUM5);
		DTItem knife = hero.getAllHeroItems().getItem(0);
		assertTrue(knife.getIsEquipped());
		assertEquals(1 + 1, hero.getHitPoint());
		// The sword was added last, so 2 from the first entry wraps to it. Equipping it unequips
		// the knife and gives 1 + 5.
		Phone.keys(game, new int[] { Canvas.KEY_NUM2, Canvas.KEY_NUM5 });
		assertTrue(sword.getIsEquipped());
		assertFalse(knife.getIsEquipped());
		assertEquals(1 + 5, hero.getHitPoint());
		// Star leaves the item list but keeps the menu open.
		game.keyPressed(Canvas.KEY_STAR);
		assertFalse(hero.getIsItemSelected());
		assertEquals(DTCharacterSprite.OPTIONALDISPLAY, hero.getDisplayMode());
	}

	@Test
	public void saveIsLoadedByTheStartMenu() throws Exception {
		GameCanvas game = Phone.newGame();
		DTCharacterSprite hero = Phone.hero(game);
		hero.setHP(13);
		hero.addAccount(57);
		hero.accExp(5);
		// From status, 2 wraps to the save tab and 5 sets isSaved. The flag reads false once the
		// canvas has painted, and a white SAVED box is drawn at mid height.
		Phone.keys(game, new int[] { Canvas.KEY_POUND, Canvas.KEY_NUM2, Canvas.KEY_NUM5 });
		int[] screen = Phone.screen(game);
		assertFalse(hero.getIsSaved());
		assertEquals("SAVED box", 0xffffff, Phone.pixel(screen, 20, (GameCanvas.SCREENHEIGHT - 20) / 2 + 10));

		GameCanvas loaded = Phone.title();
		// On a new title canvas, 5 opens the menu, 8 goes to its second entry and 5 loads. A
		// successful load leaves gamestate 4, against 2 when nothing is stored.
		Phone.keys(loaded, new int[] { Canvas.KEY_NUM5, Canvas.KEY_NUM8, Canvas.KEY_NUM5 });
		assertEquals(4, ((Integer) Phone.field(loaded, "gamestate")).intValue());
		DTCharacterSprite back = Phone.hero(loaded);
		assertEquals(13, back.getHP());
		assertEquals(hero.getMaxHP(), back.getMaxHP());
		assertEquals(hero.getHitPoint(), back.getHitPoint());
		assertEquals(hero.getDef(), back.getDef());
		// Money is the starting 20 plus 57, and 5 exp is enough to reach level 2.
		assertEquals(77, ((Integer) Phone.field(back, "account")).intValue());
		assertEquals(2, ((Integer) Phone.field(back, "lv")).intValue());
		assertEquals(2, back.getAllHeroItems().getSize());
		assertEquals(DTItemManager.KNIFE, back.getAllHeroItems().getItem(0).getItemID());
		assertEquals(2, back.getAllHeroItems().getItem(1).getQuantity());
	}

	@Test
	public void loadWithNoSaveStaysInTheMenu() throws Exception {
		Phone.midlet();
		try {
			// The catch covers a store that does not exist yet.
			RecordStore.deleteRecordStore(DTCharacterSprite.HERORS);
		} catch (Exception e) {
		}
		GameCanvas game = Phone.title();
		Phone.keys(game, new int[] { Canvas.KEY_NUM5, Canvas.KEY_NUM8, Canvas.KEY_NUM5 });
		// With nothing to load the canvas stays in the menu, and the hero keeps its two starting
		// items.
		assertEquals(2, ((Integer) Phone.field(game, "gamestate")).intValue());
		assertEquals(2, Phone.hero(game).getAllHeroItems().getSize());
	}
}
