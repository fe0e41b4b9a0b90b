/*
 * Converts world coordinates to screen ones by subtracting a shared view origin that
 * Utils.translate moves, and draws frames tiled along one row.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 视图原点：世界坐标 = 屏幕坐标 + 原点
 */
public final class Coords {

    static int originX;
    static int originY;

    static int toScreenX(int x) {
        return x - originX;
    }

    static int toScreenY(int y) {
        return y - originY;
    }

    /**
     * 宽 w 的框：图像横排三块 tileW x tileH（左端、中间、右端），中间块铺满
     */
    static void drawFrame(Graphics g, int x, int y, int tileW, int tileH, int w, Image image) {
        for (int i = 0; i < w; i += tileW) {
            // With tileW 8 and w 20 the pieces are left at 0, middle at 8 (8 + 8 < 20) and right
            // at 16, cut to 4 wide.
            int sx = i == 0 ? 0 : (i + tileW >= w ? tileW * 2 : tileW);
            g.drawRegion(image, sx, 0, Math.min(tileW, w - i), tileH, 0, x + i, y, Graphics.LEFT | Graphics.TOP);
        }
    }
}
