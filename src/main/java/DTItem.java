/**
 * One entry of a bag or a store: its name, id (the id's range gives its kind, see DTItemManager),
 * quantity, price and whether it is equipped.
 */
public class DTItem{
    private String name;
    private int itemid;
    private int quantity;
    private int price;
    private boolean isequipped;

    public DTItem(String name,int itemid,int quantity,int price){
        this.name = name;
        this.itemid = itemid;
        this.quantity = quantity;
        this.price = price;
    }

    public int getItemID(){return itemid;}

    public int getQuantity(){return quantity;}

    public void setQuantity(int quantity){this.quantity = quantity;}

    public int getPrice(){return price;}

    public boolean getIsEquipped(){return isequipped;}

    public void setIsEquipped(boolean isequipped){this.isequipped = isequipped;}

    public String toString(){return name;}
}
