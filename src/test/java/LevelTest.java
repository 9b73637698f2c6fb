/*
 * Plays levels one to four on a stopped timer and ends each one by catching its last gift. For
 * each level it checks the target, the end-of-level bonus, and the way through the level card back
 * into play. At level five the last gift wins the game.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LevelTest {

    @Test
    public void levelsEndOnTheirGiftsWithABonusAndLevelFiveIsWon() throws Exception {
        SantaGameCanvas canvas = Emulator.title();
        Emulator.stopTimer(canvas);
        GiftGame game = Emulator.newGame(canvas);
        int[] gifts = {5, 10, 15, 20};
        for (int level = 1; level <= 4; level++) {
            assertEquals(level, GiftGame.level);
            assertEquals(gifts[level - 1], GiftGame.targetGifts);
            if (level == 3) assertEquals(SantaGameCanvas.screenH / 3 - 30, ((Rect) game.evil1s.elementAt(0)).y);
            Emulator.clearEnemies(game);
            // This leaves the level one gift short of its target, so the single catch ends it.
            GiftGame.giftCount = gifts[level - 1] - 1;
            int score = GiftGame.score;
            Emulator.catchGift(canvas, game);
            assertTrue(GiftGame.levelComplete);
            Emulator.frames(canvas, 3);
            // Worked example for level 1: the catch scores 10 and the bonus is 5 gifts times 10,
            // so the score rises by 60.
            assertEquals(score + 10 + gifts[level - 1] * 10, GiftGame.score);
            // an enemy bullet still on its way when the level ends
            GiftGame.bulletsActive = true;
            game.bullets.addElement(new Rect(GiftGame.santaX + 2, GiftGame.santaY + 6, 6, 4));
            // Select goes from the finished level to the level card (state 1000), and Select again
            // returns to play (state 6). Santa must come through unhit despite the leftover
            // bullet.
            Emulator.press(canvas, Emulator.LEFT_SOFT);
            assertEquals(1000, SantaGameCanvas.state);
            Emulator.frames(canvas, 1);
            Emulator.press(canvas, Emulator.LEFT_SOFT);
            assertEquals(6, SantaGameCanvas.state);
            Emulator.frames(canvas, 1);
            assertFalse(GiftGame.santaHit);
        }
        assertEquals(5, GiftGame.level);
        assertEquals(25, GiftGame.targetGifts);
        // level 5 builds all six waves, five enemies in each
        assertEquals(5, game.missSprites.size());
        assertEquals(5, game.evil4s.size());
        Emulator.clearEnemies(game);
        GiftGame.giftCount = 24;
        Emulator.catchGift(canvas, game);
        assertTrue(GiftGame.victoryFlag);
        assertTrue(GiftGame.gameOver);
    }
}
