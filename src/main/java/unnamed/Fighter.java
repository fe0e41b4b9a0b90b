/*
 * Combat sprite for battle characters. Per-fighter stats and timers are instance fields, while
 * selection, facing, attack and target state are static and shared by all fighters. Graphics sit
 * in 17 cache slots: loadFightImage fills a slot on demand with an image and its .mf frame file,
 * and clearFightData empties all of them. chargeEnergy is the per-tick action-gauge update, and
 * the frame accessors map a part number and the current frame onto the cached tables.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Fighter extends Sprite {

    // Fight mode image data
    static Image[] fightImages;
    /**
     * Parallel caches indexed by image id 0 to 16, allocated in the static block at the end.
     */
    private static short[][] fightCoords;
    private static short[][][] fightLinks;
    private static byte[][][] fightFrames;

    int skillPoints;
    int maxSkillPoints;
    int cooldown;
    int moveSpeed;
    int attackRange;
    int life;
    int damage;
    int maxLife;
    static  int score;
    int stunTime;
    int freezeTime;

    static boolean isFacingLeft;
    static boolean isAttacking;
    static int selectedIndex;  // index of the selected enemy
    static int lastIndex;
    static byte currentAnim;
    static int targetIndex;

    static Vector activeFighters = new Vector();

    static boolean isGameOver;
    static int comboCount;
    
    // 移动和状态相关字段
    boolean canMoveLeft;
    int leftLimit;
    boolean canMoveRight;
    int rightLimit;
    boolean isStunned;
    int stunCounter;
    boolean isJumping;
    int jumpCounter;
    
    int energy;
    int startX;     // 初始X坐标
    int startY;     // 初始Y坐标

    int gravity;
    int jumpPower;
    int knockback;
    
    int speedX;
    int speedY;
    int ammo;
    int actionCounter;
    
    static int baseDamage = 100;

    /**
     * Loads only when the image slot is empty, so repeated calls do nothing until clearFightData
     * runs.
     */
    static void loadFightImage(int i) { // 加载图片数据
        if (fightImages[i] == null) {
            fightImages[i] = Utils.loadImage(0, "f" + i);
            loadFightData(i);
        }
    }

    static void clearFightData() { // 清除战斗数据
        for (int i = 0; i < 17; i++) {
            fightImages[i] = null;
            fightCoords[i] = null;
            fightLinks[i] = null;
            fightFrames[i] = null;
        }
    }

    public final void setPosition(int x, int y) { // 设置运动位置
        this.x = x;
        this.y = y;
    }

    /**
     * While nothing is busy and the fighter is not stunned, energy grows by gravity plus
     * Utils.randomRange(-1, 1) and is clamped to 136, and the jump and movement timers count down.
     * It returns true only when the gauge was already full on entry. For example, energy 130 with
     * gravity 8 and a step of 1 gives 139, which is clamped to 136 and returns false; the next
     * call returns true. While busy or stunned, only the stun counter drains by gravity.
     */
    public final boolean chargeEnergy(int y) { // 行动槽增长
        if (!GameCanvas.anyBusy() && !isStunned) {
            if (this.energy < 136) {
                this.energy += this.gravity +  Utils.randomRange(-1, 1);
                if (this.energy > 136) {
                    this.energy = 136;
                }

                // 更新跳跃计时器
                this.jumpCounter -= 4;
                if (this.jumpCounter < 0) {
                    this.isJumping = false;
                }

                // 更新移动范围限制
                this.leftLimit -= this.moveSpeed;
                if (this.leftLimit < 0) {
                    this.canMoveLeft = false;
                }

                this.rightLimit -= this.moveSpeed;
                if (this.rightLimit < 0) {
                    this.canMoveRight = false;
                }
                return false;
            } else {
                return true;
            }
        }
        // 更新眩晕计时器
        this.stunCounter -= this.gravity;
        if (this.stunCounter < 0) {
            this.isStunned = false;
        }
        return false;
    }

    /**
     * 根据距离更新攻击和朝向标志
     */
    static void updateFlags(int step, int i, int i2, int j) {
        // Example: i2 100 and j 20 give a distance of 0, raised to the minimum of 5, so any step
        // of 6 or more faces left.
        isAttacking = (step <= i);

        int distance = j - i2 + 80;
        if(distance < 5) distance = 5;
        if (step > distance) isFacingLeft = true;
        else isFacingLeft = false;
    }

    // X coordinate left of the target warrior
    public static int getEdgeX() {
        // Example: a target at x 120 with width 30 gives 80.
        return GameCanvas.warriors[targetIndex].x - GameCanvas.warriors[targetIndex].width - 10;
    }

    // Draw a framed panel
    public static void drawPanel(Graphics graphics, int x, int y, int w, Image image) {
        // Passes x, w and image to Coords.drawFrame along with the fixed values 5, 20 and 18.
        Coords.drawFrame(graphics, x, 5, 20, 18, w, image);
    }

    final void drawAt(int x, int y) { // 精确设定当前控制对象的参考像素坐标
        // Utils.translate gets the offset from this fighter's position to (x, y): moving from (50,
        // 60) to (70, 40) passes (20, -20).
        Utils.translate(x - this.x, y - this.y);
    }
    
    /**
     * File layout: a short count and that many shorts; a byte count of link lists, each with a
     * short length and then its shorts; and a byte count of frame rows, each with a byte length
     * and then its bytes. A read error is printed and leaves the later tables of that slot null.
     */
    private static void loadFightData(int i) { // 加载角色坐标数据
        DataInputStream dis = new DataInputStream("".getClass().getResourceAsStream("/res/fighter/"+i+".mf"));

        try {
            fightCoords[i] = new short[dis.readShort()];

            for (int j = 0; j < fightCoords[i].length; j++) {
                fightCoords[i][j] = dis.readShort();
            }

            fightLinks[i] = new short[dis.readByte()][];

            for (int j = 0; j < fightLinks[i].length; j++) {
                fightLinks[i][j] = new short[dis.readShort()];

                for (int k = 0; k < fightLinks[i][j].length; k++) {
                    fightLinks[i][j][k] = dis.readShort();
                }
            }

            fightFrames[i] = new byte[dis.readByte()][];

            for (int j = 0; j < fightFrames[i].length; j++) {
                fightFrames[i][j] = new byte[dis.readByte()];

                for (int k = 0; k < fightFrames[i][j].length; k++) {
                    fightFrames[i][j][k] = dis.readByte();
                }
            }

            dis.close();
            System.gc();

        } catch (IOException ex) {

            System.out.println("readFightImgData ex = " + ex);
        }
    }

    final int getFacing() { // 检查方向
        // Returns 1 only for animation index 2, and 0 for every other index.
        return animIndex == 2 ? 1 : 0;
    }

    final short getFrameByte(int i) {
        return (short)fightFrames[this.imageId][i][this.frame];
    }

    final short[] getFrameLinks(int i) {
        return fightLinks[this.imageId][i - 1];
    }

    final short[] getFrameQuad(int i) {
        i = Math.abs(i) - 1;
        short[] quad = new short[4];

        for (int j = 0; j < quad.length; j++) {
            quad[j] = fightCoords[this.imageId][(i << 2) + j];
        }

        return quad;
    }

    final Image getFrameImage() {
        return fightImages[this.imageId];
    }

    int getOffset(int i) {
        // Shifts kind down by one, where Balloon and Box use it unchanged.
        return i - 1;
    }

    public final int getFrameCount() {
        // getOffset is kind - 1 here, so the table index is kind + animIndex - 1. The result is the
        // last valid frame index.
        return fightFrames[this.imageId][this.getOffset(this.kind) + this.animIndex].length - 1;
    }

    static {
        // These sizes set the valid image ids at 0 to 16, and clearFightData loops over the same
        // 17.
        fightImages = new Image[17];
        fightCoords = new short[17][];
        fightLinks = new short[17][][];
        fightFrames = new byte[17][][];
    }


}
