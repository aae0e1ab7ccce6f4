/*
 * Extends DTSprite with HP, MP, hit point and experience values. It paces its own moves from
 * elapsed time and paints its frame from a sprite sheet, plus a number for any HP change since the
 * last paint.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DTMonsterSprite extends DTSprite{
    private int hp;
    private int mp;
    private int hitpoint;
    private int lasthp;
    private int image_y;
    private int exp;
    private long buftime;
    private long movetime;
   

    /**
     * lasthp starts equal to hp, so the first paint shows no number. Sheet rows are 16 pixels
     * high, so row 2 starts at y 32.
     */
    public DTMonsterSprite(Image image,int x,int y,int hp,int hitpoint,int exp,int row,int delay){
       
          
            super(image,x,y);       
            this.hp = hp;
            this.hitpoint = hitpoint;
            this.exp = exp;
            this.lasthp = hp;
            this.movetime = delay;
            image_y = row * 16;
    }

    public int getExp(){return this.exp;}
  
    /**
     * Adds delta and returns true once the total reaches movetime, resetting to zero and dropping
     * any excess. With movetime 300 and steps of 120, it fires on the third call.
     */
    public boolean readyToMove(long delta){
        buftime += delta;

        if (buftime >= movetime){
            buftime = 0;
            return true;
        }

        return false;
    }
      public void setBufTime(long time){buftime = time;}

    public  long getBufTime(){return this.buftime;}

    public void setHP(int hp){this.hp = hp;}

    public void setMP(int mp){this.mp = mp;}


    public int getHP(){return this.hp;}

    public int getMP(){return this.mp;}
    public void paint(Graphics g){
  
            g.setClip(getX(),getY(),getWidth(),getHeight());
            // Shifting the sheet left by width times (direction + cgstate) and up by image_y
            // places the wanted frame under the clip.
            g.drawImage(getImage(),getX() - getWidth() * (getDirection() + getCgState()),getY() - image_y,0);
       
             g.setClip(0,0,GameCanvas.SCREENWIDTH,GameCanvas.SCREENHEIGHT);      
      
            // show the hp change since the last paint
            if (lasthp != hp){
                g.setColor(255,255,0);
                g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                g.drawString((hp - lasthp) + "",getX(),getY(),0);
                lasthp = hp;
            }
        
    }

    public int getHitPoint(){return hitpoint;}
}
