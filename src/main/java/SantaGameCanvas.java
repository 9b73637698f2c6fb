/*
 * Runs the screens of a small phone game as a state machine keyed on the static int state:
 * loading, title, main and paused menus, controls, credits, gameplay, high scores, a story
 * cutscene and level select. The constructor schedules a RepaintTask every 150 ms and starts a
 * loader thread that reads saved scores and settings, images and tunes, then moves state from 0 to
 * the title. paint draws whichever screen state names, into an offscreen Image when the device
 * does not double-buffer, and the key handlers change state or pass keys to GiftGame during play.
 * Menu selection and a few flags are static fields shared with MenuScreens and GiftGame.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class SantaGameCanvas extends FullCanvas {

    /**
     * Counts level-select paints; "Select" is drawn only when the count is a multiple of 3, so it
     * blinks on one paint in three.
     */
    int blinkTick = 0;
    /**
     * Shared bob direction for the cutscene sprites: true moves a sprite down 6 pixels per frame,
     * false moves it up 3.
     */
    boolean bobbingDown = false;
    /**
     * Extra horizontal spacing added when the three sprites are lined up at frame 171; startGame
     * puts it back to 0.
     */
    int spriteGap = 0;
    /**
     * Device key codes, filled in by the constructor and compared against keyCode in keyPressed.
     */
    public static int keyLeftSoft;
    public static int keyLeft;
    public static int keyRight;
    public static int keyUp;
    public static int keyDown;
    /**
     * Taken once from getWidth and getHeight in the constructor; every layout calculation below
     * uses these.
     */
    static int screenW = 0;
    static int screenH = 0;
    static Image buffer; //For use in non double buffered mode.
    static Image sprites[]; //Temporary store for sprites
    MenuScreens ms; //Instance to out menu screens... pun intended
    GameMidlet gm;
    /**
     * Current screen number. paint and keyPressed read it, and the loader thread writes 1 into it
     * when loading finishes.
     */
    static int state = 0;
    /**
     * Set once play has been paused. Controls, credits and high scores then return to the paused
     * menu (7) instead of the main menu (2).
     */
    static boolean menuload = false;
    /**
     * Set to 1 at the end of a non-gameplay key press that did not return early. Further presses
     * are ignored until keyReleased clears it.
     */
    static int keyDownFlag = 0; //Generic "is key down"
    /**
     * Loader progress: raised four times by the loader thread, and reaching loadFramesTotal moves
     * the game to the title.
     */
    static int loadFrames = 0;
    static int loadFramesTotal = 4;
    HighScoreStore highScores;
    /**
     * Sizes nameRecord and scoreRecord, which the loader allocates before reading the stored
     * scores.
     */
    static int maxHighscores = 5;
    static String[] nameRecord;
    static int[] scoreRecord;
    GiftGame game;
    Thread loadAssets;
    static Sound bg;
    static Sound hall;
    static Sound tune;
    static Sound stage1;
    static Sound stage2;
    static Sound stage3;
    static Image titlePic;
    /**
     * 1 means music on and 0 means off. It is toggled from either menu and saved through
     * saveSettings, and the loader's loadSettings call runs after the constructor sets it to 1.
     */
    static int sound = 0;
    static int spare = 0;
    /**
     * Count how many paints of the new-highscore and highscore screens have restarted their tune;
     * the play is skipped once a count reaches 2.
     */
    static int tunePlays = 0;
    static int hallPlays = 0;
    SoundPlayer sp;
    /**
     * Screen positions of the three cutscene sprites, set by the loader and startGame and moved by
     * drawStoryIntro.
     */
    static int spriteX[] = new int[5];
    static int spriteY[] = new int[5];
    public Timer repaintTimer;
    public RepaintTask repaintTask = new RepaintTask(this);
    /**
     * storyFrame is the cutscene step counter. storyScene records which stopPlayback calls have
     * already run, so each runs once.
     */
    static int storyFrame = 0;
    static int storyScene = 0;
    Snowfall snowfall;

    /**
     * Sets up timing, sound, buffers and key codes, then starts the asset loader. The timer is
     * scheduled first, so the loading screen can repaint while assets arrive.
     */
    public SantaGameCanvas(GameMidlet g) {
        sound = 1;
        repaintTimer = new Timer();
        // No initial delay and a 150 ms period. The cutscene frame timings depend on this rate.
        repaintTimer.schedule(repaintTask, 0, 150);
        sprites = new Image[5];
        sp = new SoundPlayer();
        buffer = null;
        ms = null;
        loadAssets = null;
        titlePic = null;
        bg = null;
        hall = null;
        tune = null;
        stage1 = null;
        stage2 = null;
        stage3 = null;
        sprites[0] = null;
        sprites[1] = null;
        sprites[2] = null;
        gm = g;
        screenW = getWidth();
        screenH = getHeight();
        keyLeftSoft = -6;
        keyLeft = -3;
        keyRight = -4;
        keyUp = -1;
        keyDown = -2;
        highScores = new HighScoreStore(this);

        // An offscreen image is made only when the platform does not double-buffer; paint later
        // tests buffer for null to choose its path.
        if (!isDoubleBuffered()) {
            buffer = Image.createImage(screenW, screenH);
        }
        ms = new MenuScreens(this);
        // Loads resources off the UI thread. Each loadFrames++ followed by repaint lets the
        // loading screen show progress while the remaining work continues.
        loadAssets = new Thread(new Runnable() {

            public void run() {
                try {
                    nameRecord = new String[maxHighscores];
                    loadFrames++;
                    repaint();
                    scoreRecord = new int[maxHighscores];
                    // The arrays must exist before loadHighScores runs.
                    highScores.loadHighScores();
                    highScores.loadSettings();
                    // Each load is skipped when its field is already set, so only missing assets
                    // are read.
                    if (titlePic == null) {
                        titlePic = Image.createImage("/title.png");
                    }
                    loadFrames++;
                    repaint();
                    if (bg == null) {
                        bg = SoundPlayer.loadSound(gm, "/bg.ott");
                    }
                    if (hall == null) {
                        hall = SoundPlayer.loadSound(gm, "/hall.ott");
                    }
                    if (stage1 == null) {
                        stage1 = SoundPlayer.loadSound(gm, "/scene1.ott");
                    }
                    if (stage2 == null) {
                        stage2 = SoundPlayer.loadSound(gm, "/scene2.ott");
                    }
                    loadFrames++;
                    repaint();
                    if (stage3 == null) {
                        stage3 = SoundPlayer.loadSound(gm, "/scene3.ott");
                    }
                    if (tune == null) {
                        tune = SoundPlayer.loadSound(gm, "/hiscore.ott");
                    }
                    if (sprites[0] == null) {
                        sprites[0] = Image.createImage("/witch.png");
                    }
                    if (sprites[1] == null) {
                        sprites[1] = Image.createImage("/evil1.png");
                    }
                    loadFrames++;
                    repaint();
                    if (sprites[2] == null) {
                        sprites[2] = Image.createImage("/evil2.png");
                    }
                    // Starts each sprite one sprite-0 width past the right edge and 30 pixels
                    // above the vertical middle. With screenW 128, screenH 128 and a width of 30,
                    // that gives x 158 and y 34.
                    spriteX[0] = screenW + sprites[0].getWidth();
                    spriteY[0] = screenH / 2 - 30;
                    spriteX[1] = screenW + sprites[0].getWidth();
                    spriteY[1] = screenH / 2 - 30;
                    spriteX[2] = screenW + sprites[0].getWidth();
                    spriteY[2] = screenH / 2 - 30;
                    // Moves to the title only when all four progress steps ran and nothing else
                    // has changed state meanwhile.
                    if (loadFrames >= loadFramesTotal) {
                        if (state == 0) {
                            state = 1;
                        }
                    }
                } catch (Exception exception) {
                }
            }
        }
        );
        loadAssets.start();
        // Snowfall is created after the loader starts, and level select and the cutscene draw it
        // over every frame.
        snowfall = new Snowfall(this);
        snowfall.init();
    }

    /**
     * Draws the screen for the current state. When buffer exists, drawing goes to it and is copied
     * to the real Graphics at the end.
     */
    public void paint(Graphics g) {
        Graphics b = g;
        if (buffer != null) {
            g = buffer.getGraphics();
        }
        switch (state) {

            case 0: //Loading screen
                // Nothing is drawn on the loading screen until MenuScreens reports its own assets
                // ready.
                if (MenuScreens.loaded) {
                    ms.drawLoading(g);
                }
                break;

            case 1: //TITLE
                // The title tune is requested on every title paint while sound is on.
                if (sound == 1) {
                    SoundPlayer.playSound(bg);
                }
                // Drops the loader thread reference once the title is reached, since loading has
                // ended by then.
                if (loadAssets != null) {
                    loadAssets = null;
                }
                drawTitle(g);
                break;

            case 2: //MAIN MENU
                ms.drawMenu(g);
                break;

            case 4: //CONTROLS
                ms.drawControls(g);
                break;

            case 5: //CREDITS
                ms.drawAbout(g);
                break;

            case 6: //GAMEPLAY
                // A game with no lives left is flagged over before the frame is painted, so
                // paintGame sees the flag in the same frame.
                if (game.lives == 0) {
                    GiftGame.gameOver = true;
                }
                game.paintGame(g);
                break;

            case 7: //"PAUSED" MENU
                ms.drawMenu(g);
                break;

            case 9: //HIGHSCORES
                // Restarts the hall music on only the first two paints of this screen. hallPlays
                // is reset when leaving with the soft key.
                if (sound == 1 && hallPlays < 2) {
                    sp.stop();
                    SoundPlayer.playSound(hall);
                    hallPlays++;
                }
                ms.drawHighScores(g);
                break;

            case 10: //NEW HIGHSCORE ACHEIVED
                // Same limit for the new-highscore tune. tunePlays is reset whenever a game or
                // level select starts.
                if (sound == 1 && tunePlays < 2) {
                    sp.stop();
                    SoundPlayer.playSound(tune);
                    tunePlays++;
                }
                break;

            case 999: //STORY SCREEN
                drawStoryIntro(g);
                break;

            case 1000: //LEVEL SELECT
                drawLevelSelect(g);
                break;

            default:

                break;

        }
        // g differs from b only when it was switched to the offscreen buffer, which is then copied
        // to the screen in one draw.
        if (g != b) {
            b.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Shows the level card over the scrolling game background. The gift target is five times the
     * level for levels 1 to 5, so level 3 reads "15 gifts to collect", and any other level shows
     * 0.
     */
    public void drawLevelSelect(Graphics n) {
        n.setColor(0, 0, 125);
        n.fillRect(0, 0, screenW, screenH);
        game.scrollBackground(n);
        n.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        n.setColor(157, 255, 255);
        n.fillRect(15, 28, 90, 30);
        int giftTarget = 0;
        if (GiftGame.level == 1) {
            giftTarget = 5;
        }
        if (GiftGame.level == 2) {
            giftTarget = 10;
        }
        if (GiftGame.level == 3) {
            giftTarget = 15;
        }
        if (GiftGame.level == 4) {
            giftTarget = 20;
        }
        if (GiftGame.level == 5) {
            giftTarget = 25;
        }
        n.setColor(0, 0, 125);
        n.drawString("Level " + GiftGame.level, 60, 30, Graphics.HCENTER | Graphics.TOP);
        n.drawString("" + giftTarget + " gifts to collect.", 60, 45, Graphics.HCENTER | Graphics.TOP);
        if (blinkTick % 3 == 0) {
            n.setColor(255, 0, 0);
            n.drawString("Select", 8, 113, Graphics.TOP | Graphics.LEFT);
        }
        snowfall.draw(n);
        blinkTick++;
    }

    /**
     * Creates a fresh GiftGame and rewinds the cutscene: frame, scene, bob direction and gap go
     * back to their starting values, and each sprite waits one of its own widths past the right
     * edge.
     */
    public void startGame() {
        game = new GiftGame(this);
        storyScene = 0;
        bobbingDown = false;
        storyFrame = 0;
        spriteGap = 0;
        spriteX[0] = screenW + sprites[0].getWidth();
        spriteY[0] = screenH / 2 - 30;
        spriteX[1] = screenW + sprites[1].getWidth();
        spriteY[1] = screenH / 2 - 30;
        spriteX[2] = screenW + sprites[2].getWidth();
        spriteY[2] = screenH / 2 - 30;
    }

    /**
     * Cutscene driven by storyFrame, one step per paint: 1-24 shows the caption card, 26-79 the
     * first boss, 80-124 the second, 125-169 the third, 170-214 all three, and from 215 it moves
     * to level select. At a 150 ms repaint that is about 32 seconds.
     */
    public void drawStoryIntro(Graphics n) {
        // The increment comes before the tests, so the first paint is frame 1. Frame 25 matches no
        // block and shows only the frame, "Skip" and snow.
        storyFrame++;
        n.setColor(0, 0, 125);
        n.fillRect(0, 0, screenW, screenH);
        n.setColor(255, 255, 0);
        n.drawRect(0, 0, 125, 125);
        n.drawRect(2, 2, 122, 122);
        n.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        n.setColor(255, 255, 0);
        if (storyFrame > 0 && storyFrame < 25) {
            n.setColor(157, 255, 255);
            n.fillRect(5, screenH / 2 - 25, 117, 40);
            n.setColor(0, 0, 125);
            n.drawString(" Location Hell.", screenW / 2 - 5, screenH / 2 - 25 + 3, Graphics.HCENTER | Graphics.TOP);
            n.drawString(" Date 24th December.", screenW / 2 - 5, screenH / 2 - 25 + 15, Graphics.HCENTER | Graphics.TOP);
            n.drawString(" Time : 23.00 Hrs.", screenW / 2 - 5, screenH / 2 - 25 + 27, Graphics.HCENTER | Graphics.TOP);
        }
        // Display cutscene of bosses here
        if (storyFrame > 25 && storyFrame < 80) // Display the first boss
        {
            // stage1 is requested on each paint in this range while sound is on.
            if (sound == 1) {
                SoundPlayer.playSound(stage1);
            }
            n.setColor(157, 255, 255);
            n.fillRect(5, screenH / 2 - 25, 117, 50);
            n.setColor(0, 0, 125);
            n.drawImage(sprites[0], spriteX[0], spriteY[0], Graphics.LEFT | Graphics.TOP);
            // Five pixels left per frame, so over the 54 frames of this block the sprite travels
            // 270 pixels.
            spriteX[0] -= 5;

            // Upper turn point is screenH/3 minus the sprite height plus 15. With screenH 128 and
            // height 30 that is 27, so from y 34 the sprite rises 3 a frame to 25, then sinks 6 a
            // frame until y reaches 70.
            if (spriteY[0] <= screenH / 3 - sprites[0].getHeight() + 15) {
                bobbingDown = true;
            } else if (spriteY[0] >= 70) {
                bobbingDown = false;
            }
            if (bobbingDown) {
                spriteY[0] += 6;
            } else {
                spriteY[0] -= 3;
            }
            n.drawString("Bat's wings and rats ", 7, screenH / 2 - 25 + 3, Graphics.LEFT | Graphics.TOP);
            n.drawString("galore, my spells ", 7, screenH / 2 - 25 + 15, Graphics.LEFT | Graphics.TOP);
            n.drawString("don\u2019t work on ", 7, screenH / 2 - 25 + 27, Graphics.LEFT | Graphics.TOP);
            n.drawString("Santa anymore!", 7, screenH / 2 - 25 + 39, Graphics.LEFT | Graphics.TOP);
        }
        if (storyFrame >= 80 && storyFrame < 125) // Display second boss
        {
            // storyScene makes each stopPlayback run once, on entering this block, instead of on
            // every frame.
            if (storyScene == 0) {
                sp.stopPlayback();
                storyScene = 1;
            }
            if (sound == 1) {
                SoundPlayer.playSound(stage3);
            }
            // This block and the later ones clear and reframe the whole screen again before
            // drawing their own sprite and caption box.
            n.setColor(0, 0, 125);
            n.fillRect(0, 0, screenW, screenH);
            n.setColor(255, 255, 0);
            n.drawRect(0, 0, 125, 125);
            n.drawRect(2, 2, 122, 122);
            n.setColor(157, 255, 255);
            n.fillRect(5, screenH / 2 - 25, 117, 50);
            n.setColor(0, 0, 125);
            n.drawImage(sprites[1], spriteX[1], spriteY[1], Graphics.LEFT | Graphics.TOP);
            spriteX[1] -= 5;
            if (spriteY[1] <= screenH / 3 - sprites[1].getHeight() + 15) {
                bobbingDown = true;
            } else if (spriteY[1] >= 70) {
                bobbingDown = false;
            }
            if (bobbingDown) {
                spriteY[1] += 6;
            } else {
                spriteY[1] -= 3;
            }
            n.drawString("Boo hoo hoo!  ", 7, screenH / 2 - 25 + 3, Graphics.LEFT | Graphics.TOP);
            n.drawString("Thanks to him the ", 7, screenH / 2 - 25 + 15, Graphics.LEFT | Graphics.TOP);
            n.drawString("kids have begun to ", 7, screenH / 2 - 25 + 27, Graphics.LEFT | Graphics.TOP);
            n.drawString("love me too!", 7, screenH / 2 - 25 + 39, Graphics.LEFT | Graphics.TOP);
        }
        // Reuses the stage1 tune, and storyScene stays 1 here, so no stopPlayback runs on entering
        // this block.
        if (storyFrame >= 125 && storyFrame < 170) // Display third boss
        {
            if (sound == 1) {
                SoundPlayer.playSound(stage1);
            }
            n.setColor(0, 0, 125);
            n.fillRect(0, 0, screenW, screenH);
            n.setColor(255, 255, 0);
            n.drawRect(0, 0, 125, 125);
            n.drawRect(2, 2, 122, 122);
            n.setColor(157, 255, 255);
            n.fillRect(5, screenH / 2 - 25, 117, 40);
            n.setColor(0, 0, 125);
            n.drawImage(sprites[2], spriteX[2], spriteY[2], Graphics.LEFT | Graphics.TOP);
            spriteX[2] -= 5;
            if (spriteY[2] <= screenH / 3 - sprites[2].getHeight() + 15) {
                bobbingDown = true;
            } else if (spriteY[2] >= 70) {
                bobbingDown = false;
            }
            if (bobbingDown) {
                spriteY[2] += 6;
            } else {
                spriteY[2] -= 3;
            }
            n.drawString("Here\u2019s a master ", 7, screenH / 2 - 25 + 3, Graphics.LEFT | Graphics.TOP);
            n.drawString("plan of mine to get ", 7, screenH / 2 - 25 + 15, Graphics.LEFT | Graphics.TOP);
            n.drawString("Santa back in line.", 7, screenH / 2 - 25 + 27, Graphics.LEFT | Graphics.TOP);
        }
        // storyScene moving from 1 to 2 stops the previous tune once before stage2 starts.
        if (storyFrame >= 170 && storyFrame < 215) // Display all three together
        {
            if (storyScene == 1) {
                sp.stopPlayback();
                storyScene = 2;
            }
            if (sound == 1) {
                SoundPlayer.playSound(stage2);
            }
            if (storyFrame == 171) {
                for (int i = 0; i < 3; i++) {
                    // Runs only on the second frame of this block and places the three sprites in
                    // a row past the right edge. spriteGap is 0 for the first and 30 after, so
                    // with screenW 128 and a sprite width of 30 the x positions are 158, 218 and
                    // 248.
                    spriteX[i] = screenW + (i + 1) * sprites[0].getWidth() + spriteGap;
                    spriteY[i] = screenH / 2 - 30;
                    spriteGap = 30;
                }
            }
            n.setColor(0, 0, 125);
            n.fillRect(0, 0, screenW, screenH);
            n.setColor(255, 255, 0);
            n.drawRect(0, 0, 125, 125);
            n.drawRect(2, 2, 122, 122);
            n.setColor(255, 255, 255);
            n.setColor(157, 255, 255);
            n.fillRect(5, screenH / 2 - 25, 117, 50);
            // One bobbingDown flag serves all three sprites, so a sprite sitting between its
            // limits keeps the direction left by the sprite checked before it.
            for (int i = 0; i < 3; i++) {
                n.drawImage(sprites[i], spriteX[i], spriteY[i], Graphics.LEFT | Graphics.TOP);
                spriteX[i] -= 5;
                if (spriteY[i] <= screenH / 3 - sprites[i].getHeight() + 15) {
                    bobbingDown = true;
                } else if (spriteY[i] >= 70) {
                    bobbingDown = false;
                }
                if (bobbingDown) {
                    spriteY[i] += 6;
                } else {
                    spriteY[i] -= 3;
                }
            }
            n.setColor(0, 0, 125);
            n.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            n.drawString(" Let\u2019s go and fix him", 60, screenH / 2 - 25 + 12, Graphics.HCENTER | Graphics.BOTTOM);
            n.drawString(" fine but watch out ", 60, screenH / 2 - 25 + 24, Graphics.HCENTER | Graphics.BOTTOM);
            n.drawString(" for his", 60, screenH / 2 - 25 + 36, Graphics.HCENTER | Graphics.BOTTOM);
            n.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            n.drawString(" Xmas-chine!", 60, screenH / 2 - 25 + 48, Graphics.HCENTER | Graphics.BOTTOM);
        }

        // The end of the cutscene does what pressing Skip does: stop music, reset and set up the
        // level, show level select and allow the new-highscore tune again.
        if (storyFrame >= 215) {
            sp.stop();
            game.resetGame();
            game.setupLevel();
            state = 1000;
            tunePlays = 0;
        }
        n.setColor(157, 255, 255);
        // "Skip" is drawn on every cutscene frame, including the final one that has already
        // switched to level select.
        n.drawString("Skip", 5, 113, Graphics.TOP | Graphics.LEFT);
        snowfall.draw(n);
    }

    /**
     * Drops MenuScreens' logo image, then draws the title picture over black with a "Select" label
     * near the bottom left.
     */
    public void drawTitle(Graphics g) {
        if (MenuScreens.logo != null) {
            MenuScreens.logo = null;
        }
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenW, screenH);
        g.drawImage(titlePic, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setColor(0, 0, 0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString("Select", 3, screenH - 10, Graphics.TOP | Graphics.LEFT);
        g.setColor(255, 0, 0);
    }

    /**
     * Called when the canvas is hidden: music stops, and a running game is turned into the paused
     * menu with its first item selected.
     */
    public void hideNotify() {
        sp.stopPlayback();
        if (state == 6) {
            menuload = true;
            state = 7;
            MenuScreens.selected = 0;
            repaint();
        }
        repaint();
    }


    /**
     * In gameplay every press goes straight to GiftGame. On other screens a press acts only while
     * keyDownFlag is 0, so holding a key does not repeat.
     */
    protected void keyPressed(int keyCode) {
        if (state == 6) {
            game.keyPressed(keyCode);
        } else {
            if (keyDownFlag == 0) {
                // The '2' and '8' number keys work as up and down alongside the arrow keys.
                if (keyCode == keyUp || keyCode == KEY_NUM2) {
                    // The main menu wraps over six items (0-5) and the paused menu over seven
                    // (0-6), moving past either end to the other.
                    if (state == 2) {
                        if (MenuScreens.selected > 0) {
                            MenuScreens.selected--;
                        } else {
                            MenuScreens.selected = 5;
                        }
                        return;
                    } else if (state == 7) {
                        if (MenuScreens.selected > 0) {
                            MenuScreens.selected--;
                        } else {
                            MenuScreens.selected = 6;
                        }
                        return;
                    }
                } else if (keyCode == keyDown || keyCode == KEY_NUM8) {
                    if (state == 2) {
                        if (MenuScreens.selected < 5) {
                            MenuScreens.selected++;
                        } else {
                            MenuScreens.selected = 0;
                        }
                        return;
                    } else if (state == 7) {
                        if (MenuScreens.selected < 6) {
                            MenuScreens.selected++;
                        } else {
                            MenuScreens.selected = 0;
                        }
                        return;
                    }
                } else if (keyCode == keyLeftSoft) {
                    // Level select leads into play.
                    if (state == 1000) {
                        state = 6;
                        return;
                    } else if (state == 999) {

                        sp.stop();
                        game.resetGame();
                        game.setupLevel();
                        state = 1000;
                        tunePlays = 0;
                        return;
                    } else if (state == 1) {

                        sp.stop();
                        state = 2;
                        return;
                    } else if (state == 2) //options
                    {
                        // Main menu items: 0 new game, 1 controls, 2 high scores, 3 sound toggle,
                        // 4 about, 5 exit. A new game goes through the story screen.
                        switch (MenuScreens.selected) {
                            case 0:
                                startGame();
                                state = 999;
                                tunePlays = 0;
                                break;
                            case 1: //controls
                                state = 4;
                                break;
                            case 2: //hiscore
                                state = 9;
                                break;
                            case 3: //sound on/off
                                // The toggled value is saved right away, so the next start reads
                                // it through loadSettings.
                                if (sound == 0) {
                                    sound = 1;
                                    highScores.saveSettings(1);
                                } else if (sound == 1) {
                                    sound = 0;
                                    highScores.saveSettings(0);
                                }
                                break;
                            case 4: //about
                                state = 5;
                                break;
                            case 5: //exit
                                gm.quit();
                                break;
                        }
                        return;
                    } else if (state == 4) //CONTROLS
                    {
                        // Back goes to the menu that was in use, as chosen by menuload.
                        if (!menuload) {
                            state = 2;
                        } else {
                            state = 7;
                        }
                        return;
                    } else if (state == 5) {
                        if (!menuload) {
                            state = 2;
                        } else {
                            state = 7;
                        }
                        return;
                    } else if (state == 7) {
                        // The paused menu has the main menu's items shifted down by one, with 0
                        // resuming play.
                        switch (MenuScreens.selected) {
                            case 0:
                                state = 6;
                                break;
                            case 1:
                                startGame();
                                state = 999;
                                tunePlays = 0;
                                break;
                            case 2: //controls
                                state = 4;
                                break;
                            case 3: //highscore
                                state = 9;
                                break;
                            case 4: //sound on/off
                                if (sound == 0) {
                                    sound = 1;
                                    highScores.saveSettings(1);
                                } else if (sound == 1) {
                                    sound = 0;
                                    highScores.saveSettings(0);
                                }
                                break;
                            case 5: //about

                                state = 5;

                                break;
                            case 6: //exit
                                gm.quit();
                                break;

                        }
                        return;
                    } else if (state == 9) {
                        if (!menuload) {
                            state = 2;
                        } else {
                            state = 7;
                        }
                        // Stops the hall tune and clears hallPlays so it plays again on the next
                        // visit.
                        sp.stop();
                        hallPlays = 0;
                        return;
                    }
                } else if (keyCode == -7) {
                    if (state == 6) {
                        menuload = true;
                        state = 7;
                    }
                }
                // Reached only when no branch above returned, so unmatched keys also set the flag.
                keyDownFlag = 1;
            }
        }
    }

    /**
     * Gameplay releases go to GiftGame. Elsewhere a release re-arms keyPressed by clearing
     * keyDownFlag.
     */
    protected void keyReleased(int keyCode) {
        if (state == 6) {
            game.keyReleased(keyCode);
        } else {
            if (keyDownFlag == 1) {
                keyDownFlag = 0;
            }
        }
    }

}
