/*
 * Looks up an item's grade in Utils.itemTable and picks a name colour from it.
 */
package unnamed;

/**
 * 物品信息：名字的颜色按物品表的品级
 */
public final class ItemInfo {

    private static final int[] GRADE_COLORS = {0xffffff, 0x40ff40, 0x40a0ff};

    static int color;

    static void load(int id) {
        color = GRADE_COLORS[Utils.itemTable[id][0]];
    }
}
