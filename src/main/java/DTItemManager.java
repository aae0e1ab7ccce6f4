/*
 * Holds the hero's items in a Vector and applies their effects to a DTCharacterSprite. An item's
 * ID range decides its kind: 1 to 100 are drunk, 100 to 200 are weapons, 200 to 300 are shields,
 * and an equipment bonus is the ID's remainder past the range start. useItem picks the branch by
 * range. Equipping swaps the old item's bonus for the new one's, with the equipped flag kept on
 * each item and found again by scanning the list.
 */
import java.util.Vector;

public class DTItemManager{
    public static final int EMPTY = -1;
    public static final int POTION = 1;
    public static final int GREATPOTION = 2;
    public static final int SUPERPOTION = 3;
    public static final int KNIFE = 101;
    public static final int IRONSWORD = 105;
    public static final int DRAGONSWORD = 115;
    public static final int HOLYSWORD = 125;
    public static final int SHIELD = 202;
    public static final int IRONSHIELD = 205;
    public static final int DRAGONSHIELD = 225;
    public static final int DRAGONHEART = 420;

    private Vector itemlist = new Vector();
    public DTItemManager(){
    }
  
    public void addItem(DTItem item){
        itemlist.addElement(item);
    }

    public DTItem getItem(int index){
         return (DTItem)itemlist.elementAt(index);
    }

    public int getSize(){
        return itemlist.size();
    }

    /**
     * Only the first item with a matching ID is removed; an ID with no match leaves the list as it
     * is.
     */
    public void removeItem(int itemid){
        for (int i = 0;i < itemlist.size();i++){
            DTItem item = (DTItem)itemlist.elementAt(i);

            if (item.getItemID() == itemid){
                itemlist.removeElement(item);
                break;
            }
        }
    }

    public boolean canDrinkItem(DTItem item){
        return(item.getItemID() > 0 && item.getItemID() <= 100);
    }

    /**
     * Example: with the iron sword (105, +5) equipped, using the dragon sword (115) takes off 5
     * hit points and adds 15, a net +10. IDs in no range, such as DRAGONHEART, do nothing here.
     */
    public void useItem(DTCharacterSprite player,DTItem item){
        if (canDrinkItem(item)){
            if (item.getItemID() == POTION){
                drinkItem(player,item,25);
            }else if (item.getItemID() == GREATPOTION){
                drinkItem(player,item,40);
            }else if (item.getItemID() == SUPERPOTION){
                drinkItem(player,item,80);
            }
        }else if (canEquipWeapon(item)){
            // Re-using the weapon that is already equipped removes and re-adds the same bonus, so
            // hit points end up unchanged.
            DTItem olditem = getEquippedWeapon();

            if (olditem != null){
                olditem.setIsEquipped(false);
                player.setHitPoint(player.getHitPoint() - strAdded(olditem));
            }
            
            item.setIsEquipped(true);

           
            player.setHitPoint(player.getHitPoint() + strAdded(item));
        }else if (canEquipShield(item)){
            DTItem olditem = getEquippedShield();

            if (olditem != null){
                olditem.setIsEquipped(false);
                player.setDef(player.getDef() - defAdded(olditem));
            }
            
            item.setIsEquipped(true);
          
            

            player.setDef(player.getDef() + defAdded(item));
            

        }
    }

    public void removeAllItem(){
        this.itemlist.removeAllElements();
    }

    /**
     * HP is capped at the maximum: 90 of 100 plus 25 gives 100. When the last one is used, the
     * item leaves the list and the player's selected item is set to 0.
     */
    public void drinkItem(DTCharacterSprite player,DTItem potion,int addhp){
        int newhp = player.getHP() + addhp;
   
        if (newhp >= player.getMaxHP()) {newhp =  player.getMaxHP();}
     
        player.setHP(newhp);


        potion.setQuantity(potion.getQuantity() - 1);

        if (potion.getQuantity() <= 0){
            itemlist.removeElement(potion);
            player.setSelectedItem(0);
        }
    }

    /**
     * Returns the live Vector rather than a copy, so changes made through it alter this inventory.
     */
    public Vector getItemList(){
        return itemlist;
    }

    public DTItem getEquippedWeapon(){
      
        for (int i=0;i < itemlist.size();i++){
            DTItem item = (DTItem)itemlist.elementAt(i);
            if (item.getIsEquipped()  && canEquipWeapon(item)){
                return item;
            }
               
        }

        return null;
    }

    public DTItem getEquippedShield(){

         for (int i=0;i < itemlist.size();i++){
            DTItem item = (DTItem)itemlist.elementAt(i);
            if (item.getIsEquipped()  && canEquipShield(item)){
                return item;
            }
               
        }

        return null;
    }

    public boolean canEquipWeapon(DTItem item){
        return (item.getItemID() >= 100 && item.getItemID() <= 200);
    }

    public boolean canEquipShield(DTItem item){
        return (item.getItemID() >= 200 && item.getItemID() <= 300);
    }

    /**
     * IRONSHIELD 205 gives 205 % 200 = 5; IDs outside 200 to 300 give 0.
     */
    public int defAdded(DTItem item){
        int def = 0;

        
            if (item.getItemID() >= 200 && item.getItemID() <= 300)
               def = item.getItemID() % 200 ;

         

        return def;
    }

    /**
     * KNIFE 101 gives 1 and HOLYSWORD 125 gives 25; IDs outside 100 to 200 give 0.
     */
    public int strAdded(DTItem item){
        int str = 0;

      
            if (item.getItemID() >= 100 && item.getItemID() <= 200)
               str = item.getItemID() % 100 ;

       

        return str;
    }
   
}
