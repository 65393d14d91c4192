/*
 * Runs the real game in the emulator, with the screen's loop stopped so that each test calls
 * tick() itself. Opponents are placed by pixels across the track and ahead of the player. All
 * tests share one Game, so tests that move the player across put it back at the centre.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.BeforeClass;
import org.junit.Test;

public class RaceTest {
    private static Game game;
    private static int lane;

    // Starts the real App, then stops the game's loop so that each test ticks the game itself
    @BeforeClass
    public static void startGame() throws InterruptedException {
        AppTest.startApp();
        AppTest.waitForCurrent(Screen.class);
        Screen.getInstance().stop();
        // The loop thread only sees the stop at its next check, so this lets its last tick and 40
        // ms sleep end before the tests touch the game.
        Thread.sleep(100);
        game = Game.getInstance();
        // The same x that Game.placeBehind gives every bike, 73 pixels left of the centre.
        lane = (game.trackWidth >> 1) - 73;
        game.player.x = Game.toFixed(game.trackWidth >> 1);
    }

    // Puts an opponent at x pixels across the track, the given pixels ahead of the player
    private static void place(Bike bike, int x, int ahead) {
        bike.frontWheel.setPosition(Game.toFixed(x), game.player.y + Game.toFixed(ahead));
    }

    private static void ticks(int count, long millis) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            game.tick();
            Thread.sleep(millis);
        }
    }

    @Test
    public void opponentsOvertakeAndThrowSparksBehind() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            // Bikes start 20, 30 and 40 pixels behind the player, with offset set to 0.
            place(game.bikes[i], lane, -20 - 10 * i);
            game.bikes[i].offset = 0;
        }
        // 60 ticks at the loop's 40 ms pace, so about 2.4 seconds of play.
        ticks(60, 40);
        int sparks = 0;
        for (int i = 0; i < 3; i++) {
            Bike bike = game.bikes[i];
            assertTrue(bike.targetOffset > Game.PLAYER_SPEED && bike.targetOffset - bike.offset <= 1);
            assertTrue(bike.frontWheel.y > game.player.y);
        }
        // Every live spark must lie behind some bike's front wheel and less than 20 pixels across
        // from it.
        for (int s = 0; s < game.particles.x.length; s++) {
            if (game.particles.ticksLeft[s] > 0) {
                sparks++;
                boolean behind = false;
                for (int i = 0; i < 3; i++) {
                    Sprite front = game.bikes[i].frontWheel;
                    behind |= front.y > game.particles.y[s] && Math.abs(Game.fromFixed(front.x - game.particles.x[s])) < 20;
                }
                assertTrue(behind);
            }
        }
        assertTrue(sparks > 0);
    }

    @Test
    public void opponentFarAheadGoesBackBehind() throws InterruptedException {
        // More than a screen's height ahead and 30 pixels off the lane, so one tick should put it
        // back behind on the lane.
        place(game.bikes[0], lane + 30, Screen.getInstance().getHeight() + 10);
        ticks(1, 0);
        assertTrue(game.bikes[0].frontWheel.y < game.player.y);
        assertEquals(lane, Game.fromFixed(game.bikes[0].frontWheel.x));
    }

    @Test
    public void leftAndRightSteerThePlayer() throws InterruptedException {
        Screen screen = Screen.getInstance();
        int x = game.player.x;
        // getKeyCode turns the action into a key that getGameAction maps back. Left moves 4
        // pixels, two right ticks add 8, and the tick after release moves nothing, so x ends 4
        // pixels right of where it began.
        screen.keyPressed(screen.getKeyCode(Canvas.LEFT));
        ticks(1, 0);
        assertTrue(game.player.x < x);
        screen.keyPressed(screen.getKeyCode(Canvas.RIGHT));
        ticks(2, 0);
        screen.keyReleased(screen.getKeyCode(Canvas.RIGHT));
        ticks(1, 0);
        assertTrue(game.player.x > x);
    }

    @Test
    public void opponentRightBehindThePlayerStepsAside() throws InterruptedException {
        // The player sits on the lane with bike 0 just 40 pixels behind and the others far ahead;
        // after four ticks bike 0 must be more than 10 pixels to the player's right.
        game.player.x = Game.toFixed(lane);
        place(game.bikes[0], lane, -40);
        place(game.bikes[1], lane, 60);
        place(game.bikes[2], lane, 130);
        ticks(4, 0);
        assertTrue(Game.fromFixed(game.bikes[0].frontWheel.x - game.player.x) > 10);
        game.player.x = Game.toFixed(game.trackWidth >> 1);
    }

    @Test
    public void opponentsSideBySidePushApart() throws InterruptedException {
        // Two bikes 10 pixels apart at the same y must be more than 10 apart after one tick.
        place(game.bikes[0], lane - 5, 100);
        place(game.bikes[1], lane + 5, 100);
        place(game.bikes[2], lane, 180);
        ticks(1, 0);
        assertTrue(game.bikes[1].frontWheel.x - game.bikes[0].frontWheel.x > Game.toFixed(10));
    }

    @Test
    public void wheelsLeanIntoMovesAndStraightenAfter() throws InterruptedException {
        Bike bike = game.bikes[0];
        Animation front = bike.frontWheel.getAnimation();
        place(game.bikes[1], lane, 120);
        place(game.bikes[2], lane, 190);
        // Pulled left, back to its lane
        place(bike, lane + 40, 50);
        // Frames are reset before each case: the last of the 16 frames when pulled left, 1 when
        // stepping right, 0 when riding straight, and the rear wheel shows the same frame.
        front.setFrame(0);
        ticks(1, 0);
        assertEquals(front.frames.length - 1, front.frame);
        assertEquals(front.frame, bike.rearWheel.getAnimation().frame);
        // Stepping right, round a player on the left
        front.setFrame(0);
        game.player.x = Game.toFixed(lane);
        place(bike, lane + 10, -60);
        ticks(1, 0);
        assertEquals(1, front.frame);
        // Riding straight on its lane
        place(bike, lane, 50);
        ticks(1, 0);
        assertEquals(0, front.frame);
        game.player.x = Game.toFixed(game.trackWidth >> 1);
    }

    @Test
    public void touchedOpponentStopsThenRidesOnAfterASecond() throws InterruptedException {
        Bike bike = game.bikes[0];
        place(game.bikes[1], lane, 120);
        place(game.bikes[2], lane, 190);
        // Placed on the player's own spot, the bike touches it on the first tick.
        place(bike, Game.fromFixed(game.player.x), 0);
        ticks(1, 0);
        long stopped = 0;
        // Up to 150 ticks at the loop's pace: the time is taken when offset first reads 0, and
        // ticking goes on until it is above 0 again.
        for (int i = 0; i < 150 && (stopped == 0 || bike.offset == 0); i++) {
            ticks(1, 40);
            if (stopped == 0 && bike.offset == 0) {
                stopped = System.currentTimeMillis();
            }
        }
        assertTrue(stopped > 0 && bike.offset > 0);
        assertTrue(System.currentTimeMillis() - stopped >= 1000);
    }

    @Test
    public void opponentJumpsAtARampAndLands() throws InterruptedException {
        Bike bike = game.bikes[0];
        place(game.bikes[1], lane, 150);
        place(game.bikes[2], lane, 200);
        // The next ramp line ahead of the player: at 1234 pixels this is 1600, the player moves to
        // 1520 and the bike to 1598, two pixels short of the line.
        int ramp = (Game.fromFixed(game.player.y) / Game.RAMP_SPACING + 1) * Game.RAMP_SPACING;
        game.player.y = Game.toFixed(ramp - 80);
        place(bike, lane, 78);
        // At full offset the bike crosses the line within the two ticks, and the 40 ticks after
        // must reach body frame 2 and end with the wheel back on the ground.
        bike.offset = bike.targetOffset;
        ticks(2, 0);
        assertTrue(bike.frontWheel.height > 0);
        int highest = 0;
        for (int i = 0; i < 40; i++) {
            ticks(1, 0);
            highest = Math.max(highest, bike.body.getAnimation().frame);
        }
        assertEquals(2, highest);
        assertEquals(0, bike.frontWheel.height);
    }
}
