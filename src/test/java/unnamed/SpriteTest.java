/*
 * Checks which image regions sprites draw by painting into a Graphics subclass that records each
 * drawRegion call. Each expected array is matched against those records in order.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class SpriteTest {

    // keeps each drawRegion call: source x, y, w, h, transform, destination x, y
    static class Recorder extends Graphics {
        /**
         * Each entry is an int[7] in the order given above; nothing is drawn.
         */
        Vector calls = new Vector();

        public void drawRegion(Image image, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
            calls.addElement(new int[] {sx, sy, w, h, transform, x, y});
        }
    }

    @Test
    public void chestDrawsItsRowFromBoxMfMirroringNegativeParts() {
        Box.recordLength = 5;
        // One five-short record puts chest 0 at 40, 60, so with origin 10, 5 it lands at 30, 55.
        Box.boxData = new short[] {0, 40, 60, 2, 9};
        Box.initBoxes();
        Coords.originX = 10;
        Coords.originY = 5;
        Recorder g = new Recorder();
        Box.boxes[0].paint(g);
        Box.boxes[0].setKind((byte)1);
        Box.boxes[0].paint(g);

        assertEquals(4, g.calls.size());
        // closed: the left half, then the same half mirrored beside it
        assertArrayEquals(new int[] {0, 0, 8, 15, 0, 30, 55}, (int[])g.calls.elementAt(0));
        // Transform 2 is the MIDP mirror, and x 37 is 30 plus 7.
        assertArrayEquals(new int[] {0, 0, 8, 15, 2, 37, 55}, (int[])g.calls.elementAt(1));
        // opened: the lower part only
        assertArrayEquals(new int[] {0, 8, 8, 7, 0, 30, 63}, (int[])g.calls.elementAt(2));
        assertArrayEquals(new int[] {0, 8, 8, 7, 2, 37, 63}, (int[])g.calls.elementAt(3));
    }

    @Test
    public void fighterDrawsTheRowOfItsKind() {
        // Fight images must be loaded before drawSprite.
        Fighter.loadFightImage(0);
        Controller warrior = new Controller();
        warrior.animIndex = 1;
        warrior.setPosition(100, 80);
        warrior.setKind((byte)8);
        Recorder g = new Recorder();
        warrior.drawSprite(g);
        // knocked out: lying down, not standing
        assertArrayEquals(new int[] {0, 0, 32, 16, 0, 84, 64}, (int[])g.calls.elementAt(0));
        assertEquals(0, warrior.getFrameCount());
    }
}
