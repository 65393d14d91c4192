/*
 * Full-screen black canvas that decodes a picture from the app's byte array and draws it centred.
 * A background thread waits for a parsed delay, then builds and shows the game. The constructor
 * loads the image before starting the thread and showing the canvas, so paint() sees the final
 * image. Any failure, including a null image, calls notifyDestroyed().
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends Canvas implements Runnable {
    private App app;
    /**
     * Only its first three characters are used, each read as a decimal digit by loadImage().
     */
    private String key = SplashScreen.strings[0];
    private int centerX;
    private int centerY;
    private Image image;

    /**
     * Built during class initialization through toChars() then decode().
     */
    private static final String[] strings =  {
        decode(toChars("K\tm")),
        decode(toChars("L\nlZ"))
    };

    public SplashScreen(App app) {
        setFullScreenMode(true);
        this.app = app;
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        this.image = loadImage();
        new Thread(this).start();
        Display.getDisplay(this.app).setCurrent(this);
    }

    protected void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (image != null) {
            g.drawImage(image, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            exit();
        }
    }

    private Image loadImage() {
        Image img = null;
        try {
            byte[] src = app.splashPicture;
            byte[] dst = new byte[src.length];
            
            for (int i = 0; i < dst.length; i++) {
                // Each byte is inverted and reduced by digit 1. Positions where i mod digit 0
                // equals digit 2 get one added: with 3 and 1, bytes 1, 4, 7 and so on. Casting
                // back keeps the low eight bits.
                int mixed = ~src[i];
                int keyDiff = digit(key.charAt(1));
                mixed -= keyDiff;

                int mod = digit(key.charAt(0));
                int target = digit(key.charAt(2));
                // A zero modulus digit throws ArithmeticException, which ends in exit().
                if (i % mod == target) {
                    mixed++;
                }

                dst[i] = (byte) mixed;
            }

            // Bytes that don't form a supported image make createImage throw, which leads to
            // exit().
            img = Image.createImage(dst, 0, dst.length);
        } catch (Exception e) {
            exit();
        }
        return img;
    }

    private int digit(char c) {
        // A non-digit character throws NumberFormatException.
        return Integer.parseInt(String.valueOf(c));
    }

    private void exit() {
        app.notifyDestroyed();
    }

    public void run() {
        try {
            // The delay is parsed from the second string, and a parse error exits the app.
            Thread.sleep(Long.parseLong(SplashScreen.strings[1]));
            app.buildGame();
            app.showGame();
        } catch (Exception e) {
            exit();
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character string is altered, XORed with 33. Longer strings pass unchanged.
        if (chars.length < 2) {
            chars[0] ^= 33;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int key;

            // XOR with a key that cycles every five characters, so applying it twice restores the
            // input.
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 33;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
