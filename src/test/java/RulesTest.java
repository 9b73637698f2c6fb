/*
 * Checks rules apart from play: when two rects meet, how a time splits into minutes, seconds and
 * tenths, when a score qualifies, and which slot a new high score replaces. The last two tests
 * share one canvas that is started once.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RulesTest {

    static SantaGameCanvas canvas;

    static SantaGameCanvas canvas() throws Exception {
        if (canvas == null) canvas = Emulator.title();
        return canvas;
    }

    @Test
    public void rectsMeetWhenACornerOfTheOtherLiesInside() {
        Rect rect = new Rect(10, 10, 20, 20);
        assertTrue(rect.intersects(new Rect(25, 25, 10, 10)));
        // The point 30, 30 is the far corner of the first rect, so touching at a corner counts,
        // while x 31 lies one past its right edge.
        assertTrue(rect.intersects(new Rect(30, 30, 5, 5)));
        assertFalse(rect.intersects(new Rect(31, 10, 5, 5)));
        // no corner of a larger rect lies inside
        assertFalse(rect.intersects(new Rect(0, 0, 50, 50)));
        // the inset shrinks this rect by 5 on each side, and the other's left corners move 2 right
        assertTrue(rect.insetOverlaps(new Rect(21, 21, 10, 10), 5));
        assertFalse(rect.insetOverlaps(new Rect(26, 12, 10, 10), 5));
        assertFalse(rect.insetOverlaps(new Rect(0, 0, 12, 12), 5));
    }

    @Test
    public void timeValueSplitsTenthsOfASecond() {
        TimeValue time = new TimeValue(600);
        // 754 tenths of a second is 1 minute 15 seconds with 4 tenths over, which the tenths field
        // holds as 40.
        time.setTime(754);
        assertEquals(1, time.minutes);
        assertEquals(15, time.seconds);
        assertEquals(40, time.tenths);
    }

    @Test
    public void scoreQualifiesOnATieButNeverAtZero() throws Exception {
        canvas().startGame();
        SantaGameCanvas.scoreRecord = new int[] {40, 30, 20, 10, 10};
        GiftGame.score = 10;
        // A score equal to the lowest entry, 10, qualifies; 9 does not, and a zero score on an
        // all-zero table does not either.
        assertEquals(1, canvas.game.scoreQualifies());
        GiftGame.score = 9;
        assertEquals(0, canvas.game.scoreQualifies());
        SantaGameCanvas.scoreRecord = new int[5];
        GiftGame.score = 0;
        assertEquals(0, canvas.game.scoreQualifies());
    }

    @Test
    public void recordHighScoreReplacesTheLowestScoreBelowItAndNoneOnATie() throws Exception {
        HighScoreStore store = canvas().highScores;
        int[] table = {40, 20, 30, 10, 50};
        // The slots are written out of order and then reloaded. A score of 25 then takes slot 3,
        // whose 10 is the lowest score below it, and slot 1 keeps its 20.
        for (int slot = 0; slot < 5; slot++) store.writeRecord(table[slot], slot, "P" + slot);
        store.loadHighScores();
        GiftGame.score = 25;
        store.recordHighScore("NEW");
        assertEquals("NEW", SantaGameCanvas.nameRecord[3]);
        assertEquals(25, SantaGameCanvas.scoreRecord[3]);
        assertEquals("P1", SantaGameCanvas.nameRecord[1]);
        assertEquals(20, SantaGameCanvas.scoreRecord[1]);
        // a tie with the lowest score qualifies but writes no slot
        GiftGame.score = 20;
        store.recordHighScore("TIE");
        assertEquals("NEW", SantaGameCanvas.nameRecord[3]);
        assertEquals(25, SantaGameCanvas.scoreRecord[3]);
    }
}
