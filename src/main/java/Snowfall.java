/*
 * Animates two layers of falling white dots on the game canvas. init must run before draw, because
 * it creates the Random and the position arrays that draw reads. Each draw call paints every
 * active dot, moves it, wraps it around the screen, then picks the wind and fall speed for the
 * next call. run only sleeps in a loop and moves nothing.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

class Snowfall implements Runnable {

	Thread thread;

	static int frame;
	static int[] particleX;
	static int[] particleY;
	static int[] starX;
	static int[] starY;

	static int particleCount;

	Random random;
	static int windDrift;
	static int fallSpeed;
	static int sleepMs;
	static int ticks;

	SantaGameCanvas game;

	public Snowfall(SantaGameCanvas game) {
		ticks = 0;
		this.game = game;
	}

	public void init() {
		random = new Random();
		particleCount = 70;
		sleepMs = 5;
		particleX = new int[particleCount];
		particleY = new int[particleCount];
		starX = new int[particleCount];
		starY = new int[particleCount];
		for (int i = 0; i < particleCount; i++) {
			// Random.nextInt() % n can be negative, so with a screen width of 176 the random term
			// lies in -87..87 and the start x lies in 1..175.
			particleX[i] = (random.nextInt() % (game.screenW / 2))
					+ game.screenW / 2;
			starX[i] = (random.nextInt() % (game.screenW / 3))
					+ game.screenW / 3;

			particleY[i] = (random.nextInt() % (game.screenH / 2))
					+ game.screenH / 2;
			starY[i] = (random.nextInt() % (game.screenH / 3))
					+ game.screenH / 3;
		}
		frame = 0;
	}

	public void run() {
		while (thread != null) {
			try {
				Thread.sleep(sleepMs);
			} catch (InterruptedException ex) {
				return;
			}
		}
	}

	public void draw(Graphics g) {
		g.setColor(255, 255, 255);
		// Only the first particleCount / 2 entries of each array are drawn and moved.
		for (int i = 0; i < particleCount / 2; i++) {
			g.fillArc(particleX[i], particleY[i], 2, 2, 0, 360);
			particleX[i] += (random.nextInt() % 2 + windDrift);
			// The random term is in -5..5, so after +5, /5 and +1 each dot drops 1 to 3 pixels.
			particleY[i] += ((random.nextInt() % 6 + 5) / 5) + 1;

			if (particleX[i] >= game.screenW)
				particleX[i] = 0;
			if (particleX[i] < 0)
				particleX[i] = game.screenW - 1;

			if ((particleY[i] >= game.screenH) || (particleY[i] < 0)) {
				particleX[i] = Math.abs(random.nextInt() % game.screenW);
				particleY[i] = 0;
			}

		}
		for (int i = 0; i < particleCount / 2; i++) {
			g.fillArc(starX[i], starY[i], 1, 1, 0, 360);
			starX[i] += (random.nextInt() % 5);
			// The >>> 1 clears the sign bit, so each dot drops fallSpeed plus 0..11 pixels.
			starY[i] += (random.nextInt() >>> 1) % 12 + fallSpeed;

			if (starX[i] >= game.screenW)
				starX[i] = 0;
			if (starX[i] < 0)
				starX[i] = game.screenW - 1;

			if ((starY[i] >= game.screenH) || (starY[i] < 0)) {
				starX[i] = Math.abs(random.nextInt() % game.screenW);
				starY[i] = 0;
			}

		}

		// The >> 1 keeps the sign, so the remainder is -2..2 and one case always matches.
		// windDrift moves only the first layer and fallSpeed only the second.
		switch ((random.nextInt() >> 1) % 3) {
		case -2:
			windDrift = -2;
			fallSpeed = 6;
			break;
		case -1:
			windDrift = -1;
			fallSpeed = 4;
			break;
		case 0:
			windDrift = 0;
			fallSpeed = 8;
			break;
		case 1:
			windDrift = 1;
			fallSpeed = 4;
			break;
		case 2:
			windDrift = 2;
			fallSpeed = 6;
			break;
		}
	}

}
