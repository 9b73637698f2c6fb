import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Test harness: runs a MIDlet in MicroEmulator, headless, inside the test JVM, and acts on it as
 * a player would.
 */
class Emulator {

    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

    interface Condition {
        boolean holds() throws Exception;
    }

    static MIDlet start(String midlet) {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "128", "128", midlet});
        return MIDletBridge.getCurrentMIDlet();
    }

    /** Starts the MIDlet again, as the phone would; the record stores stay. */
    static MIDlet restart() {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return MIDletBridge.getCurrentMIDlet();
    }

    static void waitFor(String what, Condition condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            try {
                if (condition.holds()) return;
            } catch (RuntimeException changing) {
                // the screen changed while it was read
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what + " on " + formText());
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** The text of every item on the current form. */
    static String formText() {
        if (!(current() instanceof Form)) return "";
        Form form = (Form) current();
        StringBuilder text = new StringBuilder(form.getTitle());
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof StringItem) text.append(((StringItem) form.get(i)).getText());
        }
        return text.toString();
    }

    /** Chooses the command with this label on the current screen, once it shows. */
    static void choose(final String label) throws Exception {
        final Command[] found = new Command[1];
        final Displayable[] screen = new Displayable[1];
        final Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        waitFor("the command " + label, () -> {
            screen[0] = current();
            Vector all = screen[0] == null ? new Vector() : (Vector) commands.invoke(screen[0]);
            for (int i = 0; i < all.size(); i++) {
                if (((Command) all.elementAt(i)).getLabel().equals(label)) found[0] = (Command) all.elementAt(i);
            }
            return found[0] != null;
        });
        display().commandAction(found[0], screen[0]);
    }

    static void press(SantaGameCanvas canvas, int key) {
        canvas.keyPressed(key);
        canvas.keyReleased(key);
    }

    /** Starts the game and waits for its title. */
    static SantaGameCanvas title() throws Exception {
        final GameMidlet midlet = (GameMidlet) start("GameMidlet");
        waitFor("the title", () -> SantaGameCanvas.state == 1);
        return midlet.game;
    }

    /** From the title, a menu, play or the high-score table: New game, Skip, and Select to play. */
    static GiftGame newGame(SantaGameCanvas canvas) {
        while (SantaGameCanvas.state != 2 && SantaGameCanvas.state != 7) {
            press(canvas, SantaGameCanvas.state == 6 ? RIGHT_SOFT : LEFT_SOFT);
        }
        // New game is the first row of the main menu and the second of the pause menu
        int row = SantaGameCanvas.state == 2 ? 0 : 1;
        while (MenuScreens.selected != row) press(canvas, SantaGameCanvas.keyUp);
        press(canvas, LEFT_SOFT);
        press(canvas, LEFT_SOFT);
        press(canvas, LEFT_SOFT);
        return canvas.game;
    }

    /** Stops the canvas's own timer and waits for its last paint, so that a test steps the frames. */
    static void stopTimer(SantaGameCanvas canvas) {
        canvas.repaintTimer.cancel();
        canvas.serviceRepaints();
    }

    /** Paints frames as the canvas's timer would, and returns the last one. */
    static Image frames(SantaGameCanvas canvas, int count) {
        Image image = Image.createImage(SantaGameCanvas.screenW, SantaGameCanvas.screenH);
        for (int i = 0; i < count; i++) canvas.paint(image.getGraphics());
        return image;
    }

    /** How many pixels of the area, as the canvas paints now, have the colour of the image file. */
    static int shows(SantaGameCanvas canvas, String file, int x, int y, int w, int h) throws Exception {
        int[] colour = new int[1];
        Image.createImage(file).getRGB(colour, 0, 1, 0, 0, 1, 1);
        int[] area = new int[w * h];
        frames(canvas, 1).getRGB(area, 0, w, x, y, w, h);
        int count = 0;
        for (int i = 0; i < area.length; i++) {
            if (area[i] == colour[0]) count++;
        }
        return count;
    }

    /** Takes the enemies off the screen, so that play goes on untouched. */
    static void clearEnemies(GiftGame game) {
        game.missSprites.removeAllElements();
        game.witches.removeAllElements();
        game.evil1s.removeAllElements();
        game.evil2s.removeAllElements();
        game.evil3s.removeAllElements();
        game.evil4s.removeAllElements();
    }

    /** Puts the gift where Santa catches it on the next frame. */
    static void catchGift(SantaGameCanvas canvas, GiftGame game) {
        game.giftBox = new Rect(GiftGame.santaX + 9, GiftGame.santaY + 6, 12, 12);
        frames(canvas, 1);
    }
}
