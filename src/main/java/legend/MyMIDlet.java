/*
 * Entry point of the application: the constructor builds one GameCanvas and stores itself in the
 * static instance, and startApp shows that canvas. Pause and destroy do nothing.
 */
package legend;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

public class MyMIDlet extends MIDlet {

    private GameCanvas mainCanvas;
    public static MyMIDlet instance;

    public MyMIDlet() {
        mainCanvas = new GameCanvas();
        instance = this;
    }

	public void startApp() {
		Display.getDisplay(this).setCurrent(mainCanvas);
	}

	public void pauseApp() { }

	public void destroyApp(boolean unconditional) { }
}
