/*
 * Ends a game by losing the last life and by running out of time, and checks where Select leads
 * afterwards. Both tests share one canvas that is started once. Each test begins a new game from
 * wherever the previous test left it, with every enemy list cleared.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class GameOverTest {

    static SantaGameCanvas canvas;

    static GiftGame play() throws Exception {
        if (canvas == null) canvas = Emulator.title();
        GiftGame game = Emulator.newGame(canvas);
        Emulator.clearEnemies(game);
        return game;
    }

    @Test
    public void noLivesLeftEndsGameAndAScoreOffTheTableReturnsToMenu() throws Exception {
        GiftGame game = play();
        game.lives = 1;
        // A single enemy laid over Santa takes the only remaining life.
        game.missSprites.addElement(new Rect(GiftGame.santaX + 12, GiftGame.santaY + 10, 30, 30));
        Emulator.waitFor("game over", () -> GiftGame.gameOver);
        assertEquals(0, game.lives);
        Emulator.press(canvas, Emulator.LEFT_SOFT);
        assertEquals(2, SantaGameCanvas.state);
        assertFalse(SantaGameCanvas.menuload);
    }

    @Test
    public void noTimeLeftEndsGameAndSaveRecordsTheScore() throws Exception {
        final GiftGame game = play();
        // The gift placed on Santa is caught and scores 10, because a zero score never qualifies
        // for the table.
        game.giftBox = new Rect(GiftGame.santaX + 9, GiftGame.santaY + 6, 12, 12);
        Emulator.waitFor("the gift", () -> GiftGame.score == 10);
        // Cutting the remaining time to 4 lets the clock run out within the wait.
        game.timer.totalTime = 4;
        Emulator.waitFor("the clock to run out", () -> GiftGame.gameOver && !GiftGame.gameRunning);
        Emulator.press(canvas, Emulator.LEFT_SOFT);
        Emulator.waitFor("the name form", () -> Emulator.formText().startsWith("    High score"));
        canvas.gm.nameField.setString("SAN");
        Emulator.choose("Save");
        assertEquals(9, SantaGameCanvas.state);
        assertEquals("SAN", SantaGameCanvas.nameRecord[0]);
        assertEquals(10, SantaGameCanvas.scoreRecord[0]);
        RecordStore store = RecordStore.openRecordStore("GameMidletData5290", false);
        // Record 2 starts with a boolean, which is read and dropped, followed by the saved name.
        DataInputStream name = new DataInputStream(new ByteArrayInputStream(store.getRecord(2)));
        name.readBoolean();
        assertEquals("SAN", name.readUTF());
        store.closeRecordStore();
    }
}
