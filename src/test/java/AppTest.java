import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class AppTest {
    // Starts the real App in MicroEmulator, with no window
    static void startApp() {
        Headless.main(new String[] {"--appclassloader", "system", "App"});
    }

    // Waits up to five seconds for the app to show a Displayable of the given class
    static long waitForCurrent(Class type) throws InterruptedException {
        long start = System.currentTimeMillis();
        while (!type.isInstance(current()) && System.currentTimeMillis() - start < 5000) {
            Thread.sleep(20);
        }
        assertTrue(type.isInstance(current()));
        return System.currentTimeMillis() - start;
    }

    private static Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    @Test
    public void splashShowsThenTheGame() throws InterruptedException {
        startApp();
        waitForCurrent(SplashScreen.class);
        assertTrue(waitForCurrent(Screen.class) > 1000);
    }
}
