/*
 * One spark's position, velocity and color; aimAt or setVelocity sets the velocity, and move steps
 * the position by it.
 */
package com.galvanor.launcher.fireworks.dot;

/**
 *
 * 说明:                   烟花的小点
 */
public class LittleDot {
	int x = 0;
	int y = 0;
	int velocityX = 0;
	int velocityY = 0;
	int color = 0;
	public LittleDot(int x, int y, int color) {
		super();
		this.x = x;
		this.y = y;
		this.color = color;
	}

	/**
	 * Positive components above 3 shrink by 2 per call (9, 7, 5, 3, then holds); components of 3
	 * or less are never changed here.
	 */
	public void move() {
		x = x + velocityX;
		y = y + velocityY;
		if (velocityX > 3) {
			velocityX = velocityX - 2;
		}
		if (velocityY > 3) {
			velocityY = velocityY - 2;
		}
	}

	/**
	 * 瞄准一个位置，按速度设置移动方向
	 */
	public void aimAt(int speed, int aimX, int aimY) {
		// Each axis gets speed times its share of the distance plus 0 to 9 at random, then a sign
		// pointing away from the aim point, so x below aimX gives a negative x velocity.
		double distance = Math.hypot(Math.abs(y * 1.0 - aimY),
				Math.abs(x * 1.0 - aimX));
		this.velocityX = (int) (Math.abs(x * 1.0 - aimX) / distance * speed)
				+ (int) (Math.random() * 10);
		this.velocityY = (int) (Math.abs(y * 1.0 - aimY) / distance * speed)
				+ (int) (Math.random() * 10);
		if (x < aimX) {
			this.velocityX = this.velocityX * (-1);
		}
		if (y < aimY) {
			this.velocityY = this.velocityY * (-1);
		}
	}

	public void setVelocity(int vX, int vY) {
		this.velocityX = vX;
		this.velocityY = vY;
	}
}
