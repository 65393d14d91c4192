/*
 * Shows the game full screen and drives it: start() makes a new thread, run() ticks and repaints
 * until stop() clears the field, and paint() draws track, ramps, bikes, player and sparks against
 * the player's y. The constructor sets the instance that Game's constructor reads.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Screen extends Canvas implements Runnable {
    private static Screen instance;
    private Thread thread;

    public Screen() {
        setFullScreenMode(true);
        Screen.instance = this;
    }

    public static Screen getInstance() {
        return Screen.instance;
    }

    // Sets the game's loop going in a thread of its own
    public void start() {
        this.thread = new Thread(this);
        this.thread.start();
    }

    public void stop() {
        this.thread = null;
    }

    // About 25 ticks a second, each followed by a repaint
    public void run() {
        // The loop runs only while its own thread is the one stored, so stop() ends it after the
        // current pass, and a later start() leaves the old thread to exit.
        while (this.thread == Thread.currentThread()) {
            Game.getInstance().tick();
            repaint();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected void paint(Graphics g) {
        Game game = Game.getInstance();
        int height = getHeight();
        g.setColor(0x505050);
        g.fillRect(0, 0, game.trackWidth, height);

        // The track's y at the top of the screen, so that the player rides near the bottom
        int top = game.player.y + Game.toFixed(height - 40);
        int topPixels = Game.fromFixed(top);
        g.setColor(0xC08000);
        // With a 320-pixel screen and the player at 400, topPixels is 680, the first ramp is 400
        // and is drawn at screen y 277 to 283, around the player's row at 280.
        for (int ramp = topPixels - topPixels % Game.RAMP_SPACING; ramp > topPixels - height; ramp -= Game.RAMP_SPACING) {
            g.fillRect(0, topPixels - ramp - 3, game.trackWidth, 6);
        }

        for (int i = 0; i < game.bikes.length; i++) {
            game.bikes[i].rearWheel.paint(g, top);
            game.bikes[i].body.paint(g, top);
            game.bikes[i].frontWheel.paint(g, top);
        }
        game.player.paint(g, top);
        game.particles.paint(g, top);
    }

    protected void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        if (action == LEFT) {
            Game.getInstance().steer = -1;
        } else if (action == RIGHT) {
            Game.getInstance().steer = 1;
        }
    }

    protected void keyReleased(int keyCode) {
        // Releasing any key stops steering, even while the other direction is still held.
        Game.getInstance().steer = 0;
    }
}
