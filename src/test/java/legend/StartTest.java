/*
 * Boots the MIDlet headless in MicroEmulator with in-memory record stores, waits for the game
 * canvas to be shown, and then drives it through reflection because its classes are loaded by the
 * emulator's class loader. It presses right, waits for the canvas's own loop to move the hero,
 * releases the key, and paints into an offscreen image to check the hero's colour.
 */
package legend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The MIDlet started by MicroEmulator as a player starts it; the game's classes live in the
 * emulator's own class loader, so they are reached by reflection.
 */
public class StartTest {

    @Test
    public void midletShowsTheCanvasWhoseLoopAnswersKeysAndPaints() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "legend.MyMIDlet"});
        Displayable canvas = null;
        // Polls at most 100 times, 50 ms apart, so it waits about five seconds.
        for (int i = 0; i < 100 && (canvas == null || !canvas.isShown()); i++) {
            Thread.sleep(50);
            canvas = Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
        }
        assertEquals("unnamed.GameCanvas", canvas.getClass().getName());
        assertTrue(canvas.isShown());
        assertEquals(220, canvas.getHeight());   // full screen

        Field heroX = field(canvas, "heroX");
        Field heroY = field(canvas, "heroY");
        // heroX and heroY are static, so getInt is called with null.
        int x = heroX.getInt(null);
        Method keyPressed = method(canvas, "keyPressed", int.class);
        keyPressed.invoke(canvas, Canvas.KEY_NUM6);
        // The loop thread moves the hero, not this test, so the test waits up to two seconds for
        // the change.
        for (int i = 0; i < 40 && heroX.getInt(null) == x; i++) {
            Thread.sleep(50);
        }
        method(canvas, "keyReleased", int.class).invoke(canvas, Canvas.KEY_NUM6);
        assertTrue("the loop moves the hero", heroX.getInt(null) > x);

        Thread.sleep(300);
        Image screen = Image.createImage(176, 220);
        method(canvas, "paint", Graphics.class).invoke(canvas, screen.getGraphics());
        int[] pixel = new int[1];
        // Samples the middle of the 12×16 hero rectangle; the mask drops the alpha byte.
        screen.getRGB(pixel, 0, 1, heroX.getInt(null) + 6, heroY.getInt(null) + 8, 1, 1);
        assertEquals("the hero's placeholder", 0xf0c080, pixel[0] & 0xffffff);
    }

    private static Field field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static Method method(Object o, String name, Class<?> type) throws Exception {
        Method m = o.getClass().getDeclaredMethod(name, type);
        m.setAccessible(true);
        return m;
    }
}
