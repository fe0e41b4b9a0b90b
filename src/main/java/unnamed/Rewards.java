/*
 * Collects the party's spoils: each item is appended to a Vector as an int array, and money is
 * summed.
 */
package unnamed;

import java.util.Vector;

/**
 * 队伍的背包和金钱
 */
public final class Rewards {

    // 每件物品：编号, 物品表的三个值, 持有者（-1 为队伍）
    static Vector bag = new Vector();
    static int money;

    static void grantItem(int id, int a, int b, int c, int owner) {
        bag.addElement(new int[]{id, a, b, c, owner});
    }

    static void grantMoney(int n) {
        money += n;
    }
}
