import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class App extends MIDlet {
    // The splash picture, in the form that SplashScreen.loadImage() turns back into a PNG
    static byte[] splashPicture = {
        115, -83, -82, -75, -17, -14, -29, -14, -4, -4, -4, -16, -77, -76, -72, -86, -3, -4, -4, -52,
        -4, -3, -4, -28, -12, -4, -3, -4, -4, 99, 102, -36, -4, -4, -4, -4, -27, -77, -72, -69,
        -88, -123, 34, -103, -60, -68, -37, -100, -28, 39, -52, 83, -101, -88, 57, 84, -9, 34, -110, -4,
        -4, 5, 36, -100, -50, -35, -44, -18, -94, -4, -4, -3, -4, -77, -73, -82, -71, 78, -70, -100,
        122
    };

    private boolean started = false;

    protected void startApp() {
        if (!this.started) {
            this.started = true;
            new SplashScreen(this);
        } else if (Screen.getInstance() != null) {
            showGame();
        }
    }

    protected void pauseApp() {
        if (Screen.getInstance() != null) {
            Screen.getInstance().stop();
        }
    }

    protected void destroyApp(boolean unconditional) {
    }

    // Builds the game and the screen it is shown on
    public void buildGame() {
        new Screen();
        new Game();
    }

    // Shows the game's screen and sets its loop going
    public void showGame() {
        Display.getDisplay(this).setCurrent(Screen.getInstance());
        Screen.getInstance().start();
    }
}
