/*
 * Holds the position, facing and two-frame walking state of the game's figures, and each subclass
 * draws itself in paint. DTSceneManager moves sprites by whole 16-pixel cells through setPosition,
 * indexes its step tables by the direction constants, and flips a monster's frame after each step
 * try.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A 16 x 16 figure on the screen: its image, its position, the direction it faces and its walking
 * frame (cgstate 0 or 1).
 */
public abstract class DTSprite {
    /**
     * These values 0 to 3 also index DTSceneManager's STEPX and STEPY, so their order must match
     * those arrays: down, up, left, right.
     */
    public static final int DOWN = 0;
    public static final int UP = 1;
    public static final int LEFT = 2;
    public static final int RIGHT = 3;

    private Image image;
    private int x;
    private int y;
    private int direction;
    private int cgstate;

    public DTSprite(Image image,int x,int y){
        this.image = image;
        this.x = x;
        this.y = y;
    }

    public Image getImage(){return image;}

    public int getX(){return x;}

    public int getY(){return y;}

    public void setPosition(int x,int y){
        this.x = x;
        this.y = y;
    }

    public int getWidth(){return 16;}

    public int getHeight(){return 16;}

    public int getDirection(){return direction;}

    public void setDirection(int direction){this.direction = direction;}

    public int getCgState(){return cgstate;}

    /**
     * cgstate starts at Java's default 0 and changes only here, so it alternates 0, 1, 0.
     */
    public void updateCgState(){
        cgstate = 1 - cgstate;
    }

    public abstract void paint(Graphics g);
}
