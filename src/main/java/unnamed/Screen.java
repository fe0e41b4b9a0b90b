/*
 * Shakes the view through Utils.translate and keeps the applied offset in shakeX, so reset and the
 * final update can take it back.
 */
package unnamed;

/**
 * 震屏：几帧里左右晃动视图原点
 */
public final class Screen {

    private static int shakeTimer;
    private static int shakeX;

    static void shake() {
        shakeTimer = 8;
    }

    // 视图放回原处
    static void reset() {
        Utils.translate(-shakeX, 0);
        shakeX = 0;
        shakeTimer = 0;
    }

    // 每帧调用一次
    static void update() {
        if (shakeTimer > 0) {
            shakeTimer--;
            // Over 8 frames the offset alternates -3 and +3, and it is 0 on the last frame.
            int d = shakeTimer == 0 ? 0 : ((shakeTimer & 1) == 0 ? 3 : -3);
            Utils.translate(d - shakeX, 0);
            shakeX = d;
        }
    }
}
