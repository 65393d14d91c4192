/*
 * Swaps the splash picture for three bytes that are not a picture, starts the app and expects the
 * emulator to be back at its launcher.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

public class NoPictureTest {
    @Test
    public void splashEndsTheAppWhenThePictureIsNone() {
        App.splashPicture = new byte[] {1, 2, 3};
        AppTest.startApp();
        // notifyDestroyed hands the emulator back to its launcher
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }
}
