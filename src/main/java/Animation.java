import javax.microedition.lcdui.Image;

public final class Animation {
    public final Image[] frames;
    public int frame = 0;

    public Animation(Image[] frames) {
        this.frames = frames;
    }

    public final void setFrame(int frame) {
        this.frame = frame;
    }

    // One frame on; after the last one, back to the first when wrap is true
    public final void nextFrame(boolean wrap) {
        if (this.frame < this.frames.length - 1) {
            this.frame++;
        } else if (wrap) {
            this.frame = 0;
        }
    }

    // One frame back; before the first one, on to the last when wrap is true
    public final void prevFrame(boolean wrap) {
        if (this.frame > 0) {
            this.frame--;
        } else if (wrap) {
            this.frame = this.frames.length - 1;
        }
    }
}
