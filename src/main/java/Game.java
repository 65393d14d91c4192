/*
 * Holds the race and steps it: one player sprite, three opponent bikes and a pool of sparks, with
 * positions in fixed point with eight fractional bits, so toFixed(3) is 768. The constructor reads
 * the width from Screen.getInstance(), so a Screen must exist first, as App.buildGame makes sure.
 * Each tick() moves the player by its steer and speed, then for every bike puts it back behind
 * once it is more than a screen's height ahead, updates it, makes it jump when it crosses a ramp
 * line and turns it when the player touches its body, and last ages the sparks.
 */
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Game {
    // Pixels between two ramps across the track
    public static final int RAMP_SPACING = 400;
    // The player's speed, fixed point per tick
    public static final int PLAYER_SPEED = 768;
    private static Game instance;

    public final Sprite player;
    public final Bike[] bikes = new Bike[3];
    public final int trackWidth;
    public final Random random = new Random();
    public final Particles particles = new Particles();
    // -1 left, 1 right, 0 straight on
    public int steer = 0;

    public Game() {
        Game.instance = this;
        this.trackWidth = Screen.getInstance().getWidth();
        // The player starts centred and 400 pixels along the track, so the bikes placed behind it
        // start at positive y.
        this.player = new Sprite(new Image[] {blank(12, 20, 0x2060FF)});
        this.player.visible = true;
        this.player.setPosition(Game.toFixed(this.trackWidth >> 1), Game.toFixed(RAMP_SPACING));

        Image[] wheelFrames = new Image[16];
        for (int i = 0; i < wheelFrames.length; i++) {
            wheelFrames[i] = blank(16, 8, 0x202020 + i * 0x080808);
        }
        Image[] bodyFrames = {blank(8, 18, 0xE02020), blank(10, 21, 0xE02020), blank(12, 24, 0xE02020)};
        for (int i = 0; i < this.bikes.length; i++) {
            // The last argument comes to 1024, 1280 and 1536 for the three bikes, and they start
            // 60, 140 and 220 pixels behind. All wheel sprites share one frame array, but each
            // Sprite keeps its own frame index.
            this.bikes[i] = new Bike(new Sprite(wheelFrames), new Sprite(bodyFrames), new Sprite(wheelFrames),
                    this.player, PLAYER_SPEED + (i + 1) * 256);
            placeBehind(this.bikes[i], 60 + i * 80);
        }
    }

    public static Game getInstance() {
        return Game.instance;
    }

    public static int fromFixed(int value) {
        return value >> 8;
    }

    public static int toFixed(int value) {
        return value << 8;
    }

    public final void tick() {
        // Steering moves four pixels a tick, x is clamped to 0 through the track width, and y
        // grows by three pixels every tick.
        int x = this.player.x + this.steer * Game.toFixed(4);
        this.player.setPosition(Math.max(0, Math.min(Game.toFixed(this.trackWidth), x)), this.player.y + PLAYER_SPEED);

        for (int i = 0; i < this.bikes.length; i++) {
            Bike bike = this.bikes[i];
            if (Game.fromFixed(bike.frontWheel.y - this.player.y) > Screen.getInstance().getHeight()) {
                placeBehind(bike, 60);
            }
            // The ramp index is taken before the update and compared after it: 399 pixels gives 0
            // and 401 gives 1, so a change means a ramp line was crossed.
            int ramp = Game.fromFixed(bike.frontWheel.y) / RAMP_SPACING;
            bike.update(this.bikes);
            if (Game.fromFixed(bike.frontWheel.y) / RAMP_SPACING != ramp) {
                bike.jump();
            }
            if (touches(this.player, bike.body)) {
                bike.turn();
            }
        }
        this.particles.tick();
    }

    // Puts an opponent on its lane, the given pixels behind the player
    private void placeBehind(Bike bike, int distance) {
        bike.frontWheel.setPosition(Game.toFixed((this.trackWidth >> 1) - 73), this.player.y - Game.toFixed(distance));
    }

    // Whether the current frames of two sprites meet
    private static boolean touches(Sprite a, Sprite b) {
        Image imageA = a.getAnimation().frames[a.getAnimation().frame];
        Image imageB = b.getAnimation().frames[b.getAnimation().frame];
        // Sprites are drawn centred, so two of them meet when twice the centre distance is under
        // their summed sizes: widths 12 and 8 meet 9 pixels apart but not 10.
        return Math.abs(Game.fromFixed(a.x - b.x)) * 2 < imageA.getWidth() + imageB.getWidth()
                && Math.abs(Game.fromFixed(a.y - b.y)) * 2 < imageA.getHeight() + imageB.getHeight();
    }

    // A placeholder picture: a plain rectangle of one colour
    private static Image blank(int width, int height, int color) {
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        return image;
    }
}
