/*
 * Checks that the loader runs all its frames, that the title shows on the canvas, and that Select
 * opens the main menu.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest {

    @Test
    public void loaderReachesTitleAndSelectOpensMenu() throws Exception {
        SantaGameCanvas canvas = Emulator.title();
        assertEquals(canvas, Emulator.current());
        assertEquals(SantaGameCanvas.loadFramesTotal, SantaGameCanvas.loadFrames);
        Emulator.press(canvas, Emulator.LEFT_SOFT);
        assertEquals(2, SantaGameCanvas.state);
    }
}
