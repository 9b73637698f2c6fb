import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest {

    @Test
    public void loaderReachesTitleAndSelectOpensMenu() throws Exception {
        final GameMidlet midlet = (GameMidlet) Emulator.start("GameMidlet");
        Emulator.waitFor("the title", () -> SantaGameCanvas.state == 1);
        assertEquals(midlet.game, Emulator.current());
        assertEquals(SantaGameCanvas.loadFramesTotal, SantaGameCanvas.loadFrames);
        Emulator.press(midlet.game, Emulator.LEFT_SOFT);
        assertEquals(2, SantaGameCanvas.state);
    }
}
