import javax.microedition.lcdui.Graphics;

public final class Particles {
    // How many ticks a spark shows
    private static final int LIFE = 6;

    // Fixed point, placed along the track like a Sprite
    public final int[] x = new int[24];
    public final int[] y = new int[24];
    public final int[] ticksLeft = new int[24];
    private int next = 0;

    // Drops a spark where it fell, in place of the oldest one
    public final void spawn(int x, int y) {
        this.x[this.next] = x;
        this.y[this.next] = y;
        this.ticksLeft[this.next] = LIFE;
        this.next = (this.next + 1) % this.x.length;
    }

    public final void tick() {
        for (int i = 0; i < this.ticksLeft.length; i++) {
            if (this.ticksLeft[i] > 0) {
                this.ticksLeft[i]--;
            }
        }
    }

    public final void paint(Graphics g, int top) {
        g.setColor(0xFFD000);
        for (int i = 0; i < this.ticksLeft.length; i++) {
            if (this.ticksLeft[i] > 0) {
                g.fillRect(Game.fromFixed(this.x[i]) - 1, Game.fromFixed(top - this.y[i]) - 1, 3, 3);
            }
        }
    }
}
