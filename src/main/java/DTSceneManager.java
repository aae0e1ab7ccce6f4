import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Plays the two scenes, the field and the town, on a grid of 16-px cells: it walks the hero,
 * wanders the field's monsters, runs fights, talks and the store, and hands the keys on to the
 * hero's chat box, store box and option menu.
 */
public class DTSceneManager {
	public static final int FIELD = 0;
	public static final int TOWN = 1;
	private static final int CELL = 16;

	// One cell's step for each direction, indexed by DTSprite.DOWN, UP, LEFT, RIGHT.
	private static final int[] STEPX = { 0, 0, -CELL, CELL };
	private static final int[] STEPY = { CELL, -CELL, 0, 0 };

	private GameCanvas canvas;
	private DTCharacterSprite hero;
	private Image monsterimage;
	private DTMonsterSprite dragon;

	private int scene;
	// The sprites of the current scene: the field's monsters or the town's civilians.
	private Vector sprites;
	private Vector civilians = new Vector();

	private Random random = new Random(System.currentTimeMillis());

	public DTSceneManager(GameCanvas canvas) {
		this.canvas = canvas;
		hero = new DTCharacterSprite(loadImage("/hero.png"),
				GameCanvas.SCREENWIDTH / CELL / 2 * CELL,
				GameCanvas.SCREENHEIGHT / CELL / 2 * CELL);
		monsterimage = loadImage("/monster.png");

		Image civilianimage = loadImage("/civilian.png");
		civilians.addElement(new DTCivilianSprite(civilianimage, 3 * CELL, CELL,
				"黄龙夺走了大地的宝藏。勇者啊,请打败黄龙,把宝藏带回来交给我!", null));
		DTItemManager goods = new DTItemManager();
		goods.addItem(new DTItem("\u836f\u8349", DTItemManager.POTION, 1, 10));
		goods.addItem(new DTItem("\u94a2\u5251", DTItemManager.IRONSWORD, 1, 40));
		goods.addItem(new DTItem("\u94a2\u76fe", DTItemManager.IRONSHIELD, 1, 40));
		civilians.addElement(new DTCivilianSprite(civilianimage, 6 * CELL, 3 * CELL,
				"欢迎光临", goods));

		scene = FIELD;
		makeMonsters();
	}

	private Image loadImage(String name) {
		Image image = null;
		try {
			image = Image.createImage(name);
		} catch (Exception e) {
		}
		return image;
	}

	public DTCharacterSprite getHero() {
		return hero;
	}

	/**
	 * Puts two slimes, one stronger monster and the dragon on free cells that do not touch the
	 * hero's.
	 */
	private void makeMonsters() {
		sprites = new Vector();
		addMonster(6, 2, 2, 0, 800);
		addMonster(6, 2, 2, 0, 800);
		addMonster(12, 4, 5, 1, 500);
		dragon = addMonster(40, 8, 30, 2, 1200);
	}

	private DTMonsterSprite addMonster(int hp, int hitpoint, int exp, int row, int delay) {
		int x;
		int y;
		do {
			x = Math.abs(random.nextInt()) % (GameCanvas.SCREENWIDTH / CELL) * CELL;
			y = Math.abs(random.nextInt()) % (GameCanvas.SCREENHEIGHT / CELL) * CELL;
		} while (Math.abs(x - hero.getX()) <= CELL && Math.abs(y - hero.getY()) <= CELL
				|| spriteAt(x, y) != null);

		DTMonsterSprite monster = new DTMonsterSprite(monsterimage, x, y, hp, hitpoint, exp, row, delay);
		sprites.addElement(monster);
		return monster;
	}

	private DTSprite spriteAt(int x, int y) {
		for (int i = 0; i < sprites.size(); i++) {
			DTSprite sprite = (DTSprite) sprites.elementAt(i);
			if (sprite.getX() == x && sprite.getY() == y) {
				return sprite;
			}
		}
		return null;
	}

	private boolean onScreen(int x, int y) {
		return x >= 0 && y >= 0 && x + CELL <= GameCanvas.SCREENWIDTH
				&& y + CELL <= GameCanvas.SCREENHEIGHT;
	}

	public void keyPressed(int keycode) {
		switch (hero.getDisplayMode()) {
		case DTCharacterSprite.NORMALDISPLAY:
			if (keycode == Canvas.KEY_NUM2) {
				moveHero(DTSprite.UP);
			} else if (keycode == Canvas.KEY_NUM4) {
				moveHero(DTSprite.LEFT);
			} else if (keycode == Canvas.KEY_NUM6) {
				moveHero(DTSprite.RIGHT);
			} else if (keycode == Canvas.KEY_NUM8) {
				moveHero(DTSprite.DOWN);
			} else if (keycode == Canvas.KEY_POUND) {
				hero.setOptionalDisplayOnOff();
			}
			break;
		case DTCharacterSprite.CHATDISPLAY:
			if (keycode == Canvas.KEY_NUM5) {
				// the 5 on the last page closes the box
				boolean lastpage = !hero.hasMoreToSay();
				hero.talkToCivilian();
				if (lastpage) {
					hero.setDisplayMode(DTCharacterSprite.NORMALDISPLAY);
				}
			} else if (keycode == Canvas.KEY_STAR) {
				hero.resetPage();
				hero.resetPopUp();
				hero.setDisplayMode(DTCharacterSprite.NORMALDISPLAY);
			}
			break;
		case DTCharacterSprite.STOREDISPLAY:
			int size = hero.getItemStoreSize();
			if (keycode == Canvas.KEY_NUM4) {
				hero.setPurchaseItem((hero.getPurchaseItem() + size - 1) % size);
			} else if (keycode == Canvas.KEY_NUM6) {
				hero.setPurchaseItem((hero.getPurchaseItem() + 1) % size);
			} else if (keycode == Canvas.KEY_NUM5) {
				hero.purchaseAction();
			} else if (keycode == Canvas.KEY_STAR) {
				hero.setDisplayMode(DTCharacterSprite.NORMALDISPLAY);
			}
			break;
		case DTCharacterSprite.OPTIONALDISPLAY:
			if (keycode == Canvas.KEY_POUND) {
				hero.setIsItemSelected(false);
				hero.setOptionalDisplayOnOff();
			} else if (hero.getIsItemSelected()) {
				if (keycode == Canvas.KEY_NUM2) {
					hero.moveItemCursor(-1);
				} else if (keycode == Canvas.KEY_NUM8) {
					hero.moveItemCursor(1);
				} else if (keycode == Canvas.KEY_NUM5) {
					hero.usedItem();
					hero.setIsItemSelected(hero.getAllHeroItems().getSize() > 0);
				} else if (keycode == Canvas.KEY_STAR) {
					hero.setIsItemSelected(false);
				}
			} else if (keycode == Canvas.KEY_NUM2) {
				hero.setMenu(-1);
			} else if (keycode == Canvas.KEY_NUM8) {
				hero.setMenu(1);
			} else if (keycode == Canvas.KEY_NUM5) {
				if (hero.getMenuChoice() == DTCharacterSprite.ITEMSMENU) {
					hero.setIsItemSelected(hero.getAllHeroItems().getSize() > 0);
				} else if (hero.getMenuChoice() == DTCharacterSprite.SAVEMENU) {
					hero.setIsSaved(true);
				}
			}
			break;
		}
	}

	/**
	 * Turns the hero and steps it one cell. Up off the field's top row enters the town on its
	 * bottom row, and down off the town's bottom row enters the field on its top row; other edges
	 * block. A step into a monster attacks it, a step into a civilian talks to it.
	 */
	private void moveHero(int direction) {
		hero.setDirection(direction);
		int x = hero.getX() + STEPX[direction];
		int y = hero.getY() + STEPY[direction];

		if (scene == FIELD && y < 0) {
			scene = TOWN;
			sprites = civilians;
			hero.setPosition(x, (GameCanvas.SCREENHEIGHT / CELL - 1) * CELL);
			canvas.playMusic(2);
		} else if (scene == TOWN && y + CELL > GameCanvas.SCREENHEIGHT) {
			scene = FIELD;
			hero.setPosition(x, 0);
			makeMonsters();
			canvas.playMusic(1);
		} else if (onScreen(x, y)) {
			DTSprite target = spriteAt(x, y);
			if (target == null) {
				hero.setPosition(x, y);
			} else if (scene == FIELD) {
				attack((DTMonsterSprite) target);
			} else {
				talk((DTCivilianSprite) target);
			}
		}
	}

	/**
	 * The monster loses the hero's hit point. At 0 it leaves the field and the hero gains its exp
	 * and as much money, and the dragon's DRAGONHEART. Otherwise it strikes back with its hit point
	 * less the hero's def, and the game ends when the hero's hp reaches 0.
	 */
	private void attack(DTMonsterSprite monster) {
		monster.setHP(monster.getHP() - hero.getHitPoint());
		if (monster.getHP() <= 0) {
			sprites.removeElement(monster);
			hero.accExp(monster.getExp());
			hero.addAccount(monster.getExp());
			if (monster == dragon) {
				hero.addItemToHero(new DTItem("\u9f99\u4e4b\u6212", DTItemManager.DRAGONHEART, 1, 40));
			}
		} else {
			int damage = monster.getHitPoint() - hero.getDef();
			if (damage > 0) {
				hero.setHP(hero.getHP() - damage);
			}
			if (hero.getHP() <= 0) {
				canvas.setEndGame();
			}
		}
	}

	/**
	 * The shopkeeper opens its store. The king takes DRAGONHEART and ends the quest, or talks.
	 */
	private void talk(DTCivilianSprite civilian) {
		hero.setMessagePaint(civilian.getMessage());
		if (civilian.getStoreItem() != null) {
			hero.setStoreItem(civilian.getStoreItem());
			hero.setPurchaseItem(0);
			hero.setDisplayMode(DTCharacterSprite.STOREDISPLAY);
		} else if (hero.hasItem(DTItemManager.DRAGONHEART)) {
			hero.removeItem(DTItemManager.DRAGONHEART);
			canvas.setEndGame();
		} else {
			hero.setChatTarget(civilian);
			hero.setDisplayMode(DTCharacterSprite.CHATDISPLAY);
			hero.talkToCivilian();
		}
	}

	/**
	 * In the field, each monster whose delay has passed turns to a random direction and steps one
	 * cell there when that cell is on the screen and free of the hero and the other monsters.
	 */
	public void moveMonster(long delta) {
		if (scene != FIELD) {
			return;
		}
		// Holding the list keeps a fight from removing a monster in the middle of the loop.
		Vector monsters = sprites;
		synchronized (monsters) {
			for (int i = 0; i < monsters.size(); i++) {
				DTMonsterSprite monster = (DTMonsterSprite) monsters.elementAt(i);
				if (monster.readyToMove(delta)) {
					int direction = Math.abs(random.nextInt()) % 4;
					int x = monster.getX() + STEPX[direction];
					int y = monster.getY() + STEPY[direction];
					monster.setDirection(direction);
					if (onScreen(x, y) && !(x == hero.getX() && y == hero.getY())
							&& spriteAt(x, y) == null) {
						monster.setPosition(x, y);
					}
					monster.updateCgState();
				}
			}
		}
	}

	/**
	 * Fills the scene's background, paints its monsters or civilians, then the hero, whose status
	 * line and boxes go over everything.
	 */
	public void paint(Graphics g) {
		g.setClip(0, 0, GameCanvas.SCREENWIDTH, GameCanvas.SCREENHEIGHT);
		g.setColor(scene == FIELD ? 0x228B22 : 0x8B7355);
		g.fillRect(0, 0, GameCanvas.SCREENWIDTH, GameCanvas.SCREENHEIGHT);
		Vector list = sprites;
		for (int i = 0; i < list.size(); i++) {
			((DTSprite) list.elementAt(i)).paint(g);
		}
		hero.paint(g);
	}
}
