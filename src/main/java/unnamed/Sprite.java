/*
 * Base for drawable, animated objects. Subclasses supply the frame tables and the image, and
 * drawSprite turns kind and animIndex into a link id, then draws each (part, dx, dy) triple as an
 * image region offset from x, y through the view origin. updateState moves frame forward after
 * frameDelay extra ticks and wraps to 0 once frame passes getFrameCount, and setKind restarts the
 * animation at frame 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 精灵基类：位置、帧动画，按 .mf 帧数据绘制
 */
public abstract class Sprite {

    int x;
    int y;
    int width;
    int height;
    int frame;
    int frameDelay;
    int frameTimer;
    int animIndex;
    int offset;
    int dx;
    int dy;
    byte kind;
    byte imageId;
    short id;
    boolean active;
    boolean running;

    static GameCanvas canvas;

    // 第 row 行当前帧的连接编号（从 1 起，0 表示不画）
    abstract short getFrameByte(int row);

    // 连接编号 id 的 (部件编号, dx, dy) 三元组
    abstract short[] getFrameLinks(int id);

    // 部件在图像中的区域 (sx, sy, w, h)
    abstract short[] getFrameQuad(int id);

    abstract Image getFrameImage();

    abstract int getOffset(int kind);

    public abstract int getFrameCount();

    /**
     * 画当前帧：负的部件编号水平镜像
     */
    void drawSprite(Graphics g) {
        int link = getFrameByte(getOffset(kind) + animIndex);
        if (link == 0) {
            return;
        }
        short[] parts = getFrameLinks(link);
        // Because of i + 2 < length, an incomplete triple at the end of the array is ignored.
        for (int i = 0; i + 2 < parts.length; i += 3) {
            short[] quad = getFrameQuad(parts[i]);
            g.drawRegion(getFrameImage(), quad[0], quad[1], quad[2], quad[3],
                    parts[i] < 0 ? javax.microedition.lcdui.game.Sprite.TRANS_MIRROR : javax.microedition.lcdui.game.Sprite.TRANS_NONE,
                    Coords.toScreenX(x + parts[i + 1]), Coords.toScreenY(y + parts[i + 2]), Graphics.LEFT | Graphics.TOP);
        }
    }

    // 计时走完才换下一帧（不回绕）
    void advanceFrame() {
        // With frameDelay 2, each frame lasts three calls.
        if (frameTimer > 0) {
            frameTimer--;
        } else {
            frame++;
            frameTimer = frameDelay;
        }
    }

    void updateState() {
        advanceFrame();
        // frame can equal getFrameCount for one step before it wraps; GameCanvas relies on that
        // step to detect the end of a hurt or cast animation.
        if (frame > getFrameCount()) {
            frame = 0;
        }
    }

    void updateSprite() {
        x += dx;
        y += dy;
    }

    public void setKind(byte k) {
        kind = k;
        frame = 0;
    }
}
