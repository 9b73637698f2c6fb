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
            if (condition.holds()) return;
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

    /** The colour of one pixel of the canvas as it paints now. */
    static int pixel(SantaGameCanvas canvas, int x, int y) {
        Image image = Image.createImage(SantaGameCanvas.screenW, SantaGameCanvas.screenH);
        canvas.paint(image.getGraphics());
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }
}
