/*
 * Checks the map scene by driving a fresh GameCanvas only through key presses and ticks, under
 * HostRunner so the game finds its resources as it does on the emulator. Results are read from
 * static fields of Box, Rewards and GameCanvas, while each test builds its own canvas.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class MapTest {

    private GameCanvas canvas;

    @Before
    public void start() {
        canvas = new GameCanvas();
    }

    /**
     * Holding the key for a number of ticks makes the distance walked grow with steps; releasing
     * afterwards keeps the key from carrying into the next move.
     */
    private void walk(int key, int steps) {
        canvas.keyPressed(key);
        for (int i = 0; i < steps; i++) {
            canvas.tick();
        }
        canvas.keyReleased(key);
    }

    /**
     * A single tick between press and release means the game sees the key held for exactly one
     * update.
     */
    private void press(int key) {
        canvas.keyPressed(key);
        canvas.tick();
        canvas.keyReleased(key);
    }

    @Test
    public void fireAtChestsGrantsItemAndMoneyAndTheyStayOpen() {
        walk(Canvas.KEY_NUM4, 10);
        walk(Canvas.KEY_NUM2, 12);
        // The two walks place the player beside a closed chest, which must raise the balloon
        // before fire is pressed.
        assertTrue("the balloon is up at a closed chest", Box.hasUnopenedBox());
        press(Canvas.KEY_NUM5);
        // Firing at that chest switches the scene from 0 to 13, adds one item whose first field is
        // 2, and sets the chest's kind to 1.
        assertEquals(13, GameCanvas.sceneType);
        assertEquals(1, Rewards.bag.size());
        assertEquals(2, ((int[])Rewards.bag.elementAt(0))[0]);
        assertEquals(1, Box.boxes[0].kind);
        // Painting while the reward scene is up checks that it draws without error on a 176 by 220
        // image.
        canvas.paint(Image.createImage(176, 220).getGraphics());
        press(Canvas.KEY_NUM4);
        assertFalse(Box.hasNewItem);
        assertEquals(0, GameCanvas.sceneType);

        // Entering the map again must keep chest 0 opened and chest 2 closed.
        GameCanvas.enterMap();
        assertEquals("opened stays open", 1, Box.boxes[0].kind);
        assertEquals(0, Box.boxes[2].kind);
        walk(Canvas.KEY_NUM6, 3);
        walk(Canvas.KEY_NUM8, 26);
        // This chest gives 500 money and no item, so the bag still holds one entry.
        press(Canvas.KEY_NUM5);
        assertEquals(500, Rewards.money);
        assertEquals(1, Rewards.bag.size());
        canvas.paint(Image.createImage(176, 220).getGraphics());
    }

    @Test
    public void fireAwayFromChestsOpensNothing() {
        // The state is saved first so the test can show that firing changed none of it.
        int money = Rewards.money;
        int items = Rewards.bag.size();
        byte[] kinds = new byte[Box.boxes.length];
        for (int i = 0; i < kinds.length; i++) {
            kinds[i] = Box.boxes[i].kind;
        }
        assertFalse(Box.hasUnopenedBox());
        press(Canvas.KEY_NUM5);
        assertEquals(0, GameCanvas.sceneType);
        assertEquals(money, Rewards.money);
        assertEquals(items, Rewards.bag.size());
        for (int i = 0; i < kinds.length; i++) {
            assertEquals(kinds[i], Box.boxes[i].kind);
        }
    }

    @Test
    public void balloonLoopsOrHoldsByKind() {
        Balloon balloon = new Balloon();
        balloon.setKind((byte)0);
        int last = balloon.getFrameCount();
        // Three full rounds of frames for kind 0 must end back on frame 0.
        for (int i = 0; i < 3 * (last + 1); i++) {
            balloon.updateState();
        }
        assertEquals("kind 0 wraps round", 0, balloon.frame);
        balloon.setKind((byte)1);
        // With kind 1 the frame stops at the last one instead of wrapping.
        for (int i = 0; i < 6 * (last + 1); i++) {
            balloon.updateState();
        }
        assertEquals("kind 1 holds its last frame", last, balloon.frame);
    }
}
