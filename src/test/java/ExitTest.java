/*
 * Checks that the Exit row ends the MIDlet from the main menu reached from the title and, after a
 * restart, from the pause menu of a new game.
 */
import org.junit.Test;

public class ExitTest {

    static void waitForEnd(final GameMidlet midlet) throws Exception {
        Emulator.waitFor("the MIDlet to end", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != midlet);
    }

    @Test
    public void exitOfMainMenuAndPauseMenuEndsTheMidlet() throws Exception {
        SantaGameCanvas canvas = Emulator.title();
        Emulator.press(canvas, Emulator.LEFT_SOFT);
        // Up from the top row wraps to the bottom row, and Select there ends the MIDlet.
        Emulator.press(canvas, SantaGameCanvas.keyUp);
        Emulator.press(canvas, Emulator.LEFT_SOFT);
        waitForEnd(canvas.gm);

        canvas = ((GameMidlet) Emulator.restart()).game;
        Emulator.newGame(canvas);
        Emulator.press(canvas, Emulator.RIGHT_SOFT);
        Emulator.press(canvas, SantaGameCanvas.keyUp);
        Emulator.press(canvas, Emulator.LEFT_SOFT);
        waitForEnd(canvas.gm);
    }
}
