/*
 * Checks that play opens the pause menu on the right soft key and when another screen takes the
 * display. The pause menu's Game controls, High scores and About each return to it, and its top
 * row continues play. After the phone pauses and resumes the MIDlet, the same canvas is kept and
 * shown.
 */
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class PauseTest {

    @Test
    public void pauseMenuOpensOnRightSoftKeyOrHidingAndContinuesAndAResumeKeepsTheGame() throws Exception {
        final SantaGameCanvas canvas = Emulator.title();
        Emulator.newGame(canvas);
        Emulator.press(canvas, Emulator.RIGHT_SOFT);
        assertEquals(7, SantaGameCanvas.state);
        assertTrue(SantaGameCanvas.menuload);
        assertEquals(0, MenuScreens.selected);
        // Game controls, High scores and About return to the pause menu
        int[] rows = {2, 3, 5};
        int[] screens = {4, 9, 5};
        for (int i = 0; i < rows.length; i++) {
            while (MenuScreens.selected != rows[i]) Emulator.press(canvas, SantaGameCanvas.keyDown);
            Emulator.press(canvas, Emulator.LEFT_SOFT);
            assertEquals(screens[i], SantaGameCanvas.state);
            Emulator.press(canvas, Emulator.LEFT_SOFT);
            assertEquals(7, SantaGameCanvas.state);
        }
        while (MenuScreens.selected != 0) Emulator.press(canvas, SantaGameCanvas.keyUp);
        Emulator.press(canvas, Emulator.LEFT_SOFT);
        assertEquals(6, SantaGameCanvas.state);

        // another screen over the game, as a call would
        GameMidlet midlet = canvas.gm;
        // Hiding the canvas is enough to open the pause menu, so Select is needed on return to
        // resume play.
        midlet.display.setCurrent(new Form("Call"));
        Emulator.waitFor("the pause menu", () -> SantaGameCanvas.state == 7);
        midlet.display.setCurrent(canvas);
        Emulator.waitFor("the game", () -> Emulator.current() == canvas);
        Emulator.press(canvas, Emulator.LEFT_SOFT);
        assertEquals(6, SantaGameCanvas.state);

        // the phone pauses the MIDlet and resumes it
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        assertSame(canvas, midlet.game);
        Emulator.waitFor("the game", () -> Emulator.current() == canvas);
    }
}
