/*
 * Checks, on a stopped timer, that the story before a new game runs 215 frames when left alone and
 * then shows the level-1 card. From a pause-menu New game, Skip ends the story at once. Select on
 * the card starts play with three lives.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NewGameTest {

    @Test
    public void storyRunsToItsEndOrSkipEndsItThenLevelCardStartsPlay() throws Exception {
        SantaGameCanvas canvas = Emulator.title();
        Emulator.stopTimer(canvas);
        Emulator.press(canvas, Emulator.LEFT_SOFT);
        Emulator.press(canvas, Emulator.LEFT_SOFT);
        assertEquals(999, SantaGameCanvas.state);
        // After 214 frames the story still shows; the 215th frame moves to the level card.
        Emulator.frames(canvas, 214);
        assertEquals(999, SantaGameCanvas.state);
        Emulator.frames(canvas, 1);
        assertEquals(1000, SantaGameCanvas.state);
        assertEquals(1, GiftGame.level);
        assertEquals(5, GiftGame.targetGifts);
        Emulator.frames(canvas, 1);
        Emulator.press(canvas, Emulator.LEFT_SOFT);
        assertEquals(6, SantaGameCanvas.state);
        Emulator.frames(canvas, 1);

        // New game from the pause menu: Skip ends the story at once
        Emulator.press(canvas, Emulator.RIGHT_SOFT);
        // Down from the pause menu's top row reaches New game.
        Emulator.press(canvas, SantaGameCanvas.keyDown);
        Emulator.press(canvas, Emulator.LEFT_SOFT);
        Emulator.frames(canvas, 3);
        assertEquals(999, SantaGameCanvas.state);
        Emulator.press(canvas, Emulator.LEFT_SOFT);
        assertEquals(1000, SantaGameCanvas.state);
        Emulator.press(canvas, Emulator.LEFT_SOFT);
        assertEquals(6, SantaGameCanvas.state);
        assertEquals(3, canvas.game.lives);
    }
}
