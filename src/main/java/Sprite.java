import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {
    // Fixed point: x across the track from its left edge, y along it, growing forward
    public int x;
    public int y;
    // Fixed point, above the ground
    public int height = 0;
    public boolean visible = false;
    public boolean active = false;
    private final Animation animation;

    public Sprite(Image[] frames) {
        this.animation = new Animation(frames);
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final Animation getAnimation() {
        return this.animation;
    }

    // Paints the current frame, lifted by the height; top is the track's y at the screen's top edge
    public final void paint(Graphics g, int top) {
        if (this.visible) {
            g.drawImage(this.animation.frames[this.animation.frame], Game.fromFixed(this.x),
                    Game.fromFixed(top - this.y - this.height), Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
