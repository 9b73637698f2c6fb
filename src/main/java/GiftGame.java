/*
 * Runs one session of a side-scrolling game on a MIDP canvas: Santa catches gift boxes and throws
 * snowballs at waves of enemies that shoot back. The constructor loads images and sounds, and
 * resetGame clears the shared state and calls setupLevel to build the enemy waves. Each paintGame
 * call then advances and draws one frame: it scrolls the background, moves the one wave chosen by
 * spawnType with its gift box and bullets, moves Santa by the direction flags keyPressed sets,
 * moves the snowballs, and calls checkCollisions, which changes score, lives and the levelComplete
 * and gameOver flags. Those flags switch later frames to the level card or the game-over screen.
 * From there the select key starts the next level or ends the session through scoreQualifies.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds all play state for one session. Most fields are static, so every instance shares them and
 * they keep their values until resetGame or the next-level key handler sets them again. resetGame
 * must run before the first paintGame, because lifePickups is created only there and
 * checkCollisions reads it every frame.
 */
class GiftGame {

    // ── Animation / timing counters ───────────────────────────────────────────
    int hitFrame       = 0;   // explosion image index (0/1)
    int blinkTick      = 0;   // "Select" blink counter on the level-complete card
    int tickCount      = 0;
    int drawCount      = 1;
    /**
     * Starts at 1 before the first reset. resetGame and the next-level key path set it to 0, and
     * paintGame places the life pickup on the frame it reaches 300.
     */
    int levelTicks     = 1;   // ticks elapsed in the current level
    int pickupTimer    = 0;
    int bonusAwarded   = 0;
    /**
     * Each wave update increments its own counter once per frame of that wave and fires only when
     * the counter is a multiple of 4. A shooter in range therefore tries at most once every fourth
     * frame while its wave is the active one.
     */
    int bulletTickA    = 0;   // witch bullet timer
    int bulletTickB    = 0;   // evil-1 bullet timer
    int bulletTickC    = 0;   // evil-2 bullet timer
    int bulletTickD    = 0;   // evil-3 bullet timer
    int bulletTickE    = 0;   // evil-4 bullet timer
    /**
     * checkCollisions sets this to 20 while Santa is hit, and paintGame decrements it before the
     * collision checks. While it is 1 or more, every bullet and enemy check against Santa is
     * skipped. When it drops below 1, paintGame clears santaHit and santaState.
     */
    int hurtTimer      = 0;   // invincibility frames after Santa is hit
    /**
     * Holds the result of scoreQualifies after game over: 1 opens the name form and 0 returns to
     * the menu. The starting value 3 matches neither branch.
     */
    int menuChoice     = 3;

    SantaGameCanvas host;

    // ── HUD / layout ─────────────────────────────────────────────────────────
    int screenW, screenH;   // cached from SantaGameCanvas on construction

    // ── Input ────────────────────────────────────────────────────────────────
    int keySelect;
    int keyLeft;
    int keyRight;
    int keyDown;
    int keyUp;
    /**
     * keyPressed acts only while this is 0, so a second key pressed before the first is released
     * is ignored entirely.
     */
    int keyBusy;   // key-repeat guard: set on key-down, cleared on key-up

    /**
     * Created with this game as its argument, restarted by resetGame, and painted after the HUD on
     * play frames and on the game-over screen.
     */
    SnowEffect effects;

    // ── Images ────────────────────────────────────────────────────────────────
    static Image   santaImage;
    /**
     * Two frames that the wave updates swap every frame through animFrame. Index 0 also gives the
     * gift box its width and height in every spawner.
     */
    static Image[] giftImages;
    /** Scrolling background tiles – two images tiled to create infinite scroll. */
    static Image[] bgImages;
    static Image   iconImage;
    /**
     * Frames 0 and 1 alternate through missFrame. The width of index 2 sets how far past the left
     * edge a miss sprite must go before it counts as off screen.
     */
    static Image[] missImages;
    static Image[] witchImages;
    static Image   sadMoonImage;     // moon drawn when Santa is hit
    static Image   happyMoonImage;   // moon drawn when playing normally
    static Image   clockImage;
    static Image[] spareImages;
    static Image   evil1Image;
    static Image   evil2Image;
    static Image   evil3Image;
    static Image   evil4Image;
    static Image[] lifeImages;
    static Image   bulletImage;

    // ── Game state ────────────────────────────────────────────────────────────
    static int caughtCount  = 0;  // running total across all levels
    static int background   = 1;
    static int bgFrame      = 0;
    static int santaX, santaY;    // top-left position of Santa
    Random ran;
    /**
     * A wave picks this after leaving the screen as 1 plus a value from 0 to level, so level 1
     * chooses miss or witch and level 5 can choose any of the six. updateEnemies runs only the
     * matching wave.
     */
    static int spawnType;         // 1=miss 2=witch 3-6=evil variants
    /**
     * updateSanta acts only at 0 (the fall) and 2 (the lost life), and increments it on every
     * call. paintGame sets it back to 0 when hurtTimer runs out.
     */
    static int santaState   = 0;  // hit sequence step
    static int pickupCount  = 0;
    static int spawnCount   = 0;
    static int missCount    = 0;
    static int hitCount     = 0;
    static int syncTick     = 0;
    static int frameAlt     = 1;
    static int animFrame    = 0;  // gift box image (0/1)
    static int missFrame    = 0;  // miss sprite image (0/1)
    static int sceneFrame   = 0;
    static int lifeFrame    = 0;  // 0/1 – selects lifeImages frame when drawing pickups
    /** X offset for each background tile; both scroll left at -3px/frame. */
    static int[] bgOffsets;
    /**
     * Eighty points, all set to (screenW / 2, 10) by the constructor and again by resetGame.
     */
    static int[] rainX;
    static int[] rainY;

    // ── Flags ─────────────────────────────────────────────────────────────────
    static boolean unusedFlag     = false;
    static boolean spareFlag      = false;
    static boolean giftCollected  = false;
    /**
     * Shared by every wave type. Each update sets it to true when its first enemy is at or above
     * Santa's top plus 15, and to false at y 70 or more. Down steps are 6px and up steps 3px.
     */
    static boolean descending     = false;  // vertical wave direction (down = true)
    static boolean defaultOn      = true;
    /**
     * Set by the bullet and enemy checks in checkCollisions. While it is true, paintGame draws the
     * sad moon and runs updateSanta instead of drawing Santa normally.
     */
    static boolean santaHit       = false;
    /**
     * Set by updateSanta when lives reaches 0, and by the twenty-fifth gift on level 5 together
     * with victoryFlag. paintGame checks it before levelComplete.
     */
    static boolean gameOver       = false;
    /**
     * Set by checkCollisions when giftCount reaches the level's threshold on levels 1 to 4. It is
     * cleared only by the select key and by resetGame.
     */
    static boolean levelComplete  = false;
    /**
     * keyPressed sets at most one of the four direction flags at a time, and they stay set after
     * the key is released. Santa keeps moving each frame until another direction, the fire key or
     * a respawn clears them.
     */
    static boolean movingLeft     = false;
    static boolean movingRight    = false;
    static boolean movingUp       = false;
    static boolean movingDown     = false;
    static boolean gameRunning    = false;
    static boolean spawnEnabled   = false;  // lets enemies fire bullets

    // ── Level progression ─────────────────────────────────────────────────────
    static int score        = 0;
    static int spareCounter = 0;
    /**
     * Runs from 1 to 5. It selects the case in setupLevel, the gift threshold, and which enemy
     * types checkCollisions tests.
     */
    static int level        = 1;
    static int spareValue   = 0;
    /**
     * giftCount times 10, computed once per level card. The select key sets it back to 0.
     */
    static int levelBonus   = 0;

    // ── Entity rects ──────────────────────────────────────────────────────────
    Rect santaBox   = new Rect(0, 0, 0, 0);
    Rect hudBox     = new Rect(-20, -20, 0, 0);
    Rect clockBox   = new Rect(-20, -20, 0, 0);
    /**
     * One gift box is shared by all waves. Every spawner that builds a wave replaces it, so the
     * last spawn call decides where the next gift starts. Each wave update draws it and moves it
     * 7px left per frame, the same speed as the enemies.
     */
    Rect giftBox    = new Rect(-20, -10, 0, 0);
    Vector lifePickups;     // life pick-ups
    Rect unusedBox  = new Rect(-20, -20, 0, 0);
    Rect unusedBox2 = new Rect(-20, -20, 0, 0);

    // ── Sound handles ────────────────────────────────────────────────────────
    Sound dropSound;       // drop.ott
    Sound fireSound;       // fire.ott — level-complete jingle
    Sound gotSound;        // got.ott — gift collected
    Sound fallingSound;    // falling.ott — Santa hit
    Sound byeSound;        // bye.ott — game over
    Sound collSound;       // coll.ott
    Sound lifeSound;       // life.ott — life pickup collected
    Sound hitSound;        // hit.ott — enemy hit by a snowball
    static int byePlays  = 0;  // guard: plays bye.ott at most twice
    static int firePlays = 0;  // guard: plays fire.ott at most twice
    GameMidlet midlet;
    SoundPlayer soundPlayer;

    static int giftCount = 0;  // gifts collected this level
    /**
     * Replaced with a new TimeValue(600) by setupLevel. drawHud reads its minutes, seconds and
     * tenths fields.
     */
    TimeValue timer;
    static int stageMarker = 1;

    // ── Enemy placement arrays ────────────────────────────────────────────────
    static int[] missX, missY;
    static int[] witchX, witchY;
    static int[] evil1X, evil1Y;
    static int[] evil2X, evil2Y;
    static int[] evil3X, evil3Y;
    static int[] evil4X, evil4Y;
    static Image   snowballImage;
    static Image[] explosionImages;

    // ── Entity lists ──────────────────────────────────────────────────────────
    Vector snowballs;
    Vector missSprites;
    Vector bullets;  // active enemy bullets
    Vector witches;
    Vector evil1s;
    Vector evil2s;
    Vector evil3s;
    Vector evil4s;

    static int unusedIndex   = 0;
    static int pickupSpawned = 0;  // 1 once a pickup is on screen; blocks duplicates
    static int bannerTimer   = 0;  // counts up while the life pickup is visible
    /**
     * Set by any wave update once a shooter is in range, and cleared only by resetGame. Both
     * bullet checks in checkCollisions wait for it.
     */
    static boolean bulletsActive = false;
    int levelSetting = 18;
    /**
     * Starts at 3. updateSanta takes one per hit and the life pickup adds one. paintGame shows the
     * level card only while this is not 0.
     */
    int lives = 3;
    boolean paused = false;

    // ── Santa blink after respawn ─────────────────────────────────────────────
    static int santaMode  = 1;          // 1 = normal, 2 = post-hit blink
    static int blinkCount = 0;
    static boolean blinkOn = false;

    // ── Messages / flash ─────────────────────────────────────────────────────
    static int targetGifts = 0;  // gifts needed to complete the level
    /**
     * Set just below Santa when a gift is caught. paintGame raises it 10px per frame until it is 0
     * or less.
     */
    static int msgY        = 0;  // Y position of "N more to go" float text
    static boolean showMessage  = false;
    static boolean hitFlash     = false;
    static boolean victoryFlag  = false;
    /**
     * setExplosion sets these as the snowball's x plus 2 and a y that depends on the enemy type.
     * drawExplosion draws both of its frames here.
     */
    static int explosionX = 0;
    static int explosionY = 0;

    // ─────────────────────────────────────────────────────────────────────────
    // Constructor
    // ─────────────────────────────────────────────────────────────────────────
    public GiftGame(SantaGameCanvas canvas) {
        // The canvas is kept for the name-form call after game over, and its midlet is what every
        // sound is loaded through.
        host          = canvas;
        midlet        = host.gm;
        soundPlayer   = new SoundPlayer();

        // The sizes are copied once as ints, so every layout value in this class uses the size the
        // canvas had at construction.
        screenW = SantaGameCanvas.screenW;
        screenH = SantaGameCanvas.screenH;

        // Pull key codes from the launcher canvas
        keySelect   = SantaGameCanvas.keyLeftSoft;
        keyLeft     = SantaGameCanvas.keyLeft;
        keyRight    = SantaGameCanvas.keyRight;
        keyUp       = SantaGameCanvas.keyUp;
        keyDown     = SantaGameCanvas.keyDown;

        // Used for the life pickup's position and for the next wave type.
        ran       = new Random();
        // The snow effect is created and started before any image loads.
        effects   = new SnowEffect(this);
        effects.initFlakes();
        effects.startThread();

        rainX = new int[80];
        rainY = new int[80];

        // Enemy placement arrays — 10 slots each
        missX  = new int[10];  missY  = new int[10];
        witchX = new int[10];  witchY = new int[10];
        evil1X = new int[10];  evil1Y = new int[10];
        evil2X = new int[10];  evil2Y = new int[10];
        evil3X = new int[10];  evil3Y = new int[10];
        evil4X = new int[10];  evil4Y = new int[10];

        for (int i = 0; i < 80; i++) {
            rainX[i] = screenW / 2;
            rainY[i] = 10;
        }

        santaX = screenW / 4;
        santaY = 50;

        // The arrays are allocated before the try block, so a failed load leaves null slots inside
        // them rather than null arrays.
        giftImages       = new Image[2];
        lifeImages       = new Image[2];
        witchImages      = new Image[2];
        missImages       = new Image[3];
        explosionImages  = new Image[2];
        spareImages      = new Image[1];
        bgImages         = new Image[2];
        bgOffsets        = new int[2];

        // All loads share one try block, so the first failing resource stops every load after it
        // and leaves those images and sounds null.
        try {
            sadMoonImage   = Image.createImage("/moonsad.png");
            happyMoonImage = Image.createImage("/moonsmile.png");

            // Sounds are loaded through SoundPlayer with the midlet. They are played only when
            // SantaGameCanvas.sound is 1.
            gotSound      = SoundPlayer.loadSound(midlet, "/got.ott");
            dropSound     = SoundPlayer.loadSound(midlet, "/drop.ott");
            fireSound     = SoundPlayer.loadSound(midlet, "/fire.ott");
            fallingSound  = SoundPlayer.loadSound(midlet, "/falling.ott");
            byeSound      = SoundPlayer.loadSound(midlet, "/bye.ott");
            collSound     = SoundPlayer.loadSound(midlet, "/coll.ott");
            lifeSound     = SoundPlayer.loadSound(midlet, "/life.ott");
            hitSound      = SoundPlayer.loadSound(midlet, "/hit.ott");

            santaImage = Image.createImage("/santa_mobile.png");
            iconImage  = Image.createImage("/icon.png");

            lifeImages[0]  = Image.createImage("/life1.png");
            lifeImages[1]  = Image.createImage("/life2.png");
            giftImages[0]  = Image.createImage("/gift2.png");
            giftImages[1]  = Image.createImage("/gift1.png");
            missImages[0]  = Image.createImage("/miss1.png");
            missImages[1]  = Image.createImage("/miss2.png");
            missImages[2]  = Image.createImage("/miss3.png");
            explosionImages[0]  = Image.createImage("/exp1.png");
            explosionImages[1]  = Image.createImage("/exp2.png");
            witchImages[0]  = Image.createImage("/witch.png");
            witchImages[1]  = Image.createImage("/witch.png");

            bgImages[0]    = Image.createImage("/snowBg.png");
            bgImages[1]    = Image.createImage("/snowBg.png");

            snowballImage = Image.createImage("/snowball2.png");
            bulletImage   = Image.createImage("/PBullet.png");
            clockImage    = Image.createImage("/sandclock.png");
            evil1Image    = Image.createImage("/evil1.png");
            evil2Image    = Image.createImage("/evil2.png");
            evil3Image    = Image.createImage("/evil3.png");
            evil4Image    = Image.createImage("/evil4.png");
        } catch (Exception e) {
            // Missing resources are skipped silently
        }

        // Two-tile background: tile 0 at offset 0, tile 1 at offset one image-width.
        for (int i = 0; i < 2; i++) {
            // Tile 1 starts one image width right of tile 0. With a 128px tile the offsets are 0
            // and 128. This reads bgImages[1] after the try block, so it requires the background
            // image to have loaded.
            bgOffsets[i] = i * bgImages[1].getWidth();
        }

        snowballs    = new Vector();
        missSprites  = new Vector();
        witches      = new Vector();
        evil1s       = new Vector();
        evil2s       = new Vector();
        evil3s       = new Vector();
        evil4s       = new Vector();
        bullets      = new Vector();
        hudBox       = new Rect(screenW + screenW / 2, screenH - 22, 38, 22);
        clockBox     = new Rect(268, screenH - 52, 33, 25);
        score        = 0;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Explosion / hit-flash
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Records where the explosion should be drawn (2px right of the given X).
     *
     * @param gX  X of the hit; offset by +2
     * @param gY  Y of the hit
     */
    public void setExplosion(int gX, int gY) {
        // Only one position is kept. A later hit in the same checkCollisions call overwrites an
        // earlier one, and drawExplosion draws at the last.
        explosionX = gX + 2;
        explosionY = gY;
    }

    /**
     * Draws a two-frame explosion flash at the hit location.
     * Called every tick while hitFlash is true.
     *
     * @param g  current frame graphics context
     */
    public void drawExplosion(Graphics g) {
        // The hit sound is stopped and restarted on each call, so it starts again on the second
        // frame of the flash.
        if (SantaGameCanvas.sound == 1) {
            soundPlayer.stop();
            SoundPlayer.playSound(hitSound);
        }

        // hitFrame goes 0, 1, 0 over two calls. The second call also clears hitFlash, which stops
        // paintGame from calling again.
        if (hitFrame == 0) {
            g.drawImage(explosionImages[0], explosionX, explosionY, Graphics.TOP | Graphics.LEFT);
            hitFrame++;

        } else if (hitFrame == 1) {
            // Second image, then end the flash
            g.drawImage(explosionImages[1], explosionX, explosionY, Graphics.TOP | Graphics.LEFT);
            hitFrame = 0;
            hitFlash  = false;
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Life-pickup management
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Places one life pickup at a random position, at most one per level.
     */
    public void spawnPickup() {
        // setupLevel is the only code that resets pickupSpawned, so this adds at most one Rect per
        // level.
        if (pickupSpawned < 1) {
            // The unsigned shift makes the value non-negative even when Math.abs returns
            // Integer.MIN_VALUE. The modulus gives 0 to 115, so x lies between 30 and 145.
            int px = 30 + (Math.abs(ran.nextInt()) >>> 1) % 116;
            // y lies between 30 and screenH minus the background height minus 1. For example, with
            // screenH 128 and a 40px background, the modulus base is 58 and y falls in 30..87. The
            // base must be positive, so the screen must be more than 30px taller than the
            // background.
            int py = 30 + (Math.abs(ran.nextInt()) >>> 1) % (screenH - bgImages[0].getHeight() - 30);
            pickupSpawned++;
            lifePickups.addElement(new Rect(px, py, 20, 20));
        }
    }

    /**
     * Draws the life pickup, flipping lifeFrame every call for a blink effect.
     *
     * @param g  current frame graphics context
     */
    public void drawLifePickups(Graphics g) {
        // The frame flips on every call, so the pickup alternates its two images while it is
        // shown.
        lifeFrame = (lifeFrame == 0) ? 1 : 0;

        // Only the last element, this level's pickup, is drawn, so lifePickups must hold at least
        // one Rect whenever bannerTimer is running.
        for (int i = lifePickups.size() - 1; i < lifePickups.size(); i++) {
            int px = ((Rect) lifePickups.elementAt(i)).x;
            int py = ((Rect) lifePickups.elementAt(i)).y;
            g.setColor(255, 0, 0);
            g.drawImage(lifeImages[lifeFrame], px, py, Graphics.TOP | Graphics.LEFT);
            // Pickups sit still — no X movement applied
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Snowball management
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Fires a snowball from Santa's right edge, at most 10 on screen.
     */
    public void fireSnowball() {
        // The snowball starts at Santa's right edge and vertical middle. For example, Santa at
        // (32, 50) with a 24x20 sprite puts it at (56, 60). Nothing is added while 10 are alive.
        if (snowballs.size() < 10) {
            snowballs.addElement(
                new Rect(
                    santaX + santaImage.getWidth(),
                    santaY + santaImage.getHeight() / 2,
                    snowballImage.getWidth(),
                    snowballImage.getHeight()
                )
            );
        }
    }

    /**
     * Draws all snowballs at their current positions, then advances each by +5px.
     * Items that pass the right edge are removed.
     *
     * @param g  current frame graphics context
     */
    public void updateSnowballs(Graphics g) {
        // Each snowball is drawn before it moves, so a new one first appears at its spawn point.
        for (int i = 0; i < snowballs.size(); i++) {
            int px = ((Rect) snowballs.elementAt(i)).x;
            int py = ((Rect) snowballs.elementAt(i)).y;
            g.drawImage(snowballImage, px, py, Graphics.TOP | Graphics.LEFT);
            ((Rect) snowballs.elementAt(i)).x += 5;
            // Removal happens once x exceeds screenW plus the image width. For example, with
            // screenW 128 and a 6px snowball, that is when x goes above 134.
            if (((Rect) snowballs.elementAt(i)).x > screenW + snowballImage.getWidth())
                snowballs.removeElementAt(i);
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Game reset
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Reinitializes all mutable game state to defaults and sets up level 1.
     */
    public void resetGame() {
        // Must run before the first paintGame. It creates lifePickups and the first level's waves,
        // which the constructor leaves unset.
        snowballs    = new Vector();
        missSprites  = new Vector();
        witches      = new Vector();
        evil1s       = new Vector();
        evil2s       = new Vector();
        evil3s       = new Vector();
        evil4s       = new Vector();
        bullets      = new Vector();
        santaMode      = 1;
        caughtCount    = 0;
        animFrame      = 0;
        missFrame      = 0;
        sceneFrame     = 0;
        lifeFrame      = 0;
        pickupCount    = 0;
        santaState     = 0;
        spawnCount     = 0;
        missCount      = 0;
        hitCount       = 0;
        background     = 1;
        frameAlt       = 1;
        blinkCount     = 0;
        stageMarker    = 1;
        bgFrame        = 0;
        spawnType      = 1;
        // repetitions goes back to 0 here, and paintGame increments it once per play or game-over
        // frame.
        SnowEffect.repetitions = 0;
        byePlays       = 0;
        unusedFlag     = false;
        spareFlag      = false;
        giftCollected  = false;
        descending     = false;
        defaultOn      = true;
        santaHit       = false;
        gameOver       = false;
        levelComplete  = false;
        movingLeft     = false;
        movingRight    = false;
        movingUp       = false;
        movingDown     = false;
        // setupLevel, called at the end of this method, also creates a fresh timer.
        timer          = new TimeValue(600);
        gameRunning    = true;
        lives          = 3;
        levelSetting   = 18;
        giftCount      = 0;
        bonusAwarded   = 0;
        // The snow flakes are set up and the effect started again on every reset, not only at
        // construction.
        effects.initFlakes();
        effects.startThread();
        SnowEffect.state = 0;
        rainX = new int[80];
        rainY = new int[80];

        for (int i = 0; i < 80; i++) {
            rainX[i] = screenW / 2;
            rainY[i] = 10;
        }

        santaX      = screenW / 4;
        santaY      = 50;

        for (int i = 0; i < 2; i++)
            bgOffsets[i] = i * bgImages[1].getWidth();

        missX[0] = screenW / 4 + screenW;
        missY[0] = santaY;

        lifePickups = new Vector();
        hudBox      = new Rect(97, screenH - 54, 38, 22);
        clockBox    = new Rect(268, screenH - 52, 33, 25);
        score       = 0;
        level       = 1;
        pickupTimer = 0;
        bannerTimer = 0;
        paused      = false;
        spawnEnabled  = false;
        bulletsActive = false;
        hitFlash      = false;
        victoryFlag   = false;
        // With the count back at 0, the life pickup appears 300 play frames into level 1.
        levelTicks  = 0;
        blinkTick   = 0;
        tickCount   = 0;

        // This call comes last because the spawners read level and santaY, which are both set
        // above.
        setupLevel();
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Main per-frame update
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Top-level render dispatcher: plays the level, or shows the game-over
     * screen, or the level-complete card.
     *
     * @param g  current frame graphics context
     */
    public void paintGame(Graphics g) {
        drawCount++;
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        // Each call draws one of three screens. Play runs when neither flag is set. Game over
        // takes priority whenever gameOver is set. The level card shows only while lives is not 0,
        // so levelComplete with no lives draws nothing.
        if (!gameOver && !levelComplete) {

            // ── NORMAL PLAY STATE ─────────────────────────────────────────

            g.setColor(0, 0, 125);
            g.fillRect(0, 0, screenW, screenH);

            frameAlt++;
            // The moon's top sits at the same y as the background strip's top, and the tiles are
            // drawn after it.
            g.drawImage(happyMoonImage, screenW / 2, screenH - bgImages[1].getHeight(), Graphics.HCENTER | Graphics.TOP);

            scrollBackground(g);
            drawIdleOverlay(g);
            idleUpdate();

            // Enemies, the gift box and bullets move before Santa does, so checkCollisions later
            // tests the new enemy positions against Santa's new position.
            updateEnemies(g);

            // Life pickup appears after 300 ticks
            levelTicks++;
            // levelTicks only counts up within a level, so this fires on exactly one frame per
            // level.
            if (levelTicks == 300) {
                spawnPickup();
                bannerTimer = 1;
            }
            // bannerTimer runs from 1 to 99, so the pickup is drawn for 99 frames. Before it
            // starts and after it ends, the last pickup in the list is moved to x -50 every frame,
            // which keeps it from being caught.
            if (bannerTimer < 100 && bannerTimer != 0) {
                drawLifePickups(g);
                bannerTimer++;
            } else if (lifePickups.size() > 0) {
                // A pickup not shown is moved off-screen, as a caught one is
                ((Rect) lifePickups.lastElement()).x = -50;
            }

            // Decrement hit-immunity timer; clear the hit state when expired
            hurtTimer--;
            // While Santa is hit, checkCollisions puts this back to 20 each frame. The countdown
            // to 0 therefore begins only after updateSanta clears santaHit on respawn.
            if (hurtTimer < 1) {
                hurtTimer = 0;
                santaHit = false;
                santaState   = 0;
            }

            // While not hit: draw Santa. While hit: draw sad moon and run the hit sequence.
            if (!santaHit) {
                // Normal draw path. In blink mode the sprite shows only on alternate frames.
                drawSantaBlink(g);
            } else {
                g.drawImage(sadMoonImage, screenW / 2, screenH - bgImages[1].getHeight(), Graphics.HCENTER | Graphics.TOP);
                updateSanta(g);
            }

            // ── Santa movement (directional flags set by key handler) ──
            // 5px/frame vertical, 6px/frame horizontal.
            if (movingUp) {
                // Only the first set flag moves Santa each frame, tested in the order up, down,
                // left, right.
                santaY -= 5;
                // Reaching y 15 or less sets y to 17, so this path never goes above 17. For
                // example, from 20 the 5px step to 15 ends at 17.
                if (santaY <= 15) {
                    santaY = 15;
                    santaY += 2;
                }
            } else if (movingDown) {
                santaY += 5;
                // The bottom limit is a fixed 63, whatever the screen height.
                if (santaY > 63) santaY = 63;
            } else if (movingLeft) {
                // The limit is tested before the step, so x can reach 2. From 8 the step gives 2,
                // and from 2 x is first set to 8 and then moved back to 2.
                if (santaX < 8) santaX = 8;
                santaX -= 6;
            } else if (movingRight) {
                // The limit is also tested before the step, so x settles at 134 minus the sprite
                // width. For example, with a 24px sprite: above 106 x is set to 104, then moved to
                // 110. The limit uses fixed numbers, not screenW.
                if (santaX > 130 - santaImage.getWidth()) santaX = 128 - santaImage.getWidth();
                santaX += 6;
            }

            updateSnowballs(g);

            // Santa hitbox for collision testing (5px narrower, 11px shorter than sprite)
            santaBox = new Rect(santaX, santaY + 4,
                santaImage.getWidth() - 5, santaImage.getHeight() - 11);

            // This must follow the santaBox rebuild above and the snowball move, because both feed
            // every test it makes.
            checkCollisions(g);

            // The explosion is drawn after the collision checks, so a hit set this frame shows on
            // the same frame.
            if (hitFlash) drawExplosion(g);

            // Float "N more to go" message upward
            if (showMessage && msgY > 0) {
                // The message rises 10px per frame while msgY is above 0. For example, a start of
                // 75 draws at 65, 55 and so on down to -5, which is eight frames. It shows
                // targetGifts minus giftCount.
                msgY -= 10;
                g.setColor(255, 255, 0);
                g.drawString(" " + (targetGifts - giftCount) + " more to go.",
                    screenW / 4 + 20, msgY, Graphics.TOP | Graphics.LEFT);
            }

            drawHud(g);

            effects.paint(g);
            // Incremented here and on the game-over screen, but not on the level card.
            SnowEffect.repetitions++;

        } else if (gameOver) {

            // ── GAME-OVER STATE ───────────────────────────────────────────

            gameRunning = false;

            // Play goodbye sound at most twice
            if (SantaGameCanvas.sound == 1 && byePlays < 2) {
               // The goodbye sound plays on the first two game-over frames. byePlays is reset by
               // the select key and by resetGame.
               SoundPlayer.playSound(byeSound);
               byePlays++;
            }

            g.setColor(0, 0, 125);
            g.fillRect(0, 0, screenW, screenH);

            // Draw happy moon if player reached victory, sad moon otherwise
            if (victoryFlag) {
                // victoryFlag is set only by the final gift on level 5, so every other game over
                // shows the sad moon.
                g.drawImage(happyMoonImage, screenW / 2, screenH - bgImages[1].getHeight(), Graphics.HCENTER | Graphics.TOP);
            } else {
                g.drawImage(sadMoonImage, screenW / 2, screenH - bgImages[1].getHeight(), Graphics.HCENTER | Graphics.TOP);
            }

            // The tiles are drawn but do not move, because scrollBackground skips its offset
            // changes while gameOver is set.
            scrollBackground(g);
            drawIdleOverlay(g);
            idleUpdate();
            drawGameOverTitle(g);

            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.setColor(255, 0, 0);
            g.drawString("Select", 2, 118, Graphics.TOP | Graphics.LEFT);

            effects.paint(g);
            SnowEffect.repetitions++;

        } else if (levelComplete && lives != 0) {
            drawLevelComplete(g);
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Level-complete screen
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Draws the score card between levels; the level bonus is added to the
     * score once.
     *
     * @param g  current frame graphics context
     */
    public void drawLevelComplete(Graphics g) {

        // Play fire.ott at most twice
        if (SantaGameCanvas.sound == 1 && firePlays < 2) {
            // The jingle plays on the first two card frames. The select key resets firePlays so
            // that the next card plays it again.
            SoundPlayer.playSound(fireSound);
            firePlays++;
        }

        g.setColor(0, 0, 125);
        g.fillRect(0, 0, screenW, screenH);
        scrollBackground(g);

        // The card is a 120x90 outline filled with black one pixel inside, drawn over the
        // scrolling background.
        g.setColor(255, 0, 0);
        g.drawRect(5, 5, 120, 90);
        g.setColor(0, 0, 0);
        g.fillRect(6, 6, 119, 89);

        // "LEVEL OVER" title in coloured glyphs
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(255, 91, 173);  g.drawString("L", 10, 24, Graphics.TOP | Graphics.LEFT);
        g.setColor(247, 239, 100); g.drawString("E", 20, 24, Graphics.TOP | Graphics.LEFT);
        g.setColor(109, 202, 237); g.drawString("V", 30, 24, Graphics.TOP | Graphics.LEFT);
        g.setColor(152, 159, 55);  g.drawString("E", 40, 24, Graphics.TOP | Graphics.LEFT);
        g.setColor(204, 5, 209);   g.drawString("L", 50, 24, Graphics.TOP | Graphics.LEFT);
        g.setColor(164, 210, 4);   g.drawString("O", 70, 24, Graphics.TOP | Graphics.LEFT);
        g.setColor(202, 41, 13);   g.drawString("V", 80, 24, Graphics.TOP | Graphics.LEFT);
        g.setColor(1, 214, 203);   g.drawString("E", 90, 24, Graphics.TOP | Graphics.LEFT);
        g.setColor(255, 91, 173);  g.drawString("R", 100, 24, Graphics.TOP | Graphics.LEFT);

        g.setColor(157, 255, 255);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        // "Select" is drawn only when blinkTick is a multiple of 5, which is one frame in five.
        blinkTick++;
        if (blinkTick % 5 == 0) {
            // "Select" blinks every 5th frame
            g.setColor(255, 0, 0);
            g.drawString("Select", 2, 118, Graphics.TOP | Graphics.LEFT);
        }

        g.setColor(157, 255, 255);

        g.drawString("Gifts : " + giftCount, 13, 50, Graphics.TOP | Graphics.LEFT);

        // bonusAwarded makes the bonus count once, however long the card stays up. For example, 10
        // gifts add 100. The select key and resetGame reset the guard.
        if (bonusAwarded == 0) {
            levelBonus = giftCount * 10;
            score += levelBonus;
            bonusAwarded++;
        }

        g.drawString("Level bonus : " + levelBonus, 13, 65, Graphics.TOP | Graphics.LEFT);
        g.drawString("Score : " + score, 13, 80, Graphics.TOP | Graphics.LEFT);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Game-over title
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Draws the "GAME OVER" title in coloured glyphs.
     *
     * @param g  current frame graphics context
     */
    public void drawGameOverTitle(Graphics g) {
        // Fixed x positions and large bold text. The letter spacing does not depend on screen
        // width.
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
        g.setColor(255, 91, 173);  g.drawString("G",   5, 24, Graphics.TOP | Graphics.LEFT);
        g.setColor(247, 239, 100); g.drawString("A",  15, 24, Graphics.TOP | Graphics.LEFT);
        g.setColor(109, 202, 237); g.drawString("M",  30, 24, Graphics.TOP | Graphics.LEFT);
        g.setColor(152, 159, 55);  g.drawString("E",  45, 24, Graphics.TOP | Graphics.LEFT);
        g.setColor(204, 5, 209);   g.drawString("O",  60, 24, Graphics.TOP | Graphics.LEFT);
        g.setColor(164, 210, 4);   g.drawString("V",  75, 24, Graphics.TOP | Graphics.LEFT);
        g.setColor(202, 41, 13);   g.drawString("E",  90, 24, Graphics.TOP | Graphics.LEFT);
        g.setColor(1, 214, 203);   g.drawString("R", 105, 24, Graphics.TOP | Graphics.LEFT);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Background scrolling
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Draws and scrolls two side-by-side background tiles by 3px/frame; when
     * tile[1] reaches zero both tiles reset to their start positions.
     * Scrolling stops on game over.
     *
     * @param g  current frame graphics context
     */
    public void scrollBackground(Graphics g) {
        // Both tiles are drawn at the y that puts their bottom at the bottom of the screen. Each
        // then moves 3px left, except after game over.
        for (int i = 0; i < 2; i++) {
            g.drawImage(bgImages[i], bgOffsets[i], screenH - bgImages[1].getHeight(), Graphics.TOP | Graphics.LEFT);
            if (!gameOver) bgOffsets[i] -= 3;
        }
        // Once tile 1 reaches 0 or less, both tiles go back to 0 and one width. For example, with
        // a 128px tile, tile 1 is drawn at 128, 125, down to 2, and the strip repeats every 43
        // frames.
        if (!gameOver && bgOffsets[1] <= 0) {
            for (int i = 0; i < 2; i++) {
                bgOffsets[i] = i * bgImages[1].getWidth();
            }
            return;
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Level setup
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Configures targetGifts, timer, and enemy layout for the current level.
     *
     * Level → targetGifts → waves built:
     *   1 →  5 → witches, misses
     *   2 → 10 → misses, witches, evil1
     *   3 → 15 → misses, witches, evil1, evil2
     *   4 → 20 → misses, witches, evil1, evil2, evil3
     *   5 → 25 → misses, witches, evil1, evil2, evil3, evil4
     */
    public void setupLevel() {
        // Called by resetGame and by the select key after a level. Each case rebuilds every wave
        // the level uses. Because every spawner replaces giftBox, the last call in a case decides
        // where the first gift starts.
        timer = new TimeValue(600);
        switch (level) {
            // At level 1 both spawners put the gift box at the same place: one gift width right of
            // the wave's start x, halfway down the screen.
            case 1: targetGifts =  5; spawnWitches(1); spawnMisses(level); spawnEnabled = true; break;
            case 2: targetGifts = 10; spawnMisses(level); spawnWitches(2); spawnEvil1(2); spawnEnabled = true; break;
            case 3: targetGifts = 15; spawnMisses(3); spawnWitches(3); spawnEvil1(3); spawnEvil2(3); spawnEnabled = true; break;
            case 4: targetGifts = 20; spawnMisses(4); spawnWitches(4); spawnEvil1(4); spawnEvil2(4); spawnEvil3(4); spawnEnabled = true; break;
            case 5: targetGifts = 25; spawnMisses(5); spawnWitches(5); spawnEvil1(5); spawnEvil2(5); spawnEvil3(5); spawnEvil4(5); spawnEnabled = true; break;
            default: break;
        }
        // The reset comes after the spawns. The pickup itself is placed later by paintGame at tick
        // 300.
        pickupSpawned = 0; // allow one pickup spawn per level
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Wave spawners — place enemy rects and the gift box
    // ─────────────────────────────────────────────────────────────────────────

    /** Builds the evil-1 wave: 3 enemies on level 2, 4 on level 3, 5 above. */
    public void spawnEvil1(int lvl) {
        // Each spawner replaces its vector, which drops any enemies still in it, and then requests
        // garbage collection.
        evil1s = new Vector();
        System.gc();

        // Level 2 places three enemies on a diagonal, each one sprite width right of and one
        // sprite height below the last. The gift box is rebuilt on every pass, and the last pass
        // puts it right of the second enemy, 10px above it.
        if (lvl == 2) {
            for (int i = 0; i < 3; i++) {
                // Every wave starts a quarter screen beyond the right edge. With screenW 128, the
                // first enemy starts at x 160.
                evil1X[i] = screenW / 4 + screenW + i * evil1Image.getWidth();
                evil1Y[i] = santaY + i * evil1Image.getHeight();
                evil1s.addElement(new Rect(evil1X[i], evil1Y[i], evil1Image.getWidth(), evil1Image.getHeight()));
                giftBox = new Rect(evil1X[1] + evil1Image.getWidth(), evil1Y[1] - 10, giftImages[0].getWidth(), giftImages[0].getHeight());
            }
            return;
        }
        if (lvl == 3) {
            for (int i = 0; i < 4; i++) {
                evil1X[i] = screenW / 4 + screenW + i * evil1Image.getWidth();
                evil1Y[i] = screenH / 3 - missImages[0].getHeight() + i * santaImage.getHeight();
                // The fourth enemy is pulled back up to screenH / 3 minus its own height plus one
                // Santa height, instead of continuing the diagonal.
                if (i == 3) evil1Y[3] = screenH / 3 - evil1Image.getHeight() + santaImage.getHeight();
                evil1s.addElement(new Rect(evil1X[i], evil1Y[i], evil1Image.getWidth(), evil1Image.getHeight()));
            }
            giftBox = new Rect(evil1X[1] + evil1Image.getWidth(), evil1Y[1] - 10, giftImages[0].getWidth(), giftImages[0].getHeight());
            return;
        }
        // Levels 4 and 5 use fixed slots. There is a column of two at the start x, then three
        // more, each one sprite width further right, at the row top, one Santa height down and two
        // Santa heights down.
        if (lvl > 3) {
            evil1X[0] = screenW / 4 + screenW;
            evil1Y[0] = screenH / 3 - evil1Image.getHeight();
            evil1X[1] = screenW / 4 + screenW;
            evil1Y[1] = screenH / 3 - evil1Image.getHeight() + santaImage.getHeight();
            evil1X[2] = screenW / 4 + screenW + evil1Image.getWidth();
            evil1Y[2] = screenH / 3 - evil1Image.getHeight();
            evil1X[3] = screenW / 4 + screenW + 2 * evil1Image.getWidth();
            evil1Y[3] = screenH / 3 - evil1Image.getHeight() + santaImage.getHeight();
            evil1X[4] = screenW / 4 + screenW + 3 * evil1Image.getWidth();
            evil1Y[4] = screenH / 3 - evil1Image.getHeight() + 2 * santaImage.getHeight();
            for (int i = 0; i < 5; i++) {
                evil1s.addElement(new Rect(evil1X[i], evil1Y[i], evil1Image.getWidth(), evil1Image.getHeight()));
            }
            // The gift box sits just right of the third enemy, 10px above it.
            giftBox = new Rect(evil1X[2] + evil1Image.getWidth(), evil1Y[2] - 10, giftImages[0].getWidth(), giftImages[0].getHeight());
            return;
        }
    }

    /** Builds the evil-2 wave: 4 enemies on level 3, 5 above. */
    public void spawnEvil2(int lvl) {
        // Below level 3 nothing is placed, and the wave is left empty.
        evil2s = new Vector();
        System.gc();
        if (lvl == 3) {
            for (int i = 0; i < 4; i++) {
                evil2X[i] = screenW / 4 + screenW + i * evil2Image.getWidth();
                evil2Y[i] = santaY + (i * evil2Image.getHeight() + 2);
                // As in spawnEvil1, the fourth enemy is moved back up to one Santa height (plus 2)
                // below the row top.
                if (i == 3) evil2Y[3] = screenH / 3 - evil2Image.getHeight() + (santaImage.getHeight() + 2);
                evil2s.addElement(new Rect(evil2X[i], evil2Y[i], evil2Image.getWidth(), evil2Image.getHeight()));
            }
            giftBox = new Rect((evil2X[1] + evil2Image.getWidth()), evil2Y[1], giftImages[0].getWidth(), giftImages[0].getHeight());
            return;
        }
        // Five slots, each one sprite width right of the last, alternating between Santa's y and
        // rows measured from screenH / 3.
        if (lvl > 3) {
            evil2X[0] = screenW / 4 + screenW;
            evil2Y[0] = santaY;
            evil2X[1] = screenW / 4 + screenW + evil2Image.getWidth();
            evil2Y[1] = screenH / 3 - evil2Image.getHeight() + santaImage.getHeight() + 10;
            evil2X[2] = screenW / 4 + screenW + 2 * evil2Image.getWidth();
            evil2Y[2] = screenH / 3 - evil2Image.getHeight();
            evil2X[3] = screenW / 4 + screenW + 3 * evil2Image.getWidth();
            evil2Y[3] = screenH / 3 - evil2Image.getHeight() + santaImage.getHeight() + 10;
            evil2X[4] = screenW / 4 + screenW + 4 * evil2Image.getWidth();
            evil2Y[4] = screenH / 3 - evil2Image.getHeight() + 2 * santaImage.getHeight() + 10;
            for (int i = 0; i < 5; i++) {
                evil2s.addElement(new Rect(evil2X[i], evil2Y[i], evil2Image.getWidth(), evil2Image.getHeight()));
            }
            giftBox = new Rect(evil2X[2] + evil2Image.getWidth(), evil2Y[2], giftImages[0].getWidth(), giftImages[0].getHeight());
            return;
        }
    }

    /** Builds the evil-3 wave (levels above 3). */
    public void spawnEvil3(int lvl) {
        // At level 3 or below this leaves the wave empty. setupLevel calls it only from level 4.
        evil3s = new Vector();
        System.gc();
        if (lvl > 3) {
            evil3X[0] = screenW / 4 + screenW;
            evil3Y[0] = santaY;
            evil3X[1] = screenW / 4 + screenW + evil3Image.getWidth();
            evil3Y[1] = screenH / 3 - evil3Image.getHeight() + santaImage.getHeight() + 3;
            evil3X[2] = screenW / 4 + screenW + 2 * evil3Image.getWidth();
            evil3Y[2] = screenH / 3 - evil3Image.getHeight();
            evil3X[3] = screenW / 4 + screenW + 3 * evil3Image.getWidth();
            evil3Y[3] = screenH / 3 - evil3Image.getHeight() + santaImage.getHeight() + 4;
            evil3X[4] = screenW / 4 + screenW + 4 * evil3Image.getWidth();
            evil3Y[4] = screenH / 3 - evil3Image.getHeight() + 2 * santaImage.getHeight() + 4;
            for (int i = 0; i < 5; i++) {
                evil3s.addElement(new Rect(evil3X[i], evil3Y[i], evil3Image.getWidth(), evil3Image.getHeight()));
            }
            giftBox = new Rect(evil3X[2] + evil3Image.getWidth(), evil3Y[2], giftImages[0].getWidth(), giftImages[0].getHeight());
            return;
        }
    }

    /** Builds the evil-4 wave (levels above 3). */
    public void spawnEvil4(int lvl) {
        // At level 3 or below this leaves the wave empty. setupLevel calls it only at level 5.
        evil4s = new Vector();
        System.gc();
        if (lvl > 3) {
            evil4X[0] = screenW / 4 + screenW;
            evil4Y[0] = santaY;
            evil4X[1] = screenW / 4 + screenW + evil4Image.getWidth();
            evil4Y[1] = screenH / 3 - evil4Image.getHeight() + santaImage.getHeight() + 4;
            evil4X[2] = screenW / 4 + screenW + 2 * evil4Image.getWidth();
            evil4Y[2] = screenH / 3 - evil4Image.getHeight();
            evil4X[3] = screenW / 4 + screenW + 3 * evil4Image.getWidth();
            evil4Y[3] = screenH / 3 - evil4Image.getHeight() + santaImage.getHeight() + 4;
            evil4X[4] = screenW / 4 + screenW + 4 * evil4Image.getWidth();
            evil4Y[4] = screenH / 3 - evil4Image.getHeight() + 2 * santaImage.getHeight() + 4;
            for (int i = 0; i < 5; i++) {
                evil4s.addElement(new Rect(evil4X[i], evil4Y[i], evil4Image.getWidth(), evil4Image.getHeight()));
            }
            giftBox = new Rect(evil4X[2] + evil4Image.getWidth(), evil4Y[2], giftImages[0].getWidth(), giftImages[0].getHeight());
            return;
        }
    }

    /** Builds the witch wave: one witch per level number. */
    public void spawnWitches(int lvl) {
        // off holds the vertical offset applied to the next witch in the level-2 loop.
        int off = 0;
        witches = new Vector();
        System.gc();

        // Level 1 builds one witch at the miss start position and also writes miss slot 0, with
        // the gift box halfway down the screen.
        if (lvl == 1) {
            missX[0] = screenW / 4 + screenW;
            missY[0] = santaY;
            giftBox = new Rect(missX[0] + giftImages[0].getWidth(), screenH / 2, giftImages[0].getWidth(), giftImages[0].getHeight());
            witches.addElement(new Rect(screenW / 4 + screenW, santaY, witchImages[0].getWidth(), witchImages[0].getHeight()));

        } else {
            // off is 0 for the first witch and one witch height for the second, so the pair stacks
            // vertically one width apart.
            if (lvl == 2) {
                for (int i = 0; i < 2; i++) {
                    witchX[i] = screenW / 4 + screenW + i * witchImages[0].getWidth();
                    witchY[i] = screenH / 3 - missImages[0].getHeight() + off;
                    witches.addElement(new Rect(witchX[i], witchY[i], witchImages[0].getWidth(), witchImages[0].getHeight()));
                    off = witchImages[0].getHeight();
                    giftBox = new Rect(witchX[1] + witchImages[0].getWidth(), witchY[1], giftImages[0].getWidth(), giftImages[0].getHeight());
                }
                return;
            }
            if (lvl == 3) {
                for (int j = 0; j < 3; j++) {
                    witchX[j] = screenW / 4 + screenW + j * witchImages[0].getWidth();
                    witchY[j] = screenH / 3 - missImages[0].getHeight() + j * santaImage.getHeight();
                    witches.addElement(new Rect(witchX[j], witchY[j], witchImages[0].getWidth(), witchImages[0].getHeight()));
                    giftBox = new Rect(witchX[1] + witchImages[0].getWidth(), witchY[1], giftImages[0].getWidth(), giftImages[0].getHeight());
                }
                return;
            }
            if (lvl == 4) {
                for (int k = 0; k < 4; k++) {
                    witchX[k] = screenW / 4 + screenW + k * witchImages[0].getWidth();
                    witchY[k] = screenH / 3 - missImages[0].getHeight() + k * santaImage.getHeight();
                    // The fourth witch is moved back up to one Santa height below the row top,
                    // instead of continuing the diagonal.
                    if (k == 3) witchY[3] = screenH / 3 - witchImages[0].getHeight() + santaImage.getHeight();
                    witches.addElement(new Rect(witchX[k], witchY[k], witchImages[0].getWidth(), witchImages[0].getHeight()));
                    giftBox = new Rect(witchX[1] + witchImages[0].getWidth(), witchY[1], giftImages[0].getWidth(), giftImages[0].getHeight());
                }
                return;
            }
            if (lvl == 5) {
                witchX[0] = screenW / 4 + screenW;
                witchY[0] = santaY;
                witchX[1] = screenW / 4 + screenW + witchImages[0].getWidth();
                witchY[1] = screenH / 3 - missImages[0].getHeight() + santaImage.getHeight();
                witchX[2] = screenW / 4 + screenW + 2 * witchImages[0].getWidth();
                witchY[2] = screenH / 3 - missImages[0].getHeight();
                witchX[3] = screenW / 4 + screenW + 3 * witchImages[0].getWidth();
                witchY[3] = screenH / 3 - missImages[0].getHeight() + santaImage.getHeight();
                // The fifth witch shares the third's column, two Santa heights lower.
                witchX[4] = screenW / 4 + screenW + 2 * witchImages[0].getWidth();
                witchY[4] = screenH / 3 - missImages[0].getHeight() + 2 * santaImage.getHeight();
                for (int k = 0; k < 5; k++) {
                    witches.addElement(new Rect(witchX[k], witchY[k], witchImages[0].getWidth(), witchImages[0].getHeight()));
                }
                giftBox = new Rect(witchX[1] + witchImages[0].getWidth(), witchY[1], giftImages[0].getWidth(), giftImages[0].getHeight());
                return;
            }
        }
    }

    /** Builds the miss wave: one sprite per level number. */
    public void spawnMisses(int lvl) {
        // off holds the vertical gap used by the level-2 case.
        int off = 0;
        missSprites = new Vector();
        System.gc();

        switch (lvl) {
            case 1:
                missX[0] = screenW / 4 + screenW;
                missY[0] = santaY;
                missSprites.addElement(new Rect(screenW / 4 + screenW, santaY, missImages[0].getWidth(), missImages[1].getHeight()));
                giftBox = new Rect(missX[0] + giftImages[0].getWidth(), screenH / 2, giftImages[0].getWidth(), giftImages[0].getHeight());
                break;

            case 2:
                for (int i = 0; i < lvl; i++) {
                    missX[i] = screenW / 4 + screenW + i * missImages[0].getWidth();
                    missY[i] = santaY + off;
                    missSprites.addElement(new Rect(missX[i], missY[i], missImages[0].getWidth(), missImages[1].getHeight()));
                    // The second sprite is set one sprite height plus 20px below the first.
                    off = missImages[0].getHeight() + 20;
                }
                giftBox = new Rect(missX[1] + missImages[0].getWidth(), missY[1], giftImages[0].getWidth(), giftImages[0].getHeight());
                break;

            case 3:
                for (int i = 0; i < lvl; i++) {
                    missX[i] = screenW / 4 + screenW + i * missImages[0].getWidth();
                    missY[i] = santaY + (i * missImages[0].getHeight() + 10);
                    missSprites.addElement(new Rect(missX[i], missY[i], missImages[0].getWidth(), missImages[1].getHeight()));
                }
                giftBox = new Rect(missX[1] + missImages[0].getWidth(), missY[1], giftImages[0].getWidth(), giftImages[0].getHeight());
                break;

            case 4:
                for (int i = 0; i < lvl; i++) {
                    missX[i] = screenW / 4 + screenW + i * missImages[0].getWidth();
                    missY[i] = screenH / 3 - missImages[0].getHeight() + (i * santaImage.getHeight() + 20);
                    if (i == 3) {
                        missY[0] = santaY;
                        missY[3] = screenH / 3 - missImages[0].getHeight() + (santaImage.getHeight() + 10);
                    }
                    missSprites.addElement(new Rect(missX[i], missY[i], missImages[0].getWidth(), missImages[1].getHeight()));
                }
                giftBox = new Rect(missX[1] + missImages[0].getWidth(), missY[1], giftImages[0].getWidth(), giftImages[0].getHeight());
                break;

            case 5:
                missX[0] = screenW / 4 + screenW;
                missY[0] = santaY;
                missX[1] = screenW / 4 + screenW + missImages[0].getWidth();
                missY[1] = screenH / 3 - missImages[0].getHeight() + santaImage.getHeight() + 10;
                missX[2] = screenW / 4 + screenW + 2 * missImages[0].getWidth();
                missY[2] = screenH / 3 - missImages[0].getHeight();
                missX[3] = screenW / 4 + screenW + 3 * missImages[0].getWidth();
                missY[3] = screenH / 3 - missImages[0].getHeight() + santaImage.getHeight() + 10;
                missX[4] = screenW / 4 + screenW + 3 * missImages[0].getWidth();
                missY[4] = screenH / 3 - missImages[0].getHeight() + 2 * santaImage.getHeight() + 10;
                for (int i = 0; i < 5; i++) {
                    missSprites.addElement(new Rect(missX[i], missY[i], missImages[0].getWidth(), missImages[1].getHeight()));
                }
                giftBox = new Rect(missX[1] + missImages[0].getWidth(), missY[1], giftImages[0].getWidth(), giftImages[0].getHeight());
                break;

            default:
                break;
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Enemy update methods — one per enemy type
    // Each: draws the gift box, draws and moves its wave, rebuilds the wave and
    //       picks the next wave type once all enemies have left the screen
    // ─────────────────────────────────────────────────────────────────────────

    /** Draws and moves the miss sprites. */
    public void updateMisses(Graphics g) {
        // Every wave update flips animFrame, so the gift box alternates its two images on each
        // frame of any wave.
        animFrame = (animFrame == 0) ? 1 : 0;

        // Draw gift box
        g.drawImage(giftImages[animFrame], giftBox.x, giftBox.y, Graphics.TOP | Graphics.LEFT);
        // The gift moves at the wave's speed of 7px per frame, so it keeps its place relative to
        // the enemies.
        giftBox.x -= 7;

        int offScreen = 0;
        missFrame = (missFrame == 0) ? 1 : 0;
        for (int i = 0; i < missSprites.size(); i++) {
            int px = ((Rect) missSprites.elementAt(i)).x;
            int py = ((Rect) missSprites.elementAt(i)).y;
            g.drawImage(missImages[missFrame], px, py, Graphics.TOP | Graphics.LEFT);
            ((Rect) missSprites.elementAt(i)).x -= 7;

            // The vertical wave moves only the first sprite, yet it runs once per element. With
            // three sprites the first one moves three steps of 6 or 3px per frame, and the
            // direction can flip between those steps.
            if (level > 0) {
                if (((Rect) missSprites.elementAt(0)).y <= santaY + 15) descending = true;
                else if (((Rect) missSprites.elementAt(0)).y >= 70) descending = false;
                if (descending) {
                    ((Rect) missSprites.elementAt(0)).y += 6;
                } else {
                    ((Rect) missSprites.elementAt(0)).y -= 3;
                }
            }

            // Destroyed enemies are parked at a large negative y rather than removed, so they keep
            // sliding left and still count here. The wave is rebuilt only when every element, hit
            // or not, has passed the left edge, because offScreen reaches size() only at the last
            // element.
            if (((Rect) missSprites.elementAt(i)).x < -missImages[2].getWidth()) {
                offScreen++;
                if (offScreen == missSprites.size()) {
                    // The new wave has as many elements as the one just cleared, so i + 1 equals
                    // its size and the loop ends. Rebuilding before switching leaves this wave at
                    // its start positions, so when spawnType picks it again it enters from the
                    // right.
                    missSprites.removeElementAt(i);
                    spawnMisses(level);
                    // The same type can be picked again. The choice takes effect on the next
                    // paintGame call.
                    spawnType = 1 + Math.abs((ran.nextInt() >>> 1) % (level + 1));
                }
            }
        }
    }

    /** Draws and moves the witches; they fire bullets once on screen. */
    public void updateWitches(Graphics g) {
        // This counter advances only on frames where witches are the active wave.
        bulletTickA++;
        int offScreen = 0;
        animFrame = (animFrame == 0) ? 1 : 0;

        g.drawImage(giftImages[animFrame], giftBox.x, giftBox.y, Graphics.TOP | Graphics.LEFT);
        giftBox.x -= 7;

        int px, py;
        for (int i = 0; i < witches.size(); i++) {

            px = ((Rect) witches.elementAt(i)).x;
            py = ((Rect) witches.elementAt(i)).y;
            g.drawImage(witchImages[0], px, py, Graphics.TOP | Graphics.LEFT);
            ((Rect) witches.elementAt(i)).x -= 7;

            // A witch may shoot once its x is 20px left of the point where it is fully on screen.
            // For example, with screenW 128 and a 20px witch, that is x below 88.
            if (spawnEnabled && ((Rect) witches.elementAt(i)).x < (screenW - witchImages[0].getWidth()) - 20) {
                bulletsActive = true;
                // fireBullet adds nothing while a bullet exists, so all shooters share a single
                // bullet.
                if (bulletTickA % 4 == 0) fireBullet(((Rect) witches.elementAt(i)).x,
                                                     ((Rect) witches.elementAt(i)).y,
                                                     witchImages[0].getWidth(),
                                                     witchImages[0].getHeight());
                // drawBullets runs once for each witch in range, so the bullet moves 10px left per
                // qualifying witch each frame.
                drawBullets(g);
            }

            if (level > 0) {
                if (((Rect) witches.elementAt(0)).y <= santaY + 15) descending = true;
                else if (((Rect) witches.elementAt(0)).y >= 70) descending = false;
                if (descending) {
                    ((Rect) witches.elementAt(0)).y += 6;
                } else {
                    ((Rect) witches.elementAt(0)).y -= 3;
                }
            }

            if (((Rect) witches.elementAt(i)).x < -witchImages[0].getWidth()) {
                offScreen++;
                if (offScreen == witches.size()) {
                    witches.removeElementAt(i);
                    spawnWitches(level);
                    spawnType = 1 + Math.abs((ran.nextInt() >>> 1) % (level + 1));
                }
            }
        }
    }

    /** Draws and moves the evil-1 wave. */
    public void updateEvil1(Graphics g) {
        // Same flow as updateWitches, but with its own fire counter and sprite. The vertical wave
        // is guarded by level > 1, which holds on every level that builds this wave.
        bulletTickB++;
        animFrame = (animFrame == 0) ? 1 : 0;
        g.drawImage(giftImages[animFrame], giftBox.x, giftBox.y, Graphics.TOP | Graphics.LEFT);
        giftBox.x -= 7;

        int offScreen = 0, px, py;
        for (int i = 0; i < evil1s.size(); i++) {
            px = ((Rect) evil1s.elementAt(i)).x;
            py = ((Rect) evil1s.elementAt(i)).y;
            g.drawImage(evil1Image, px, py, Graphics.TOP | Graphics.LEFT);

            ((Rect) evil1s.elementAt(i)).x -= 7;
            if (spawnEnabled && ((Rect) evil1s.elementAt(i)).x < (screenW - evil1Image.getWidth()) - 20) {
                bulletsActive = true;
                if (bulletTickB % 4 == 0) fireBullet(((Rect) evil1s.elementAt(i)).x,
                                                     ((Rect) evil1s.elementAt(i)).y,
                                                     evil1Image.getWidth(),
                                                     evil1Image.getHeight());
                drawBullets(g);
            }

            if (level > 1) {
                if (((Rect) evil1s.elementAt(0)).y <= santaY + 15) descending = true;
                else if (((Rect) evil1s.elementAt(0)).y >= 70) descending = false;
                if (descending) {
                    ((Rect) evil1s.elementAt(0)).y += 6;
                } else {
                    ((Rect) evil1s.elementAt(0)).y -= 3;
                }
            }

            if (((Rect) evil1s.elementAt(i)).x < -evil1Image.getWidth()) {
                offScreen++;
                if (offScreen == evil1s.size()) {
                    evil1s.removeElementAt(i);
                    spawnEvil1(level);
                    spawnType = 1 + Math.abs((ran.nextInt() >>> 1) % (level + 1));
                }
            }
        }
    }

    /** Draws and moves the evil-2 wave. */
    public void updateEvil2(Graphics g) {
        // Same flow as updateEvil1, with bulletTickC and the evil-2 sprite.
        bulletTickC++;
        animFrame = (animFrame == 0) ? 1 : 0;
        g.drawImage(giftImages[animFrame], giftBox.x, giftBox.y, Graphics.TOP | Graphics.LEFT);
        giftBox.x -= 7;

        int offScreen = 0, px, py;
        for (int i = 0; i < evil2s.size(); i++) {

            px = ((Rect) evil2s.elementAt(i)).x;
            py = ((Rect) evil2s.elementAt(i)).y;
            g.drawImage(evil2Image, px, py, Graphics.TOP | Graphics.LEFT);
            ((Rect) evil2s.elementAt(i)).x -= 7;
            if (spawnEnabled && ((Rect) evil2s.elementAt(i)).x < (screenW - evil2Image.getWidth()) - 20) {
                bulletsActive = true;
                if (bulletTickC % 4 == 0) fireBullet(((Rect) evil2s.elementAt(i)).x,
                                                     ((Rect) evil2s.elementAt(i)).y,
                                                     evil2Image.getWidth(),
                                                     evil2Image.getHeight());
                drawBullets(g);
            }
            if (level > 1) {
                if (((Rect) evil2s.elementAt(0)).y <= santaY + 15) descending = true;
                else if (((Rect) evil2s.elementAt(0)).y >= 70) descending = false;
                if (descending) {
                    ((Rect) evil2s.elementAt(0)).y += 6;
                } else {
                    ((Rect) evil2s.elementAt(0)).y -= 3;
                }
            }

            if (((Rect) evil2s.elementAt(i)).x < -evil2Image.getWidth()) {
                offScreen++;
                if (offScreen == evil2s.size()) {
                    evil2s.removeElementAt(i);
                    spawnEvil2(level);
                    spawnType = 1 + Math.abs((ran.nextInt() >>> 1) % (level + 1));
                }
            }
        }
    }

    /** Draws and moves the evil-3 wave. */
    public void updateEvil3(Graphics g) {
        // Same flow as updateEvil1, with bulletTickD and the evil-3 sprite.
        bulletTickD++;
        animFrame = (animFrame == 0) ? 1 : 0;
        g.drawImage(giftImages[animFrame], giftBox.x, giftBox.y, Graphics.TOP | Graphics.LEFT);
        giftBox.x -= 7;

        int offScreen = 0, px, py;
        for (int i = 0; i < evil3s.size(); i++) {

            px = ((Rect) evil3s.elementAt(i)).x;
            py = ((Rect) evil3s.elementAt(i)).y;
            g.drawImage(evil3Image, px, py, Graphics.TOP | Graphics.LEFT);
            ((Rect) evil3s.elementAt(i)).x -= 7;
            if (spawnEnabled && ((Rect) evil3s.elementAt(i)).x < (screenW - evil3Image.getWidth()) - 20) {
                bulletsActive = true;
                if (bulletTickD % 4 == 0) fireBullet(((Rect) evil3s.elementAt(i)).x,
                                                     ((Rect) evil3s.elementAt(i)).y,
                                                     evil3Image.getWidth(),
                                                     evil3Image.getHeight());
                drawBullets(g);
            }
            if (level > 1) {
                if (((Rect) evil3s.elementAt(0)).y <= santaY + 15) descending = true;
                else if (((Rect) evil3s.elementAt(0)).y >= 70) descending = false;
                if (descending) {
                    ((Rect) evil3s.elementAt(0)).y += 6;
                } else {
                    ((Rect) evil3s.elementAt(0)).y -= 3;
                }
            }

            if (((Rect) evil3s.elementAt(i)).x < -evil3Image.getWidth()) {
                offScreen++;
                if (offScreen == evil3s.size()) {
                    evil3s.removeElementAt(i);
                    spawnEvil3(level);
                    spawnType = 1 + Math.abs((ran.nextInt() >>> 1) % (level + 1));
                }
            }
        }
    }

    /** Draws and moves the evil-4 wave. */
    public void updateEvil4(Graphics g) {
        // Same flow as updateEvil1, with bulletTickE and the evil-4 sprite.
        bulletTickE++;
        animFrame = (animFrame == 0) ? 1 : 0;
        g.drawImage(giftImages[animFrame], giftBox.x, giftBox.y, Graphics.TOP | Graphics.LEFT);
        giftBox.x -= 7;
        int offScreen = 0, px, py;
        for (int i = 0; i < evil4s.size(); i++) {
            px = ((Rect) evil4s.elementAt(i)).x;
            py = ((Rect) evil4s.elementAt(i)).y;
            g.drawImage(evil4Image, px, py, Graphics.TOP | Graphics.LEFT);
            ((Rect) evil4s.elementAt(i)).x -= 7;
            if (spawnEnabled && ((Rect) evil4s.elementAt(i)).x < (screenW - evil4Image.getWidth()) - 20) {
                bulletsActive = true;
                if (bulletTickE % 4 == 0) fireBullet(((Rect) evil4s.elementAt(i)).x,
                                                     ((Rect) evil4s.elementAt(i)).y,
                                                     evil4Image.getWidth(),
                                                     evil4Image.getHeight());
                drawBullets(g);
            }
            if (level > 1) {
                if (((Rect) evil4s.elementAt(0)).y <= santaY + 15) descending = true;
                else if (((Rect) evil4s.elementAt(0)).y >= 70) descending = false;
                if (descending) {
                    ((Rect) evil4s.elementAt(0)).y += 6;
                } else {
                    ((Rect) evil4s.elementAt(0)).y -= 3;
                }
            }

            if (((Rect) evil4s.elementAt(i)).x < -evil4Image.getWidth()) {
                offScreen++;
                if (offScreen == evil4s.size()) {
                    evil4s.removeElementAt(i);
                    spawnEvil4(level);
                    spawnType = 1 + Math.abs((ran.nextInt() >>> 1) % (level + 1));
                }
            }
        }
    }

    /** Starts a bullet at the shooter's vertical middle; only one bullet at a time. */
    public void fireBullet(int sX, int sY, int sW, int sH) {
        // The vector is replaced only when it is empty, so the new Rect is its only element. The
        // bullet starts at the shooter's left x and vertical middle.
        if (bullets.size() < 1) {
            bullets = new Vector();
            bullets.addElement(new Rect(sX, sY + sH / 2, bulletImage.getWidth(), bulletImage.getHeight()));
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Bullet management
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Draws all enemy bullets, each successive one 6px further right, then
     * moves each by -10px/frame and removes those past the left edge.
     *
     * @param g  current frame graphics context
     */
    public void drawBullets(Graphics g) {
        // xOff shifts the drawing of each later bullet 6px to the right. yOff stays 0.
        int xOff = 0, yOff = 0, px, py;

        for (int i = 0; i < bullets.size(); i++) {

            px = ((Rect) bullets.elementAt(i)).x + xOff;
            py = ((Rect) bullets.elementAt(i)).y + yOff;

            // fireBullet keeps at most one bullet, so the single bullet is drawn at its own x.
            xOff = xOff + 6;

            // Each bullet is drawn before it moves 10px, so the collision tests later in the frame
            // see it further left than it is drawn. It is removed below minus three image widths.
            // For example, a 4px bullet is removed below -12.
            g.drawImage(bulletImage, px, py, Graphics.TOP | Graphics.LEFT);
            ((Rect) bullets.elementAt(i)).x -= 10;

            // Clear when fully off left edge
            if (((Rect) bullets.elementAt(i)).x < -3 * bulletImage.getWidth())
                bullets.removeElementAt(i);
        }
    }

    /**
     * Runs exactly one wave per frame, chosen by spawnType. A value outside 1 to 6 draws no wave
     * and no gift box.
     */
    public void updateEnemies(Graphics g) {

        if (spawnType == 1) {

            updateMisses(g);
        }

        else if (spawnType == 2) {

            updateWitches(g);
        }

        else if (spawnType == 3) {

            updateEvil1(g);
        }

        else if (spawnType == 4) {

            updateEvil2(g);
        }

        else if (spawnType == 5) {

            updateEvil3(g);
        }

        else if (spawnType == 6) {

            updateEvil4(g);
        }
    }

    public void drawIdleOverlay(Graphics g) {

    }

    public void idleUpdate() {

    }

    // ─────────────────────────────────────────────────────────────────────────
    // Sprite rendering
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Draws Santa; in mode 2 the sprite blinks for 25 frames after a respawn.
     *
     * @param g  current frame graphics context
     */
    public void drawSantaBlink(Graphics g) {
        if (santaMode == 1) {
            g.drawImage(santaImage, santaX, santaY, Graphics.TOP | Graphics.LEFT);

        } else if (santaMode == 2) {
            // Post-hit blink
            if (blinkOn) {
                g.drawImage(santaImage, santaX, santaY, Graphics.TOP | Graphics.LEFT);
            }
            // blinkOn flips every frame, so Santa shows on alternate frames. After the 25th frame
            // blinkCount passes 24 and normal drawing resumes. blinkOn keeps its value into the
            // next blink.
            blinkOn = !blinkOn;
            blinkCount++;
            if (blinkCount > 24) {
                santaMode  = 1;
                blinkCount = 0;
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Hit sequence
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Hit sequence while santaHit is set:
     *
     *   santaState == 0: Santa drops 10px and is drawn upside down.
     *   santaState == 2: a life is lost; game over at zero lives, otherwise
     *                    Santa respawns at (10, 20) and blinks.
     *
     * @param g  current frame graphics context
     */
    public void updateSanta(Graphics g) {
        // The Nokia DirectGraphics wrapper gives the vertical flip used for the falling sprite.
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);

        // The falling sound is restarted on each call, so it starts three times per hit.
        if (SantaGameCanvas.sound == 1) {
            soundPlayer.stop();
            SoundPlayer.playSound(fallingSound);
        }

        // Trace for a hit on frame F: on F+1, state 0 drops Santa 10px and draws him flipped. On
        // F+2, state 1 draws nothing. On F+3, state 2 takes the life. checkCollisions holds
        // hurtTimer at 20 until santaHit is cleared here.
        if (santaState == 0) {
            santaY = santaY + 10;
            dg.drawImage(santaImage, santaX, santaY, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_VERTICAL);
        } else if (santaState == 2) {
            // If this leaves 0 lives, santaHit stays true and Santa stays where he fell, and the
            // next paintGame call shows the game-over screen.
            lives--;
            if (lives == 0) gameOver = true;
            if (lives > 0) {
                santaX      = 10;
                santaY      = 20;
                santaHit    = false;
                movingUp    = false;
                movingDown  = false;
                movingLeft  = false;
                movingRight = false;
                blinkCount  = 0;
                santaMode   = 2;
            }
        }
        // The increment also runs after the respawn step. paintGame sets the state back to 0 when
        // hurtTimer expires.
        santaState++;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Collision detection
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Tests every collision pair and applies the effects:
     *  - snowballs destroy enemy bullets;
     *  - bullets hit Santa;
     *  - Santa collects the life pickup;
     *  - snowballs destroy enemies of the waves active on this level (+10 score);
     *  - Santa collects the gift box;
     *  - enemies hit Santa;
     *  - a collected gift scores and may finish the level or the game.
     *
     * @param g  current frame graphics context
     */
    public void checkCollisions(Graphics g) {

        // Snowball and bullet are both parked off screen instead of removed: the bullet at y -500
        // and the snowball at y -20. Indexes stay valid, and each leaves through its own movement.
        if (bulletsActive) {
            for (int i = 0; i < snowballs.size(); ++i) {
                for (int j = 0; j < bullets.size(); ++j) {
                    if (((Rect) snowballs.elementAt(i)).intersects(((Rect) bullets.elementAt(j)))) {  // snowball hit an enemy bullet
                        ((Rect) bullets.elementAt(j)).y = -500;
                        ((Rect) snowballs.elementAt(i)).y = -20;
                    }
                }
            }
        }
        // The first bullet touching Santa sets santaHit and is parked. Any later bullet in the
        // same loop only sets hurtTimer to 20.
        if (bulletsActive && hurtTimer < 1) {  // enemy bullet hit Santa
            for (int i = 0; i < bullets.size(); ++i) {
                if (!santaHit) {
                    santaHit = santaBox.intersects(((Rect) bullets.elementAt(i)));
                    if (santaHit) {
                        ((Rect) bullets.elementAt(i)).y = -500;
                    }
                } else {
                    hurtTimer = 20;
                }
            }
        }

        // Every pickup in the list is tested each frame. Pickups from earlier levels stay in the
        // list at x -50, left of any x Santa can reach.
        for (int k = 0; k < lifePickups.size(); k++) {
            if (santaBox.intersects(((Rect) lifePickups.elementAt(k)))) {  // Santa caught the life pickup → grant an extra life

                if (SantaGameCanvas.sound == 1) {
                    soundPlayer.stop();
                    SoundPlayer.playSound(lifeSound);
                }
                lives++;

                // Move the Rect off-screen so it is not hit-tested again
                ((Rect) lifePickups.elementAt(k)).x = -50;
                ((Rect) lifePickups.elementAt(k)).y = -50;
            }
        }

        // Miss sprites use a plain overlap. Witches use insetOverlaps with 7 and the evil types
        // with 5. Each hit adds 10 and starts the explosion flash.
        for (int i = 0; i < snowballs.size(); ++i) {
            for (int j = 0; j < missSprites.size(); ++j) {
                if (((Rect) missSprites.elementAt(j)).intersects(((Rect) snowballs.elementAt(i)))) {
                    // For miss sprites the explosion uses the sprite's top y. The other types use
                    // their vertical middle.
                    setExplosion(((Rect) snowballs.elementAt(i)).x, ((Rect) missSprites.elementAt(j)).y);
                    ((Rect) missSprites.elementAt(j)).y = -1500;
                    ((Rect) snowballs.elementAt(i)).y = -20;
                    hitFlash = true;
                    score = score + 10;
                }
            }
        }

        for (int i = 0; i < snowballs.size(); ++i) {
            for (int j = 0; j < witches.size(); ++j) {
                if (((Rect) witches.elementAt(j)).insetOverlaps(((Rect) snowballs.elementAt(i)), 7)) {
                    setExplosion(((Rect) snowballs.elementAt(i)).x, ((Rect) witches.elementAt(j)).y +
                                    (witchImages[0].getHeight() / 2));
                    ((Rect) witches.elementAt(j)).y = -1500;
                    ((Rect) snowballs.elementAt(i)).y = -20;
                    hitFlash = true;
                    score = score + 10;
                }
            }
        }

        // The level gates match the waves setupLevel builds: evil1 from level 2, evil2 from 3,
        // evil3 from 4 and evil4 at level 5.
        if (level > 1) {
            for (int i = 0; i < snowballs.size(); ++i) {
                for (int j = 0; j < evil1s.size(); ++j) {
                    if (((Rect) evil1s.elementAt(j)).insetOverlaps(((Rect) snowballs.elementAt(i)), 5)) {
                        setExplosion(((Rect) snowballs.elementAt(i)).x, ((Rect) evil1s.elementAt(j)).y +
                                        (evil1Image.getHeight() / 2));
                        ((Rect) evil1s.elementAt(j)).y = -1000;
                        ((Rect) snowballs.elementAt(i)).y = -20;
                        hitFlash = true;
                        score = score + 10;
                    }
                }
            }
        }

        if (level > 2) {
            for (int i = 0; i < snowballs.size(); ++i) {
                for (int j = 0; j < evil2s.size(); ++j) {
                    if (((Rect) evil2s.elementAt(j)).insetOverlaps(((Rect) snowballs.elementAt(i)), 5)) {
                        setExplosion(((Rect) snowballs.elementAt(i)).x, ((Rect) evil2s.elementAt(j)).y +
                                     (evil2Image.getHeight() / 2));
                        ((Rect) evil2s.elementAt(j)).y = -1000;
                        ((Rect) snowballs.elementAt(i)).y = -20;
                        hitFlash = true;
                        score = score + 10;
                    }
                }
            }
        }

        if (level > 3) {
            for (int i = 0; i < snowballs.size(); ++i) {
                for (int j = 0; j < evil3s.size(); ++j) {
                    if (((Rect) evil3s.elementAt(j)).insetOverlaps(((Rect) snowballs.elementAt(i)), 5)) {
                        setExplosion(((Rect) snowballs.elementAt(i)).x, ((Rect) evil3s.elementAt(j)).y +
                                        (evil3Image.getHeight() / 2));
                        ((Rect) evil3s.elementAt(j)).y = -1500;
                        ((Rect) snowballs.elementAt(i)).y = -20;
                        hitFlash = true;
                        score = score + 10;
                    }
                }
            }
        }

        if (level > 4) {
            for (int i = 0; i < snowballs.size(); ++i) {
                for (int j = 0; j < evil4s.size(); ++j) {
                    if (((Rect) evil4s.elementAt(j)).insetOverlaps(((Rect) snowballs.elementAt(i)), 5)) {
                        setExplosion(((Rect) snowballs.elementAt(i)).x, ((Rect) evil4s.elementAt(j)).y +
                                       (evil4Image.getHeight() / 2));
                        ((Rect) evil4s.elementAt(j)).y = -1500;
                        ((Rect) snowballs.elementAt(i)).y = -20;
                        hitFlash = true;
                        score = score + 10;
                    }
                }
            }
        }

        // Santa vs gift box — scoring is applied further below
        if (!giftCollected && !santaHit) {
            // giftCollected is set on overlap and cleared at the end of this method once scored.
            // It is not tested while Santa is hit.
            giftCollected = santaBox.intersects(giftBox);
        }

        // Santa vs enemies
        if (hurtTimer < 1) {
            // The first enemy Santa touches is parked at y -500 so it cannot hit again. Later
            // elements in the loop only set hurtTimer to 20.
            for (int i = 0; i < missSprites.size(); i++) {
                if (!santaHit) {
                    santaHit = santaBox.intersects(((Rect) missSprites.elementAt(i)));
                    if (santaHit) {
                        ((Rect) missSprites.elementAt(i)).y = -500;
                    }
                } else {
                    hurtTimer = 20;
                }
            }
        }

        if (level > 0 && hurtTimer < 1) {
            for (int i = 0; i < witches.size(); i++) {
                if (!santaHit) {
                    santaHit = santaBox.intersects(((Rect) witches.elementAt(i)));
                    if (santaHit) ((Rect) witches.elementAt(i)).y = -500;
                } else {
                    hurtTimer = 20;
                }
            }
        }

        // If an earlier type set hurtTimer in this call, this and the remaining type checks are
        // skipped by their hurtTimer test.
        if (level > 1 && hurtTimer < 1) {
            for (int i = 0; i < evil1s.size(); i++) {
                if (!santaHit) {
                    santaHit = santaBox.intersects(((Rect) evil1s.elementAt(i)));
                    if (santaHit) ((Rect) evil1s.elementAt(i)).y = -500;
                } else {
                    hurtTimer = 20;
                }
            }
        }

        if (level > 2 && hurtTimer < 1) {
            for (int i = 0; i < evil2s.size(); i++) {
                if (!santaHit) {
                    santaHit = santaBox.intersects(((Rect) evil2s.elementAt(i)));
                    if (santaHit) ((Rect) evil2s.elementAt(i)).y = -500;
                } else {
                    hurtTimer = 20;
                }
            }
        }

        if (level > 3 && hurtTimer < 1) {
            for (int i = 0; i < evil3s.size(); i++) {
                if (!santaHit) {
                    santaHit = santaBox.intersects(((Rect) evil3s.elementAt(i)));
                    if (santaHit) ((Rect) evil3s.elementAt(i)).y = -500;
                } else {
                    hurtTimer = 20;
                }
            }
        }

        if (level > 4 && hurtTimer < 1) {
            for (int i = 0; i < evil4s.size(); i++) {
                if (!santaHit) {
                    santaHit = santaBox.intersects(((Rect) evil4s.elementAt(i)));
                    if (santaHit) ((Rect) evil4s.elementAt(i)).y = -500;
                } else {
                    hurtTimer = 20;
                }
            }
        }

        if (giftCollected) {  // Santa caught the gift

            // The gift keeps moving left from here. A new one appears only when a wave is rebuilt
            // and its spawner places a new giftBox.
            giftBox.x = -giftImages[0].getWidth();  // move gift off the left edge
            giftCollected = false;
            score = score + 10;
            caughtCount++;
            giftCount++;
            // The "N more to go" text starts 5px below Santa's sprite.
            msgY = santaY + santaImage.getHeight() + 5;
            showMessage = true;

            if (SantaGameCanvas.sound == 1) {
                soundPlayer.stop();
                SoundPlayer.playSound(gotSound);
            }

            // The thresholds repeat targetGifts: 5, 10, 15 and 20. On level 5, the twenty-fifth
            // gift ends the game as a win instead of showing the card, and it does not check
            // lives.
            if (level == 1 && lives != 0) {

                if (giftCount == 5) levelComplete = true;  // 5 gifts ends level 1

            } else if (level == 2 && lives != 0) {

                if (giftCount == 10) {
                    levelComplete = true;  // 10 gifts ends level 2
                }

            } else if (level == 3 && lives != 0) {

                if (giftCount == 15) {
                    levelComplete = true;  // 15 gifts ends level 3
                }

            } else if (level == 4 && lives != 0) {

                if (giftCount == 20) {
                    levelComplete = true;  // 20 gifts ends level 4
                }

            } else if (level == 5 && giftCount == 25) {

                // victoryFlag makes the game-over screen draw the happy moon.
                victoryFlag = true;
                gameOver = true;
            }
        }

        // A hit this frame starts a 20-tick immunity window
        if (santaHit) hurtTimer = 20;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // HUD
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Draws the score, countdown clock and lives count.
     *
     * @param g  current frame graphics context
     */
    public void drawHud(Graphics g) {
        // The HUD is drawn after the sprites and before the snow effect.
        g.setColor(255, 255, 255);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        // Top-right: icon + score number
        g.drawImage(iconImage, screenW - 80, 5, Graphics.TOP | Graphics.LEFT);
        g.drawString(" : " + score, screenW - 40, 5, Graphics.TOP | Graphics.LEFT);

        // Bottom-left: clock icon + countdown digits
        g.drawImage(clockImage, 5, 118, Graphics.TOP | Graphics.LEFT);
        g.setColor(0, 0, 0);
        // When minutes, seconds and tenths are all 0 or less, the digits get a " 00 " prefix.
        // Otherwise two leading spaces are used.
        if (timer.minutes <= 0 && timer.seconds <= 0 && timer.tenths <= 0) {
            // Time is up
            g.drawString(" 00 " + timer.minutes + ":" + timer.seconds + ":" + timer.tenths, (clockImage.getWidth()) + 4, 118, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawString("  " + timer.minutes + ":" + timer.seconds + ":" + timer.tenths, (clockImage.getWidth()) + 4, 118, Graphics.TOP | Graphics.LEFT);
        }

        // Top-left: lives icon + remaining count
        g.setColor(255, 255, 255);
        g.drawImage(lifeImages[0], 5, 1, Graphics.TOP | Graphics.LEFT);
        // The count is drawn at a fixed 12px past the lives icon's width.
        g.drawString(" : " + lives, 10 + lifeImages[0].getWidth() + 2, 5, Graphics.TOP | Graphics.LEFT);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Input handling
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Clears the key-repeat guard.
     *
     * @param keyCode  the released key's code
     */
    public void keyReleased(int keyCode) {
        // Any release clears the guard, not only the key that set it.
        if (keyBusy == 1) keyBusy = 0;
    }

    /**
     * Handles a key press:
     *   up/2, down/8, left/4, right/6 → movement flags
     *   5 → fire a snowball (in play)
     *   -7 → leave the game screen
     *   -6 → continue after a finished level, or after game over go to the
     *        name form (score qualifies) or the main menu
     *
     * @param keyCode  the pressed key's code
     */
    public void keyPressed(int keyCode) {

        // While keyBusy is 1, every press is ignored, including select.
        if (keyBusy == 0) {

            keyBusy = 1;
            if (keyCode == keyUp || keyCode == Canvas.KEY_NUM2) {

                // Up acts only in canvas state 6. It moves 5px at once, on top of the per-frame
                // move in paintGame, and its floor here is 2 instead of paintGame's 17.
                if (SantaGameCanvas.state == 6) {
                    movingUp = true;
                    movingDown = false;
                    movingLeft = false;
                    movingRight = false;
                    santaY -= 5;

                    if (santaY <= 0) {
                        santaY = 0;
                        santaY += 2;
                    }
                }
            }

            else if (keyCode == keyDown || keyCode == Canvas.KEY_NUM8) {

                movingUp = false;
                movingDown = true;
                movingLeft = false;
                movingRight = false;
                // Unlike up and fire, down is not limited to state 6. It moves 5px at once,
                // and paintGame limits y to 63.
                santaY += 5;
            }

            else if (keyCode == keyLeft || keyCode == Canvas.KEY_NUM4) {

                // Left and right only set flags, and neither waits for state 6. The movement
                // itself happens in paintGame.
                movingUp = false;
                movingDown = false;
                movingRight = false;
                movingLeft = true;
            }

            else if (keyCode == keyRight || keyCode == Canvas.KEY_NUM6) {

                movingUp = false;
                movingDown = false;
                movingLeft = false;
                movingRight = true;
            }

            else if (keyCode == Canvas.KEY_NUM5) {  // fire

                // Firing clears all four direction flags, so Santa stops moving until a direction
                // key is pressed again.
                if (SantaGameCanvas.state == 6) {
                    movingLeft = false;
                    movingRight = false;
                    movingUp = false;
                    movingDown = false;
                    fireSnowball();
                }
            }

            else if (keyCode == -7) {

                // The game state is left as it is. Only the canvas's menuload and state are
                // changed.
                SantaGameCanvas.menuload = true;
                SantaGameCanvas.state  = 7;
            }

            else if (keyCode == keySelect) {

                // This acts on the level card only while lives is not 0, the same test paintGame
                // uses to show the card.
                if (levelComplete && lives != 0) {

                    // Reset the per-level counters and set up the next level, keeping the score
                    soundPlayer.stop();
                    // Resetting firePlays lets the jingle play again on the next card.
                    firePlays     = 0;
                    level++;
                    // Misses, snowballs and bullets are emptied here. setupLevel then rebuilds
                    // every wave the new level uses.
                    missSprites   = new Vector();
                    snowballs     = new Vector();
                    bullets       = new Vector();
                    levelComplete = false;
                    giftCount     = 0;
                    levelBonus    = 0;
                    bonusAwarded  = 0;
                    levelSetting  = 18;
                    // Every level starts with the miss wave.
                    spawnType     = 1;
                    pickupCount   = 0;
                    pickupTimer   = 0;
                    bannerTimer   = 0;
                    setupLevel();
                    // levelTicks is reset after setupLevel, so the life pickup is due 300 frames
                    // into the new level.
                    levelTicks    = 0;
                    showMessage   = false;
                    SantaGameCanvas.state = 1000;
                }

                else if (gameOver) {

                    // byePlays is reset so the goodbye sound can play again on a later game over.
                    soundPlayer.stop();
                    byePlays = 0;

                    // Check if the score qualifies for the hi-score table
                    menuChoice = scoreQualifies();
                    if (menuChoice == 1) {     // qualifies → show name form
                        host.gm.showNameForm();
                    } else if (menuChoice == 0) {     // didn't qualify → main menu
                        SantaGameCanvas.menuload = false;
                        SantaGameCanvas.state  = 2;
                    }
                }
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Hi-score qualification
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Tests whether the current, non-zero score reaches any of the five
     * hi-score table entries.
     *
     * @return 1 if the score can be recorded on the high-score board, else 0
     */
    public int scoreQualifies() {
        // Returns 1 as soon as any entry is at most the score, so a score equal to the lowest
        // entry qualifies, and a score of 0 never does. For example, with entries 500, 300, 200,
        // 100 and 50 and a score of 50, the last entry matches.
        for (int i = 0; i < SantaGameCanvas.maxHighscores; i++) {
            if (SantaGameCanvas.scoreRecord[i] <= score && score != 0) {
                return 1;
            }
        }
        return 0;
    }

}
