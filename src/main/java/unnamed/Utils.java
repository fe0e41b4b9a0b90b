/*
 * Shared helpers and battle selection state: image loading from /res/img, readers for
 * length-prefixed binary tables, an inclusive random range, a 40-step sine table with a
 * nearest-direction search, and view translation. GameCanvas and Controller read and write the
 * static selection fields during a battle.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * 工具：读图、读 .mf 数据、随机数、方向表，以及战斗共用的选择状态
 */
public final class Utils {

    private static final Random random = new Random();

    static int activeWarrior;   // 施法的角色
    static int heroIndex;       // 辅助技能的目标角色
    static int choice;          // 技能菜单的行 0..3
    static boolean hitAll;      // 技能打全体敌人

    // 每个角色的原位 x
    static int[] baseX = {140, 150, 160};

    // 物品表：品级, 攻击, 防御, 价格
    static short[][] itemTable = {
        {0, 5, 0, 10},
        {0, 0, 4, 8},
        {1, 0, 0, 20},
        {2, 12, 0, 60},
    };
    static String[] itemNames = {"木剑", "布衣", "金创药", "铁剑"};

    // 40 步一周的正弦表，64 = 1
    static int[] sinTable = {
        0, 10, 20, 29, 38, 45, 52, 57, 61, 63, 64, 63, 61, 57, 52, 45, 38, 29, 20, 10,
        0, -10, -20, -29, -38, -45, -52, -57, -61, -63, -64, -63, -61, -57, -52, -45, -38, -29, -20, -10
    };

    /**
     * 读 /res/img/<folder>/<name>.png，读不到时打印并返回 null
     */
    static Image loadImage(int folder, String name) {
        try {
            return Image.createImage("/res/img/" + folder + "/" + name + ".png");
        } catch (IOException ex) {
            System.out.println("loadImage " + folder + "/" + name + " ex = " + ex);
            return null;
        }
    }

    // short 个数，再是这些 short
    static short[] readShorts(DataInputStream dis) throws IOException {
        // A negative count read from the stream makes this allocation throw
        // NegativeArraySizeException.
        short[] as = new short[dis.readShort()];
        for (int i = 0; i < as.length; i++) {
            as[i] = dis.readShort();
        }
        return as;
    }

    // byte 个数的表，每张是 short 长度加 short
    static short[][] readShortTable(DataInputStream dis) throws IOException {
        // The count is a signed byte, so a value above 127 reads as negative and the allocation
        // throws.
        short[][] table = new short[dis.readByte()][];
        for (int i = 0; i < table.length; i++) {
            table[i] = readShorts(dis);
        }
        return table;
    }

    // byte 个数的行，每行是 byte 长度加 byte
    static byte[][] readByteTable(DataInputStream dis) throws IOException {
        byte[][] table = new byte[dis.readByte()][];
        for (int i = 0; i < table.length; i++) {
            table[i] = new byte[dis.readByte()];
            for (int j = 0; j < table[i].length; j++) {
                table[i][j] = dis.readByte();
            }
        }
        return table;
    }

    // a..b 之间的随机数（含两端）
    static int randomRange(int a, int b) {
        // b - a + 1 has to be positive; randomRange(2, 3) returns 2 or 3.
        return a + random.nextInt(b - a + 1);
    }

    /**
     * (sinTable[i], sinTable[(i+10)%40]) 最接近 (dx, dy) 方向的步 i
     */
    static int angleIndex(int dx, int dy) {
        // Picks the step whose (sin, cos) pair has the largest dot product with (dx, dy). For dx
        // 0, dy 1, step 0 scores sinTable[10] = 64, the highest, so it returns 0; ties keep the
        // lower step.
        int best = 0;
        for (int i = 1; i < 40; i++) {
            if (sinTable[i] * dx + sinTable[(i + 10) % 40] * dy > sinTable[best] * dx + sinTable[(best + 10) % 40] * dy) {
                best = i;
            }
        }
        return best;
    }

    // 移动视图原点
    static void translate(int dx, int dy) {
        // Raising the origin moves every sprite the opposite way on screen, because toScreenX
        // subtracts it.
        Coords.originX += dx;
        Coords.originY += dy;
    }
}
