/*
 * Screen flash overlay for a 176 by 208 screen. start arms it for 50 calls of draw. Each draw may
 * flash the whole screen pale blue and may draw three new jagged lines, then counts the timer
 * down. The lines are random walks down the rows: one main line and two branches that split from
 * it at random rows and end partway down.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * 闪屏特效
 * 随机闪亮屏幕并绘制三条折线
 */
public final class TerrainEffect {
    private static final Random random = new Random();
    
    private static int width = 176;
    private static int height = 208;
    /**
     * One x value per row. -1 marks a row where the line is absent, and the range check when
     * drawing skips it.
     */
    private static int[] leftEdge;
    private static int[] midEdge;
    private static int[] rightEdge;
    
    static boolean isActive;     // 效果是否激活
    /**
     * Number of draw calls left before the effect turns itself off.
     */
    private static int lifeTimer;      // 效果持续时间
    static void start() { // 准备运行特效
        isActive = true;
        lifeTimer = 50;   // 特效持续帧数
    }

    static void draw(Graphics g) {
        if (TerrainEffect.isActive) {
            g.setClip(0, 0, width, height);

            int j1;
            // About 12 in 100 calls flash the screen. Blue is 255, and red and green share one
            // value from 192 to 255.
            if ((j1 = Math.abs(random.nextInt() % 100)) < 12) {
                j1 = Math.abs(random.nextInt() % 64) + 192;
                g.setColor(j1, j1, 255);
                g.fillRect(0, 0, width, height);
            }

            // Regenerate the lines about half of the time
            if ((j1 = Math.abs(random.nextInt() % 100)) < 50) {
                // Initialize screen dimensions
                width = 176;
                height = 208;
                
                // Initialize arrays
                leftEdge = new int[height];
                midEdge = new int[height];
                rightEdge = new int[height];
                
                // Initialize edge positions
                leftEdge[0] = Math.abs(random.nextInt() % width);
                // All three lines start on row 0 at the same random x from 0 to 175.
                midEdge[0] = leftEdge[0];
                rightEdge[0] = leftEdge[0];
                
                // Pick branch start and end rows
                j1 = Math.abs(random.nextInt() % (height - 2)) + 2;
                // Branch start rows fall in 2 to 207, so i - 2 in the walks below never goes
                // negative. Each branch then runs 1 to 104 rows before it is cut, e.g. a start of
                // 100 and a draw of 60 give an end of 131.
                int rightStart = Math.abs(random.nextInt() % (height - 2)) + 2;
                int midEnd = j1 + (Math.abs(random.nextInt() % height) >> 1) + 1;
                int rightEnd = rightStart + (Math.abs(random.nextInt() % height) >> 1) + 1;
                
                // Generate left edge
                for (int i = 1; i < height; i++) {
                    // Main line: each row steps right with chance 4 in 10 (values 6 to 9) and left
                    // otherwise.
                    leftEdge[i] = leftEdge[i - 1] + (Math.abs(random.nextInt() % 10) > 5 ? 1 : -1);
                    midEdge[i] = -1;
                    rightEdge[i] = -1;
                }
                
                // Generate middle edge
                midEdge[j1] = leftEdge[j1];
                // After a step left, a branch keeps going left with chance 4 in 10 and holds
                // otherwise; in all other cases it steps right with chance 6 in 10 or holds. The
                // first step compares against row start - 1, which still holds -1, so it takes the
                // right-leaning rule unless the start x is below -1.
                for (int i = j1 + 1; i < height; i++) {
                    if (midEdge[i - 2] > midEdge[i - 1]) {
                        midEdge[i] = midEdge[i - 1] + (Math.abs(random.nextInt() % 10) > 5 ? -1 : 0);
                        continue;
                    }
                    midEdge[i] = midEdge[i - 1] + (Math.abs(random.nextInt() % 10) > 5 ? 0 : 1);
                }
                
                // Generate right edge
                rightEdge[rightStart] = leftEdge[rightStart];
                for (int i = rightStart + 1; i < height; i++) {
                    if (rightEdge[i - 2] > rightEdge[i - 1]) {
                        rightEdge[i] = rightEdge[i - 1] + (Math.abs(random.nextInt() % 10) > 5 ? -1 : 0);
                        continue;
                    }
                    rightEdge[i] = rightEdge[i - 1] + (Math.abs(random.nextInt() % 10) > 5 ? 0 : 1);
                }
                
                // Cut the branches
                for (int i = midEnd; i < height; i++) {
                    // If the end row is past the last row, nothing is cut.
                    midEdge[i] = -1;
                }
                for (int i = rightEnd; i < height; i++) {
                    rightEdge[i] = -1;
                }

                // Draw the lines

                for (int i = 1; i < height; i++) {
                    // Lines are drawn only on calls that regenerate them. Only x from 2 to 173 is
                    // drawn, keeping both side pixels inside the 176-wide screen; each point is a
                    // white pixel between two pale blue ones.
                    if (leftEdge[i] >= 2 && leftEdge[i] < width - 2) {
                        g.setColor(0x90f0ff);
                        g.drawLine(leftEdge[i] - 1, i, leftEdge[i] - 1, i);
                        g.drawLine(leftEdge[i] + 1, i, leftEdge[i] + 1, i);
                        g.setColor(-1);
                        g.drawLine(leftEdge[i], i, leftEdge[i], i);
                    }
                    if (midEdge[i] >= 2 && midEdge[i] < width - 2) {
                        g.setColor(0x90f0ff);
                        g.drawLine(midEdge[i] - 1, i, midEdge[i] - 1, i);
                        g.drawLine(midEdge[i] + 1, i, midEdge[i] + 1, i);
                        g.setColor(-1);
                        g.drawLine(midEdge[i], i, midEdge[i], i);
                    }
                    if (rightEdge[i] >= 2 && rightEdge[i] < width - 2) {
                        g.setColor(0x90f0ff);
                        g.drawLine(rightEdge[i] - 1, i, rightEdge[i] - 1, i);
                        g.drawLine(rightEdge[i] + 1, i, rightEdge[i] + 1, i);
                        g.setColor(-1);
                        g.drawLine(rightEdge[i], i, rightEdge[i], i);
                    }
                }
            }

            // Update effect timer
            lifeTimer--;
            // Example: after start, the 50th draw takes the timer from 1 to 0 and turns the effect
            // off.
            if (lifeTimer <= 0) { // Effect finished?
                lifeTimer = 0;
                isActive = false;
            }
        }
    }
}
