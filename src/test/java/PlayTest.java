/*
 * Tests play on a canvas whose timer is stopped, so the test paints every frame itself. It covers
 * movement and its bounds, a snowball hit, catching a gift, the life pickup and losing lives. The
 * canvas is created once for the class, and a new game, asserted to be in play, begins before
 * every test.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PlayTest {

    static SantaGameCanvas canvas;
    GiftGame game;

    @Before
    public void play() throws Exception {
        if (canvas == null) {
            canvas = Emulator.title();
            Emulator.stopTimer(canvas);
        }
        game = Emulator.newGame(canvas);
        assertEquals(6, SantaGameCanvas.state);
    }

    @Test
    public void keysMoveSantaWithinBounds() {
        Emulator.clearEnemies(game);
        // Each row holds a key and Santa's x and y after that press and 30 painted frames. Right,
        // down, left and up stop at x 104, y 63, x 2 and y 17.
        int[][] moves = {
            {SantaGameCanvas.keyRight, 104, 50}, {Canvas.KEY_NUM8, 104, 63},
            {Canvas.KEY_NUM4, 2, 63}, {SantaGameCanvas.keyUp, 2, 17}};
        for (int i = 0; i < moves.length; i++) {
            Emulator.press(canvas, moves[i][0]);
            Emulator.frames(canvas, 30);
            assertEquals(moves[i][1], GiftGame.santaX);
            assertEquals(moves[i][2], GiftGame.santaY);
        }
    }

    @Test
    public void snowballThatHitsAnEnemyScoresAndExplodes() throws Exception {
        Emulator.press(canvas, Canvas.KEY_NUM5);
        assertEquals(1, game.snowballs.size());
        Rect snowball = (Rect) game.snowballs.elementAt(0);
        Rect enemy = (Rect) game.missSprites.elementAt(0);
        // one frame moves the enemy 7 left and 6 down, onto the snowball
        enemy.x = snowball.x - 3;
        enemy.y = snowball.y - 10;
        Emulator.frames(canvas, 1);
        assertEquals(10, GiftGame.score);
        assertTrue(GiftGame.hitFlash);
        // More than 200 of the 400 pixels at the explosion point must match the top-left colour of
        // the explosion image.
        assertTrue(Emulator.shows(canvas, "/exp2.png", GiftGame.explosionX, GiftGame.explosionY, 20, 20) > 200);
    }

    @Test
    public void catchingTheGiftScoresAndShowsHowManyMore() {
        Emulator.clearEnemies(game);
        Emulator.catchGift(canvas, game);
        assertEquals(10, GiftGame.score);
        assertEquals(1, GiftGame.giftCount);
        assertTrue(GiftGame.showMessage);
        // After the first of level 1's five gifts, four remain to be caught.
        assertEquals(4, GiftGame.targetGifts - GiftGame.giftCount);
    }

    @Test
    public void lifePickupOnTheLevels300thFrameGivesALife() {
        Emulator.clearEnemies(game);
        // top left, where the pickup never appears
        Emulator.press(canvas, SantaGameCanvas.keyUp);
        Emulator.press(canvas, SantaGameCanvas.keyLeft);
        // The pickup is absent through frame 299 and appears on frame 300.
        Emulator.frames(canvas, 299);
        assertEquals(0, game.lifePickups.size());
        Emulator.frames(canvas, 1);
        assertEquals(1, game.lifePickups.size());
        Rect pickup = (Rect) game.lifePickups.elementAt(0);
        // Placing Santa 2 left of and 6 above the pickup makes them meet on the next frame, which
        // adds a fourth life.
        GiftGame.santaX = pickup.x - 2;
        GiftGame.santaY = pickup.y - 6;
        Emulator.frames(canvas, 1);
        assertEquals(4, game.lives);
    }

    @Test
    public void lifePickupLeftUncaughtGoesWithItsBannerAndTheNextLevelsShowsUntilANewGame() throws Exception {
        Emulator.clearEnemies(game);
        // top left, where the pickup never appears
        Emulator.press(canvas, SantaGameCanvas.keyUp);
        Emulator.press(canvas, SantaGameCanvas.keyLeft);
        Emulator.frames(canvas, 300);
        Rect pickup = (Rect) game.lifePickups.elementAt(0);
        pickup.x = 60;
        pickup.y = 60;
        // After 100 more frames the pickup is gone, so moving Santa onto its spot gives no life.
        Emulator.frames(canvas, 100);
        GiftGame.santaX = 58;
        GiftGame.santaY = 54;
        Emulator.frames(canvas, 1);
        assertEquals(3, game.lives);

        // One gift short of level 1's five, so this catch ends the level, and two Select presses
        // pass the level card into level 2.
        GiftGame.giftCount = 4;
        Emulator.catchGift(canvas, game);
        Emulator.press(canvas, Emulator.LEFT_SOFT);
        Emulator.frames(canvas, 1);
        Emulator.press(canvas, Emulator.LEFT_SOFT);
        assertEquals(2, GiftGame.level);
        Emulator.clearEnemies(game);
        Emulator.frames(canvas, 300);
        // The pickup at index 1 is moved to 90, 25, the area the image check reads.
        pickup = (Rect) game.lifePickups.elementAt(1);
        pickup.x = 90;
        pickup.y = 25;
        // the pickup blinks between two images, so one of two frames shows the first
        assertTrue(Emulator.shows(canvas, "/life1.png", 90, 25, 16, 16)
                + Emulator.shows(canvas, "/life1.png", 90, 25, 16, 16) > 200);

        // a new game while it shows starts with none
        game = Emulator.newGame(canvas);
        Emulator.frames(canvas, 1);
        assertEquals(0, game.lifePickups.size());
    }

    @Test
    public void enemyOrBulletThatHitsSantaCostsALifeAfterFalling() {
        Emulator.clearEnemies(game);
        game.missSprites.addElement(new Rect(GiftGame.santaX + 12, GiftGame.santaY + 10, 30, 30));
        Emulator.frames(canvas, 1);
        assertTrue(GiftGame.santaHit);
        int y = GiftGame.santaY;
        Emulator.frames(canvas, 1);
        // A hit Santa falls 10 per frame, and the life goes only two frames after that.
        assertEquals(y + 10, GiftGame.santaY);
        assertEquals(3, game.lives);
        Emulator.frames(canvas, 2);
        assertEquals(2, game.lives);

        // after the 20 frames Santa cannot be hurt, a bullet
        Emulator.frames(canvas, 20);
        GiftGame.bulletsActive = true;
        game.bullets.addElement(new Rect(GiftGame.santaX + 2, GiftGame.santaY + 6, 6, 4));
        Emulator.frames(canvas, 4);
        assertEquals(1, game.lives);
    }
}
