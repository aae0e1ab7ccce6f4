import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A townsperson with a message. A shopkeeper also has its goods; one who only talks has none
 * (null).
 */
public class DTCivilianSprite extends DTSprite{
    private String message;
    private DTItemManager storeitem;

    public DTCivilianSprite(Image image,int x,int y,String message,DTItemManager storeitem){
        super(image,x,y);
        this.message = message;
        this.storeitem = storeitem;
    }

    public String getMessage(){return message;}

    public DTItemManager getStoreItem(){return storeitem;}

    public void paint(Graphics g){
        g.drawImage(getImage(),getX(),getY(),Graphics.TOP | Graphics.LEFT);
    }
}
