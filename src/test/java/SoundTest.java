/*
 * Checks that the Sound row of the main menu turns the music setting from on to off and shows the
 * matching icon. After a restart the saved setting is read back, and the row switches it on again.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SoundTest {

    static final int SOUND_ROW = 3;

    static int icon(SantaGameCanvas canvas, String file) throws Exception {
        // the icon on the Sound row of the main menu
        return Emulator.shows(canvas, file, 84, 9 + 15 * SOUND_ROW + 2, 12, 10);
    }

    @Test
    public void soundItemSwitchesMusicAndIsSavedForNextStart() throws Exception {
        SantaGameCanvas canvas = Emulator.title();
        Emulator.press(canvas, Emulator.LEFT_SOFT);
        assertEquals(1, SantaGameCanvas.sound);
        assertTrue(icon(canvas, "/sound1.png") > 60);
        for (int row = 0; row < SOUND_ROW; row++) Emulator.press(canvas, SantaGameCanvas.keyDown);
        Emulator.press(canvas, Emulator.LEFT_SOFT);
        assertEquals(0, SantaGameCanvas.sound);
        assertTrue(icon(canvas, "/sound0.png") > 60);

        final SantaGameCanvas next = ((GameMidlet) Emulator.restart()).game;
        Emulator.waitFor("the saved setting", () -> SantaGameCanvas.sound == 0);
        Emulator.press(next, Emulator.LEFT_SOFT);
        assertEquals(1, SantaGameCanvas.sound);
        assertTrue(icon(next, "/sound1.png") > 60);
    }
}
