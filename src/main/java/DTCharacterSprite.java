/*
 * Models the player hero: its stats, money, item bag, and the overlays drawn over the map. A
 * caller sets a display mode, menu choice, chat text, store stock or save flag, and paint draws
 * the sprite and HUD, then the overlay for that mode. Chat text is split into pages by
 * talkToCivilian and hasMoreToSay and drawn by messagePaint. Purchases move the store's DTItem
 * entries into the bag and take their price from account. Saving runs from paintSaveMenu, which
 * writes the stats and bag to the HERORS record store.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class DTCharacterSprite extends DTSprite {
	/**
	 * Record store used by saveStatus: record 1 holds the stat string and record 2 the bag string.
	 */
	public static String HERORS="DTHeroRS";

	// Hero Condition
	private static final int CUREDURATION = 8000;

	private int hp = 20;
	private int mp = 0;
	/**
	 * Field initializers run in order, so maxhp starts at 20, and lasthp below also starts equal
	 * to hp.
	 */
	private int maxhp = hp;
	private int maxmp = mp;
	private int lvupexp = 5;
	private int exp;
	private int lv = 1;
	private int hitpoint = 1;
	private int def = 1;
	private int account = 20;

	/**
	 * HP value at the last HUD paint; paintNormalStatus draws hp - lasthp once and then catches
	 * up.
	 */
	private int lasthp = hp;

	/**
	 * Time summed by autoCure while hp is below maxhp; it is cleared only when a heal is applied.
	 */
	private long resttime;

	// Item Of Hero (Bag)
	private DTItemManager storeItem;
	private DTItemManager itemmanager;

	// Display mode of Hero
	public static final int NORMALDISPLAY = 0;
	public static final int CHATDISPLAY = 1;
	public static final int STOREDISPLAY = 2;
	public static final int OPTIONALDISPLAY = 3;

	private int displaymode;

	// Chat || Store Paint
	public static final int WORDSPERROW = 8;
	/**
	 * One chat page is three rows of WORDSPERROW characters, matching the three-row loop in
	 * messagePaint.
	 */
	public static final int MAXWORDSPERSCREEN = 24;
	private boolean popup;
	private String messages;
	/**
	 * Zero-based chat page; page p starts at character p * MAXWORDSPERSCREEN of messages.
	 */
	private int page;

	private DTCivilianSprite chattarget;

	private boolean isItemSelected;
	private int selectedItem;
	private int purchaseItem;

	// Random Number
	private Random random;

	// Optional Menu
	public static final int STATUSMENU = 0;
	public static final int ITEMSMENU = 1;
	public static final int SAVEMENU = 2;

	private int menuchoice;

	private boolean menushow;

	// Save State

	private boolean isSaved;

	/**
	 * Each new hero starts with two bag items and 20 money, and its Random is seeded from the
	 * clock.
	 */
	public DTCharacterSprite(Image image, int width, int height) {
		super(image, width, height);

		displaymode = NORMALDISPLAY;
		menuchoice = STATUSMENU;
		account = 20;
		itemmanager = new DTItemManager();

		itemmanager.addItem(new DTItem("小刀", DTItemManager.KNIFE, 1, 60));
		itemmanager.addItem(new DTItem("药草", DTItemManager.POTION, 2, 120));

		random = new Random(System.currentTimeMillis());
	}

	/**
	 * Writes the hero to record 1 and the bag to record 2 of HERORS. A record that getRecord
	 * cannot read is added instead of set. addRecord takes the next free id, so the status record
	 * must be written before the item record for the ids to line up. Any failure closes the store
	 * and gives false.
	 */
	private boolean saveStatus() {
		RecordStore rs = null;
		try { 
			rs = RecordStore.openRecordStore(HERORS, true); 
			boolean done=false;
			// 刷新hero条目 1
			try{
				rs.getRecord(1);
				done=true;
			}catch(Exception e){}
			if(!done){
				// The record string is built twice, but both calls give the same text, so the byte
				// array and its length agree.
				rs.addRecord(heroStatusRecord().getBytes(), 0, heroStatusRecord().getBytes().length);
			}else {
				rs.setRecord(1, heroStatusRecord().getBytes(),0,heroStatusRecord().getBytes().length);
			}
			done=false;
			try{
				rs.getRecord(2);
				done=true;
			}catch(Exception e){}
			if(!done){
				rs.addRecord(itemHoldRecord().getBytes(), 0, itemHoldRecord().getBytes().length);
			}else {
				rs.setRecord(2, itemHoldRecord().getBytes(),0,itemHoldRecord().getBytes().length);
			}
			
			rs.closeRecordStore();
			return true;
		} catch (Exception e) {
			try{
				if(rs!=null)rs.closeRecordStore();
			}catch(Exception e2){}
		} 
		return false;
	}
	public void setLv(int i) {
		lv=i;
		
	}
	public void setExp(int i) {
		exp=i;
	}
	public void setLvUpExp(int exp){
		lvupexp=exp;
	}
	public void setAccount(int i) {
	    	account=i;
	}
	/**
	 * Joins lv, hp, maxhp, hitpoint, def, exp, lvupexp and account with "-". A new hero gives
	 * "1-20-20-1-1-0-5-20". mp is not included.
	 */
	private String heroStatusRecord(){
	    return  new StringBuffer().append(lv).append("-")
                     .append(hp).append("-")
		     .append(maxhp).append("-")
		     .append(hitpoint).append("-")
		     .append(def).append("-")
		     .append(exp).append("-")
		     .append(lvupexp).append("-")
	       	     .append(account)
	       	     .toString();
	}
	/**
	 * Writes an "id-quantity-" pair for each bag entry, so the string ends with "-". An empty bag
	 * gives "", which is saved as a zero-length record.
	 */
	private String itemHoldRecord(){
	    String rs="";
	    for(int i=0;i<itemmanager.getSize();i++){
		rs=new StringBuffer().append(rs).append(itemmanager.getItem(i).getItemID()).append("-")
				      .append(itemmanager.getItem(i).getQuantity()).append("-")
			  .toString();
	    }
	    return rs;
	 }
	public void addAccount(int i) {
		account+=i;
	}
	public void setStoreItem(DTItemManager items){
		storeItem=items;
	}
	public DTItemManager getStoreItem(){
		return storeItem;
	}
	public void addItemToHero(DTItem item){
		itemmanager.addItem(item);
	}
	public void setMessagePaint(String paint){
		messages=paint;
	}
	public String getMessagePaint(){
		return messages;
	}
	public void setPurchaseItem(int idx){
		purchaseItem=idx;
	}
	public int getPurchaseItem(){
		return purchaseItem;
	}
	public void setChatTarget(DTCivilianSprite target){
		chattarget=target;
	}
	public DTCivilianSprite getChatTarget(){
		return chattarget;
	}
	public void removeItem(int idx){
		itemmanager.removeItem(idx);
	}
	public void setIsItemSelected(boolean flag){
		isItemSelected=flag;
	}
	public boolean  getIsItemSelected(){
		return isItemSelected;
	}
	public void setHitPoint(int hitpoint){
		this.hitpoint=hitpoint;
	}
	public void setDef(int def) {
		this.def=def;
	}
	public int getDef(){
		return def;
	}
	public void setSelectedItem(int idx){
		selectedItem=idx;
	}
	public DTItemManager getAllHeroItems(){
		return itemmanager;
	}
	public int getSelectedItem(){
		return selectedItem;
	}
	/**
	 * Wraps past either end of the bag list. With an empty bag, size - 1 is -1, so moving up from
	 * 0 leaves the cursor at -1.
	 */
	public void moveItemCursor(int dir){
		selectedItem+=dir;
		if(selectedItem<0)selectedItem=itemmanager.getItemList().size()-1;
		if(selectedItem>itemmanager.getItemList().size()-1){
			selectedItem=0;
		}
	}
	/**
	 * selectedItem must index an existing bag entry, or elementAt throws.
	 */
	public void usedItem(){
		itemmanager.useItem(this,((DTItem)itemmanager.getItemList().elementAt(selectedItem)));
	}
	public void setHP(int hp){
		this.hp=hp;
	}
	public void setMP(int mp){
		this.mp=mp;
	}
	public void setMaxHP(int maxhp){
		this.maxhp=maxhp;
	}
	public int getMaxHP(){
		return maxhp;
	}
	public void setDisplayMode(int displaymode){
		this.displaymode=displaymode;
	}
	public int getDisplayMode(){
		return displaymode;
	}
	/**
	 * Adds moreExp only while exp is below lvupexp, and raises at most one level per call without
	 * resetting exp. Example: at lv 1, lvupexp 5, exp 4, gaining 3 makes exp 7, then lvupexp
	 * becomes 5 + 1 = 6 and lv becomes 2. The next call finds 7 >= 6, adds nothing, and levels
	 * again: lvupexp becomes 10 and lv becomes 3.
	 */
	public void accExp(int moreExp){
		if(exp<lvupexp){
			exp+=moreExp;
		}
		if(exp>=lvupexp){
			// Adds 1 to 10 to maxhp, and 0 or 1 to hitpoint and def. The exception is a draw of
			// Integer.MIN_VALUE, whose Math.abs stays negative. Current hp is not raised.
			maxhp+=(Math.abs(random.nextInt())%10+1);
			hitpoint+=(Math.abs(random.nextInt())%2);
			def+=(Math.abs(random.nextInt())%2);
			lvupexp+=(lv*lv);
			lv++;
			random.setSeed(System.currentTimeMillis());
		}
	}
	public int getHP(){
		return hp;
	}
	public int getMP(){
		return mp;
	}
	public int getHitPoint(){
		return hitpoint;
	}
	/**
	 * Stays true until the next paintNormalStatus, which resets lasthp.
	 */
	public boolean isHpChanged(){
		return hp!=lasthp;
	}
	public int getMenuChoice(){
		return menuchoice;
	}
	public void setIsSaved(boolean b){
		isSaved=b;
	}
	public boolean getIsSaved(){
		return isSaved;
	}
	public boolean hasItem(int id){
		for(int idx=0;idx<itemmanager.getSize();idx++){
			if(itemmanager.getItem(idx).getItemID()==id)return true;
		}
		return false;
	}
	/**
	 * Cycles STATUSMENU, ITEMSMENU, SAVEMENU in both directions, so -1 wraps to SAVEMENU and 3
	 * wraps to STATUSMENU.
	 */
	public void setMenu(int dir){
		menuchoice+=dir;
		if(menuchoice<0){
			menuchoice=SAVEMENU;
		}else if(menuchoice>SAVEMENU){
			menuchoice=STATUSMENU;
		}
	}
	// 自动恢复
	public void autoCure(long elapsedTime){
		if(hp<maxhp&&resttime>=CUREDURATION){
			int tempcure=hp+(Math.abs(random.nextInt())%5+1);
			if(tempcure>=maxhp){
				hp=maxhp;
			}else{
				hp=tempcure;
			}
			resttime=0;
		}else if(hp<maxhp){
			resttime+=elapsedTime;
		}
	}
	public void resetPage(){
		page=0;
	}
	public void resetPopUp(){
		popup=false;
	}
	/**
	 * Switches only between NORMALDISPLAY and OPTIONALDISPLAY. Chat and store modes are left
	 * unchanged.
	 */
	public void setOptionalDisplayOnOff(){
		if(displaymode==NORMALDISPLAY){
			displaymode=OPTIONALDISPLAY;
			return;
		}
		if(displaymode==OPTIONALDISPLAY){
			displaymode=NORMALDISPLAY;
			return;
		}
	}
	/**
	 * In each listed mode the sprite and HUD are drawn first, then the overlay on top. An unlisted
	 * mode draws nothing.
	 */
	public void paint(Graphics graphics) {
		switch (displaymode) {
		case NORMALDISPLAY:
			paintNormalStatus(graphics);
			break;
		case CHATDISPLAY:
			paintNormalStatus(graphics);
			paintChatBox(graphics);
			break;
		case STOREDISPLAY:
			paintNormalStatus(graphics);
			paintItemBox(graphics);
			break;
		case OPTIONALDISPLAY:
			switch (menuchoice) {
			case STATUSMENU:
				paintNormalStatus(graphics);
				paintStatusMenu(graphics);
				break;
			case ITEMSMENU:
				paintNormalStatus(graphics);
				paintItemMenu(graphics);
				break;
			case SAVEMENU:
				paintNormalStatus(graphics);
				paintSaveMenu(graphics);
				break;
			}
			break;
		}
	}

	/**
	 * True when text runs past the end of the current page. Example: a 30-character message gives
	 * true on page 0 (30 > 24) and false on page 1 (30 > 48 fails). messages must be non-null.
	 */
	public boolean hasMoreToSay() {
		return messages.length() > page * MAXWORDSPERSCREEN + MAXWORDSPERSCREEN;
	}

	/**
	 * Entries with a negative id are skipped. If account covers the price, it is deducted, and
	 * then either the quantity of a bag entry with the same id is raised by one, or the store
	 * entry itself is passed to addItem and its quantity set to 1. When money is short, nothing
	 * changes.
	 */
	public void purchaseAction() {
		DTItem item = (DTItem) storeItem.getItemList().elementAt(purchaseItem);
		if (item.getItemID() < 0)
			return;
		if (account >= item.getPrice()) {
			account -= item.getPrice();

			boolean isSet = false;
			for (int idx = 0; idx < itemmanager.getSize(); idx++) {
				if (itemmanager.getItem(idx).getItemID() == item.getItemID()) {
					isSet = true;
					itemmanager.getItem(idx).setQuantity(
							itemmanager.getItem(idx).getQuantity() + 1);
					return;
				}
			}
			if (!isSet) {
				itemmanager.addItem(item);
				item.setQuantity(1);
			}
		}
	}

	/**
	 * The first call opens the popup. Each later call shows the next page, or closes the popup and
	 * rewinds to page 0 when no text is left.
	 */
	public void talkToCivilian() {
		if (!popup) {
			popup = true;
		} else {
			if (!hasMoreToSay()) {
				popup = false;
				page = 0;
			} else {
				page++;
			}
		}
	}

	public void paintChatBox(Graphics g) {
		if (messages != null) {
			messagePaint(g);
		}
	}

	/**
	 * The box is drawn in the screen half away from the hero. Its height is frameheight - y, which
	 * is 65 in both cases, spanning 5 to 70 or 55 to 120. Each store entry takes a 34-pixel column
	 * holding its name and, below it, its price.
	 */
	public void paintItemBox(Graphics g) {
		int color = 0xffffff;
		int frameheight = 0;

		int x = 0;
		int y = 0;
		if (super.getY() > GameCanvas.SCREENHEIGHT / 2) {
			y = 5;
			frameheight = 70;
		} else {
			y = 55;
			frameheight = 120;
		}

		x = 5;

		g.setColor(0x000000);
		g.fillRect(x, y, 118, frameheight - y);
		g.setColor(0xffffff);
		g.drawRect(x - 1, y - 1, 119, frameheight - y);

		g.setColor(color);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_MEDIUM));
		g.drawString(messages, x, y, Graphics.TOP | Graphics.LEFT);

		g.setColor(color);
		g.drawString("按 * 取消, 5 确认", x, y + 16, Graphics.TOP | Graphics.LEFT);
		int offset = 4;

		g.setColor(0x00CCFF);
		// The highlight is filled before the labels, so the selected column's text stays visible
		// on top.
		g.fillRect(x + (purchaseItem) * 34 + offset, y + 32, 33, 17);

		Vector list = storeItem.getItemList();
		g.setColor(0xffffff);
		for (int idx = 0; idx < list.size(); idx++) {
			DTItem item = (DTItem) list.elementAt(idx);
			g.drawString(item.toString(),
					x + idx * 34 + offset, y + 32, Graphics.TOP | Graphics.LEFT);
			g.drawString("(" + item.getPrice() + ")",
					x + idx * 34 + offset, y + 46, Graphics.TOP | Graphics.LEFT);
		}
		g.setFont(Font.getDefaultFont());
	}

	public int getItemStoreSize(){
		return storeItem.getItemList().size();
	}
	/**
	 * Draws up to three rows of WORDSPERROW characters starting at page * MAXWORDSPERSCREEN.
	 * Example: a 30-character message on page 1 starts at 24. Row 0 ends at 32, which is not below
	 * 30, so the else branch draws substring(24, 30), and rows 1 and 2 start past the end and draw
	 * nothing.
	 */
	public void messagePaint(Graphics g) {
		if (popup) {
			int linespan = 16;
			int color = 0xffffff;
			int frameheight = 60;

			int x = 0;
			int y = 0;
			// As in paintItemBox, the box goes opposite the hero's half of the screen so it does
			// not cover the sprite.
			if (super.getY() > GameCanvas.SCREENHEIGHT / 2) {
				y = 5;
			} else {
				y = 60;
			}

			x = 5;

			g.setColor(0x000000);
			g.fillRect(x, y, 118, frameheight - 5);
			g.setColor(0xffffff);
			g.drawRect(x - 1, y - 1, 119, frameheight - 4);

			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_MEDIUM));
			for (int i = 0; i < 3; i++) {
				color = 0xffffff;
				g.setColor(color);
				if ((page * MAXWORDSPERSCREEN + (i + 1) * WORDSPERROW) < messages
						.length()) {
					g.drawString(messages.substring(page * MAXWORDSPERSCREEN
							+ i * WORDSPERROW, page * MAXWORDSPERSCREEN + (i + 1) * WORDSPERROW),
							x + 1, y+i * linespan, Graphics.TOP | Graphics.LEFT);
				} else if ((page * MAXWORDSPERSCREEN + i * WORDSPERROW) < messages
						.length()) {
					// last, shorter row of the current page
					g.drawString(messages.substring(page * MAXWORDSPERSCREEN
							+ i * WORDSPERROW, messages.length()), x + 1, y
							+ i * linespan, Graphics.TOP | Graphics.LEFT);
				}
			}
			g.setFont(Font.getDefaultFont());
		}

	}

	// / 主菜单
	public void paintItemMenu(Graphics g) {
		// Full-screen panel with the bag on the left and a three-tab column on the right. The
		// active tab, 道具 here, gets a filled block in the current color with black text drawn over
		// it.
		g.setClip(0, 0, GameCanvas.SCREENWIDTH, GameCanvas.SCREENHEIGHT);
		g.setColor(0x000000);
		g.fillRect(5, 5, GameCanvas.SCREENWIDTH - 10,
				GameCanvas.SCREENHEIGHT - 10);
		g.setColor(0xffffff);
		g.drawRect(5, 5, GameCanvas.SCREENWIDTH - 10,
				GameCanvas.SCREENHEIGHT - 10);

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_MEDIUM));

		g.drawLine(GameCanvas.SCREENWIDTH - 50, 5, GameCanvas.SCREENWIDTH - 50,
				GameCanvas.SCREENHEIGHT - 5);
		g.drawString("状态", GameCanvas.SCREENWIDTH - 45, 10, Graphics.TOP
				| Graphics.LEFT);

		g.drawString("记录", GameCanvas.SCREENWIDTH - 45, 50, Graphics.TOP
				| Graphics.LEFT);

		int spancounter = 16;

		// The highlight row follows selectedItem at 16 pixels per entry, the same spacing as the
		// list below.
		if (isItemSelected) {
			g.setColor(0x00CCFF);
			g.fillRect(8, 10 + selectedItem * spancounter,
					GameCanvas.SCREENWIDTH - 65 + 4, spancounter + 1);
			g.setColor(0xffffff);
		}

		for (int idx = 0; idx < itemmanager.getItemList().size(); idx++) {
			DTItem item = (DTItem) (itemmanager.getItemList().elementAt(idx));
			if (item != null) {
				if (item.getIsEquipped()) {
					g.drawString(item.toString() + " " + item.getQuantity()
							+ " E", 10, 10 + idx * spancounter, Graphics.TOP
							| Graphics.LEFT);
				} else {
					g.drawString(item.toString() + " " + item.getQuantity(),
							10, 10 + idx * spancounter, Graphics.TOP
									| Graphics.LEFT);
				}
			}
		}
		g.fillRect(GameCanvas.SCREENWIDTH - 45, 30, 35, 2 + 16);
		g.setColor(0);
		g.drawString("道具", GameCanvas.SCREENWIDTH - 45, 30, Graphics.TOP
				| Graphics.LEFT);

		g.setFont(Font.getDefaultFont());
	}

	/**
	 * The 记录 tab. It shares the panel and tab layout of the other menus and also writes the save
	 * when isSaved is set.
	 */
	public void paintSaveMenu(Graphics g) {
		g.setClip(0, 0, GameCanvas.SCREENWIDTH, GameCanvas.SCREENHEIGHT);
		g.setColor(0x000000);
		g.fillRect(5, 5, GameCanvas.SCREENWIDTH - 10,
				GameCanvas.SCREENHEIGHT - 10);
		g.setColor(0xffffff);
		g.drawRect(5, 5, GameCanvas.SCREENWIDTH - 10,
				GameCanvas.SCREENHEIGHT - 10);

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_MEDIUM));

		g.drawLine(GameCanvas.SCREENWIDTH - 50, 5, GameCanvas.SCREENWIDTH - 50,
				GameCanvas.SCREENHEIGHT - 5);
		g.drawString("状态", GameCanvas.SCREENWIDTH - 45, 10, Graphics.TOP
				| Graphics.LEFT);

		g.drawString("道具", GameCanvas.SCREENWIDTH - 45, 30, Graphics.TOP
				| Graphics.LEFT);

		// Saving runs inside the paint and clears isSaved. So "SAVED" shows for one frame, only
		// when the store was written, and each setIsSaved(true) writes the store once.
		if(isSaved&&saveStatus()){
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));
			g.drawRoundRect(20,(GameCanvas.SCREENHEIGHT-20)/2,50,20,10,10);
			g.drawString("SAVED", 30, (GameCanvas.SCREENHEIGHT-10)/2, Graphics.TOP
					| Graphics.LEFT);
		}
		isSaved=false;

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_MEDIUM));
		g.fillRect(GameCanvas.SCREENWIDTH - 45, 50, 35, 18);
		g.setColor(0);
		g.drawString("记录", GameCanvas.SCREENWIDTH - 45, 50, Graphics.TOP
				| Graphics.LEFT);

		g.setFont(Font.getDefaultFont());
	}

	/**
	 * The 状态 tab. It lists max HP, HP, strength, defense, exp and the level-up target, one per
	 * 16-pixel row. mp and account are not shown here.
	 */
	public void paintStatusMenu(Graphics g) {
		g.setClip(0, 0, GameCanvas.SCREENWIDTH, GameCanvas.SCREENHEIGHT);
		g.setColor(0x000000);
		g.fillRect(5, 5, GameCanvas.SCREENWIDTH - 10,
				GameCanvas.SCREENHEIGHT - 10);
		g.setColor(0xffffff);
		g.drawRect(5, 5, GameCanvas.SCREENWIDTH - 10,
				GameCanvas.SCREENHEIGHT - 10);

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_MEDIUM));

		g.drawLine(GameCanvas.SCREENWIDTH - 50, 5, GameCanvas.SCREENWIDTH - 50,
				GameCanvas.SCREENHEIGHT - 5);

		g.drawString("道具", GameCanvas.SCREENWIDTH - 45, 30, Graphics.TOP
				| Graphics.LEFT);

		g.drawString("记录", GameCanvas.SCREENWIDTH - 45, 50, Graphics.TOP
				| Graphics.LEFT);

		int spancounter = 16;
		g.drawString("MHP:" + maxhp, 10, 10 + 0 * spancounter, Graphics.TOP
				| Graphics.LEFT);
		g.drawString("HP:" + hp, 10, 10 + spancounter * 1, Graphics.TOP
				| Graphics.LEFT);
		g
				.drawString("STR:" + hitpoint, 10, 10 + spancounter * 2,
						Graphics.TOP | Graphics.LEFT);
		g.drawString("DEF:" + def, 10, 10 + spancounter * 3, Graphics.TOP
				| Graphics.LEFT);
		g.drawString("EXP:" + exp, 10, 10 + spancounter * 4, Graphics.TOP
				| Graphics.LEFT);
		g.drawString("LVUP:" + lvupexp, 10, 10 + spancounter * 5, Graphics.TOP
				| Graphics.LEFT);

		g.fillRect(GameCanvas.SCREENWIDTH - 45, 10, 35, 18);
		g.setColor(0);
		g.drawString("状态", GameCanvas.SCREENWIDTH - 45, 10, Graphics.TOP
				| Graphics.LEFT);

		g.setFont(Font.getDefaultFont());
	}

	/**
	 * Clips to the sprite's rectangle and shifts the sheet left by width * (direction * 2 +
	 * cgState), so each direction has two frames laid side by side. Example: direction 1 and
	 * cgState 1 show the fourth frame, at x - 3 * width. The frame is chosen before updateCgState
	 * is called.
	 */
	public void paintNormalStatus(Graphics graphics) {
		graphics.setClip(super.getX(), super.getY(), super.getWidth(), super
				.getHeight());
		graphics.drawImage(super.getImage(), super.getX() - super.getWidth()
				* (super.getDirection() * 2 + super.getCgState()), super
				.getY(), Graphics.TOP | Graphics.LEFT);
		updateCgState();

		graphics.setClip(0, 0, GameCanvas.SCREENWIDTH, GameCanvas.SCREENHEIGHT);

		// paint status
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));

		// Shows the HP change over the sprite for one frame: yellow for a loss and white for a
		// gain. Example: lasthp 20 and hp 17 draw "-3" in yellow. Resetting lasthp keeps it from
		// repeating.
		if (lasthp != hp) {
			if (hp - lasthp < 0) {
				graphics.setColor(0xff, 0xff, 0x00);
			} else {
				graphics.setColor(0xff, 0xff, 0xff);
			}
			graphics.drawString(String.valueOf(hp-lasthp), 
					super.getX(), super.getY(), Graphics.TOP
					| Graphics.LEFT);
			lasthp = hp;
		}

		// Each HUD label is drawn in black one pixel down and right, then in white on top, giving
		// a shadow that is readable over any map color.
		graphics.setColor(0, 0, 0);
		graphics.drawString("HP:" + getHP(), 2, 2, Graphics.TOP | Graphics.LEFT);
		graphics.setColor(0xff, 0xff, 0xff);
		graphics.drawString("HP:" + getHP(), 1, 1, Graphics.TOP | Graphics.LEFT);

		graphics.setColor(0, 0, 0);
		graphics.drawString("LV:" + lv, GameCanvas.SCREENWIDTH-80, 2, Graphics.TOP
				| Graphics.LEFT);
		graphics.setColor(0xff, 0xff, 0xff);
		graphics.drawString("LV:" + lv, GameCanvas.SCREENWIDTH-79, 1, Graphics.TOP
				| Graphics.LEFT);

		graphics.setColor(0, 0, 0);
		graphics.drawString("$:" + account, GameCanvas.SCREENWIDTH - 44, 2,
				Graphics.TOP | Graphics.LEFT);
		graphics.setColor(0xff, 0xff, 0xff);
		graphics.drawString("$:" + account, GameCanvas.SCREENWIDTH - 43, 1,
				Graphics.TOP | Graphics.LEFT);

		graphics.setFont(Font.getDefaultFont());
	}
}
