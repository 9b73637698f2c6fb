/*
 * Checks that the main menu's cursor wraps at both ends and also moves on the 2 and 8 keys. It
 * checks that Game controls, High scores and About each open and then return to the menu. It also
 * checks that the About text matches about.txt up to its first tilde.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MenuTest {

    @Test
    public void cursorWrapsAndScreensReturnToMenu() throws Exception {
        SantaGameCanvas canvas = Emulator.title();
        Emulator.press(canvas, Emulator.LEFT_SOFT);
        Emulator.press(canvas, SantaGameCanvas.keyUp);
        assertEquals(5, MenuScreens.selected);
        Emulator.press(canvas, 56);
        assertEquals(0, MenuScreens.selected);
        Emulator.press(canvas, 50);
        Emulator.press(canvas, SantaGameCanvas.keyDown);
        assertEquals(0, MenuScreens.selected);
        // rows 1, 2 and 4: Game controls, High scores and About
        int[] screens = {0, 4, 9, 0, 5};
        for (int row = 1; row <= 4; row++) {
            Emulator.press(canvas, SantaGameCanvas.keyDown);
            if (screens[row] == 0) continue;
            Emulator.press(canvas, Emulator.LEFT_SOFT);
            assertEquals(screens[row], SantaGameCanvas.state);
            Emulator.frames(canvas, 1);
            Emulator.press(canvas, Emulator.LEFT_SOFT);
            assertEquals(2, SantaGameCanvas.state);
        }
        String about = new java.util.Scanner(getClass().getResourceAsStream("/about.txt")).useDelimiter("~").next();
        assertEquals(about, MenuScreens.aboutData[0]);
    }
}
