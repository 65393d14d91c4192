/**
 * An AI rider made of three sprites, moved each frame by update() in fixed-point coordinates. When
 * not turning, it swerves relative to the target sprite if the player is close behind, or else
 * drifts by an amount set by the track width, then spreads away from nearby bikes and leans its
 * wheels. turn() switches it into a turning phase, which ends on its own after the offset settles
 * at zero for over a second. jump() starts a vertical arc that update() pulls back down, and
 * fast-moving bikes emit sparks.
 */
public final class Bike {
    public final Sprite frontWheel;
    public final Sprite body;
    public final Sprite rearWheel;
    private final Sprite target;
    /**
     * Offset restored when a turn finishes.
     */
    private final int startOffset;

    /**
     * Added to the wheel's y every update, because the wheel is later placed at y, so it acts as a
     * per-update vertical step.
     */
    public int offset = 0;
    public int targetOffset;
    /**
     * Either 1 or -1, set by turn() and multiplied into the sideways push while turning.
     */
    private int direction = 1;
    private boolean turning = false;
    /**
     * Zero means the post-turn settle timer has not started.
     */
    private long lockStart = 0;
    private long lastSpark = 0;
    public int verticalVelocity = 0;
    public int limit = 100;
    /**
     * Kept between updates and between the other bikes in the loop. It is set within 40 by 40
     * units and cleared only beyond 50 vertically, so it keeps its old value between 40 and 50.
     */
    private boolean nearby;
    public boolean active;

    public Bike(Sprite frontWheel, Sprite body, Sprite rearWheel, Sprite target, int startOffset) {
        this.frontWheel = frontWheel;
        this.frontWheel.visible = true;
        this.frontWheel.active = true;
        this.body = body;
        this.body.visible = true;
        this.body.active = true;
        this.rearWheel = rearWheel;
        this.rearWheel.visible = true;
        this.rearWheel.active = true;
        this.target = target;
        this.frontWheel.setPosition(this.frontWheel.x, this.frontWheel.y);
        this.startOffset = startOffset;
        this.targetOffset = startOffset;
        this.nearby = false;
        this.active = false;
    }

    public final void update(Bike[] allBikes) {
        Game game = Game.getInstance();
        int newX = this.frontWheel.x;
        int startX = newX;
        int prevY = this.frontWheel.y;
        int y = prevY + this.offset;
        int x = this.target.x;

        if (!this.turning) {
            int playerY = game.player.y;
            int dy = Math.abs(y - playerY);
            // Swerve only when the player is within 120 whole units and has the larger y.
            if (Game.fromFixed(dy) < 120 && playerY > y) {
                int distX = Game.fromFixed(Math.abs(newX - x));
                if (distX < 40) {
                    int half = Screen.getInstance().getWidth() >> 1;
                    int side = Game.fromFixed(x) - half;
                    // distX is below 40, so distX - 40 is negative. With distX 10 that gives -960,
                    // which is subtracted when the target is right of screen centre and added when
                    // it is left of it.
                    int s = side > 0 ? (distX - 40 << 5) : -(distX - 40 << 5);
                    newX += s;
                }
            } else {
                int half = game.trackWidth >> 1;
                int dx = Math.abs(Game.fromFixed(newX));
                // With trackWidth 400, half is 200. A bike at 100 or at -100 gets d = 127 - 100 =
                // 27, so newX grows by 108.
                int d = (half - 73) - dx;
                newX += d << 2;
            }

            for (int i = 0; i < allBikes.length; i++) {
                Bike other = allBikes[i];
                if (other != this) {
                    int dyOther = Game.fromFixed(Math.abs(y - other.frontWheel.y));
                    int dxOther = Game.fromFixed(Math.abs(newX - other.frontWheel.x));
                    if (dyOther < 40) {
                        if (dxOther < 40) this.nearby = true;
                    } else if (dyOther > 50) {
                        this.nearby = false;
                    }

                    if (this.nearby) {
                        int dir = newX > other.frontWheel.x ? 1 : -1;
                        // Push is away from the other bike and grows with the gap. A gap of 30
                        // adds 120 fixed units.
                        int push = dir * dxOther;
                        newX += push << 2;
                    }
                }
            }

            // Lean the wheels toward the side the bike is moving to
            int moveDiff = Math.abs(startX - newX);
            // Steps of more than 100 fixed units lean the wheels one frame. Moving to smaller x
            // steps back toward frame 1, and moving to larger x steps toward the last frame.
            // Smaller moves snap both wheels upright to frame 0.
            if (moveDiff > 100) {
                Animation front = this.frontWheel.getAnimation();
                Animation rear = this.rearWheel.getAnimation();
                if (startX - newX > 0) {
                    if (front.frame != 1) {
                        front.prevFrame(true);
                        rear.prevFrame(true);
                    }
                } else if (front.frame != front.frames.length - 1) {
                    front.nextFrame(true);
                    rear.nextFrame(true);
                }
            } else {
                this.frontWheel.getAnimation().setFrame(0);
                this.rearWheel.getAnimation().setFrame(0);
            }
        } else {
            this.targetOffset = 0;
            this.frontWheel.getAnimation().prevFrame(true);
            this.rearWheel.getAnimation().prevFrame(true);
            // The sideways push is |distX - 40| shifted left by 7, in the direction chosen by
            // turn().
            newX += Math.abs(Game.fromFixed(Math.abs(newX - x)) - 40 << 7) * this.direction;
            // The timer starts once the offset reaches zero with an upright wheel. After more than
            // 1000 ms the bike returns to normal steering.
            if (this.offset == this.targetOffset && this.frontWheel.getAnimation().frame == 0) {
                if (this.lockStart == 0) {
                    this.lockStart = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - this.lockStart > 1000) {
                    this.turning = false;
                    this.targetOffset = this.startOffset;
                    this.lockStart = 0;
                }
            }
        }

        int diff = this.targetOffset - this.offset;
        // Halves the gap each update. A gap of 5 moves 2, and a gap of 1 moves 0, so a positive
        // gap stalls at 1, while -1 >> 1 is -1 and closes.
        this.offset += diff >> 1;

        // Gravity: a jump of 2500 climbs by 2300, 2100 and so on. Height is clamped back to zero
        // on landing.
        this.verticalVelocity -= 200;
        this.frontWheel.height += this.verticalVelocity;
        this.rearWheel.height = this.frontWheel.height;

        if (this.frontWheel.height < 0) {
            this.frontWheel.height = this.rearWheel.height = this.verticalVelocity = 0;
        }

        // Higher lift picks a later body frame: above 40 gives frame 2, above 20 gives frame 1.
        int lift = Game.fromFixed(this.frontWheel.height);
        if (lift > 40) {
            this.body.getAnimation().setFrame(2);
        } else if (lift > 20) {
            this.body.getAnimation().setFrame(1);
        } else {
            this.body.getAnimation().setFrame(0);
        }

        this.frontWheel.setPosition(newX, y);
        this.rearWheel.setPosition(newX, y);
        this.body.setPosition(newX, y);

        // Emit two particles behind the bike, rotated by the current lean frame
        long now = System.currentTimeMillis();
        // Sparks appear only when offset exceeds 500. The random 100 to 299 ms gap is divided by
        // the offset's whole value, so faster bikes spark more often.
        if (this.offset > 500 && now - this.lastSpark > (100 + Math.abs(game.random.nextInt() % 200)) / Game.fromFixed(this.offset)) {
            int[] s1 = {-14, -16};
            int[] s2 = {14, -16};
            // Each wheel frame rotates by a sixteenth of the sine table. Cosine is read a quarter
            // table ahead.
            int idx = SinTable.sinTable.length >> 4;
            int wheelRot = this.frontWheel.getAnimation().frame;
            int sin = SinTable.sinTable[idx * wheelRot];
            int cos = SinTable.sinTable[Math.abs((idx * wheelRot + (SinTable.sinTable.length >> 2)) % SinTable.sinTable.length)];
            int sx1 = (s1[0] * cos - s1[1] * sin) / 100;
            int sy1 = (s1[1] * cos + s1[0] * sin) / 100;
            int sx2 = (s2[0] * cos - s2[1] * sin) / 100;
            int sy2 = (s2[1] * cos + s2[0] * sin) / 100;

            // Random jitter of -5 to 4 whole units is added to each rotated spark offset.
            game.particles.spawn(Game.toFixed(Math.abs(game.random.nextInt() % 10) - 5) + newX + Game.toFixed(sx1), y + Game.toFixed(sy1));
            game.particles.spawn(Game.toFixed(Math.abs(game.random.nextInt() % 10) - 5) + newX + Game.toFixed(sx2), y + Game.toFixed(sy2));
            this.lastSpark = now;
        }
    }

    public final void jump() {
        // Takes effect on the next update(), which adds it to the wheel height.
        this.verticalVelocity = 2500;
    }

    public final void turn() {
        // Ignored while a turn is in progress. The direction follows which side of screen centre
        // the target is on.
        if (!this.turning) {
            this.turning = true;
            int half = Screen.getInstance().getWidth() >> 1;
            int dx = Game.fromFixed(this.target.x) - half;
            this.direction = dx > 0 ? 1 : -1;
        }
    }
}
