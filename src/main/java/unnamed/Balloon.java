/*
 * Animated balloon sprite whose frames come from one shared image and one shared frame file, read
 * from balloon.mf by the first construction. setKind picks an animation row and restarts it, and
 * updateState steps the frame and then either loops or holds on the last frame. The frame
 * accessors turn a part number and the current frame into image regions and link lists.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class Balloon extends Sprite {

    /**
     * Reassigned by every constructor call, so all balloons draw from the most recently loaded
     * image.
     */
    private static Image balloonImage;

    // Balloon frame data
    private static short[] balloonFrameShorts;
    /**
     * Link lists are 1-based: getFrameLinks(1) returns row 0.
     */
    private static short[][] balloonFrameLinks;
    private static byte[][] balloonFrameBytes;

    public Balloon() {
        // Load the balloon image
        balloonImage = Utils.loadImage(3, "balloon");

        // Load the balloon frame data
        loadBalloonData();

        this.active = false;
        this.frameDelay = 2;
        this.width = 20;
        this.height = 16;
    }

    public final void setKind(byte b) {
        this.kind = b;
        this.frameTimer = 2;
        this.frame = 0;
    }

    /**
     * Kinds 1, 2, 6 and 7 play once and stay on their last frame. Every other kind wraps back to
     * frame 0 after passing the last one.
     */
    final void updateState() {
        this.advanceFrame();
        if (this.frame > this.getFrameCount()) {
            if (this.kind != 1 && this.kind != 2 && this.kind != 6 && this.kind != 7) {
                this.frame = 0;
            } else {
                this.frame = this.getFrameCount();
            }
        }
    }

    /**
     * The file holds, in order, the region shorts, the link table and the frame-byte table; an
     * exception is printed and not rethrown.
     */
    private static void loadBalloonData() { // Loads the balloon frame data once
        DataInputStream dis = null;
        try {
            // Because the guard tests only the shorts, a read that fails after the shorts were
            // stored still returns here on later calls.
            if (balloonFrameShorts != null) {
                return;
            }

            dis = new DataInputStream("".getClass().getResourceAsStream("/res/data/balloon.mf"));

            balloonFrameShorts = Utils.readShorts(dis);

            balloonFrameLinks = Utils.readShortTable(dis);

            balloonFrameBytes = Utils.readByteTable(dis);
            dis.close();

            System.gc();
            System.out.println("readBalloonFile OK");
        } catch (Exception ex) {
            System.out.println(" read head file er : " + ex);
        }
    }

    final int getOffset(int i) {
        return i;
    }

    public final int getFrameCount() {
        // Row kind + animIndex; the row length minus 1 is the last valid frame index, e.g. a row
        // of 6 bytes gives 5.
        return balloonFrameBytes[kind + animIndex].length - 1;
    }

    final short getFrameByte(int i) {
        return (short)balloonFrameBytes[i][this.frame];
    }

    final Image getFrameImage() {
        return balloonImage;
    }

    final short[] getFrameQuad(int i) {
        short[] quad = new short[4];
        // Part numbers are 1-based and may be negative, so 3 and -3 both select region 2, whose
        // four shorts sit at indices 8 to 11.
        i = Math.abs(i) - 1;

        for (int j = 0; j < quad.length; ++j) {
            quad[j] = balloonFrameShorts[(i << 2) + j];
        }

        return quad;
    }

    final short[] getFrameLinks(int i) {
        return balloonFrameLinks[i - 1];
    }


}
