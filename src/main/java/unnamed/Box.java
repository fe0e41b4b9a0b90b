/*
 * Treasure chests on the current map. initBoxes turns the flat record array boxData into Box
 * sprites and loads each chest graphic type once. updateBoxes opens a chest in reach when the key
 * history matches and grants its item or money, and drawItemPopup shows what was gained.
 * pickedItems keeps the ids of opened chests across map loads, and pickedIds mirrors it as a short
 * array so a rebuilt map shows those chests already open (kind 1). The image and frame caches have
 * two slots, indexed by imageId.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 宝箱类
 */
public final class Box extends Sprite {
    // 宝箱数据数组
    static Box[] boxes;
    // 单个宝箱数据长度
    static byte recordLength;
    // 地图使用的宝箱数据
    static short[] boxData;

    // 宝箱图像和数据数组
    private static Image[] boxImages = new Image[2];
    /**
     * Caches per imageId: four shorts per image region, 1-based link lists, and frame rows indexed
     * by kind and then by frame.
     */
    private static short[][] boxShorts = new short[2][];
    private static short[][][] boxLinks = new short[2][][];
    private static byte[][][] boxBytes = new byte[2][][];

    /**
     * Below 150 this is an index into Utils.itemTable and Utils.itemNames; from 150 up it goes to
     * Rewards.grantMoney and the popup prints it as the amount.
     */
    private short itemId;
    boolean inReach;

    static boolean hasNewItem;
    /**
     * Stored when a chest opens so drawItemPopup can show it on later frames.
     */
    private static short lastItemId;
    // 已开启过的宝箱ID列表
    static Vector pickedItems = new Vector();

    // 宝箱ID数组
    static short[] pickedIds;

    final void paint(Graphics g) { // 绘制宝箱
        drawSprite(g);
    }

    // 处理地图中的宝箱更新逻辑
    static void updateBoxes() {
        if (boxes != null) {
            for (int i = 0; i < boxes.length; i++) {
                if (boxes[i] != null && boxes[i].active) {
                    // 更新宝箱状态
                    Box box = boxes[i];
                    box.updateState();
                    // 检测宝箱开启逻辑
                    if (box.kind == 0 &&
                            box.inReach &&
                            GameCanvas.keyHistory[1] == 5) {
                        // 设置宝箱为打开状态
                        box.frame = 0;
                        // Restarting at frame 0 with kind 1 plays the opened-chest row from its
                        // beginning.
                        box.kind = 1;
                        // 添加到已拾取列表
                        pickedItems.addElement(new Integer(box.id));
                        // 更新已拾取物品数组
                        pickedIds = new short[pickedItems.size()];
                        // The array is rebuilt in full from the vector, e.g. three opened chests
                        // give a new three-element array.
                        for (int j = 0; j < pickedIds.length; j++) {
                            pickedIds[j] = (short)((Integer)pickedItems.elementAt(j)).intValue();
                        }

                        // 处理奖励发放
                        if (box.itemId < 150) {
                            // Arguments come from the item's row in Utils.itemTable: columns 1 and
                            // 2 and its last column.
                            Rewards.grantItem(box.itemId, Utils.itemTable[box.itemId][1],Utils.itemTable[box.itemId][2], Utils.itemTable[box.itemId][Utils.itemTable[box.itemId].length - 1], -1);
                        }
                        else {
                            // 给玩家加钱
                            Rewards.grantMoney(box.itemId);
                        }
                        lastItemId = box.itemId;
                        // lastItemId is already set when the scene switches to type 13, so the
                        // popup draws the right item.
                        GameCanvas.pendingEvent = 0;
                        // 显示物品获取界面
                        hasNewItem = true;
                        GameCanvas.setSceneType((byte)13);
                    }
                }
            }
        }
    }

    // 初始化宝箱数组
    static void initBoxes() {
        // 清理旧的宝箱数据
        resetBoxes();
        // 初始化宝箱数组
        int count = boxData.length / Box.recordLength;
        // Integer division drops a trailing partial record: 17 shorts with recordLength 5 give 3
        // chests.
        boxes = new Box[count];
        for (int i = 0; i < boxes.length; ++i) {
            boxes[i] = new Box();
        }
        // 解析宝箱数据
        short[] record = new short[recordLength];
        for (int j = 0; j < count; j++) {
            // 提取单个宝箱数据
            for (int k = 0; k < Box.recordLength; k++) {
                record[k] = boxData[j * Box.recordLength + k];
            }
            // 初始化单个宝箱
            for (int k = 0; k < boxes.length; k++) {
                // Each record goes to the first chest that is not yet active, and the loop then
                // breaks, so the records fill the slots in order.
                if(!boxes[k].active){
                    boxes[k].frame = 0;
                    boxes[k].active = true;          // 是否已经被激活
                    boxes[k].imageId = (byte) record[0]; // 图片文件ID
                    boxes[k].x = record[1];                   // 水平坐标
                    boxes[k].y = record[2];                   // 垂直坐标
                    boxes[k].itemId = record[3];                 // 物品ID
                    boxes[k].id = record[4];                // 宝箱ID
                    boxes[k].width = 15;
                    boxes[k].height = 15;
                    // 检测是否是用过的宝箱
                    if(pickedIds != null) {
                        // A chest whose id is already in pickedIds starts opened (kind 1).
                        for (int p = 0; p < pickedIds.length; p++) {
                            if(boxes[k].id == pickedIds[p]){
                                boxes[k].kind = 1;
                            }
                        }
                    }
                    // 根据宝箱类型更新图像数据
                    if (boxImages[boxes[k].imageId] == null) {
                        // 加载宝箱图像
                        boxImages[boxes[k].imageId] = Utils.loadImage(11, "b" + boxes[k].imageId);
                        // 读取宝箱数据（坐标数据、连接数据、帧数据）
                        int imageId = boxes[k].imageId;
                        // This load runs only for the first chest of each imageId. resetBoxes
                        // emptied the caches, so every initBoxes reads the files again. The file
                        // gives the region shorts, the link table and the frame table in that
                        // order, and an IOException is printed.
                        DataInputStream dis = new DataInputStream("".getClass().getResourceAsStream("/res/box/" + imageId + ".mf"));
                        try {
                            boxShorts[imageId] = Utils.readShorts(dis);
                            boxLinks[imageId] = Utils.readShortTable(dis);
                            boxBytes[imageId] = Utils.readByteTable(dis);
                            dis.close();
                            System.gc();

                        } catch (IOException ex) {
                            System.out.println("readBoxImgData ex = " + ex);

                        }
                    }
                    break;
                }
            }
        }
        // boxData is used up here, so it must be set again before the next initBoxes.
        boxData = null;
    }

    /**
     * 检查够得着的宝箱里是否有未打开的
     * @return 如果有够得着又未打开的宝箱返回true，否则返回false
     */
    static boolean hasUnopenedBox() {
        if (boxes != null) {
            for (int i = 0; i < boxes.length; i++) {
                if (boxes[i].inReach && boxes[i].kind == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    // 绘制获得物品提示
    static void drawItemPopup(Graphics g) {
        if (hasNewItem) {
            // The panel spans x 10 to 166, and both text lines are centred at x 88, its midpoint.
            GameCanvas.drawPanel(g, 10, 120, 156, 48, 0);
            g.setColor(0xffd700);
            if(lastItemId >= 150){
                g.drawString("获得金钱", 88, 124, Graphics.HCENTER | Graphics.TOP);
                g.drawString(""+lastItemId, 88, 144, Graphics.HCENTER | Graphics.TOP);
            }
            else {
                g.setColor(0xffd700);
                g.drawString("获得物品", 88, 124, Graphics.HCENTER | Graphics.TOP);
                // ItemInfo.load sets ItemInfo.color for this item, and the name is then drawn in
                // that color.
                ItemInfo.load(lastItemId);
                g.setColor(ItemInfo.color);
                g.drawString(Utils.itemNames[lastItemId], 88, 144, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    // 重置宝箱数据数组
    static void resetBoxes() {
        // Clears both cache slots so the next initBoxes reloads graphics for whatever imageIds the
        // new map uses.
        for (int i = 0; i < 2; i++) {
            boxImages[i] = null;
            boxShorts[i] = null;
            boxLinks[i] = null;
            boxBytes[i] = null;
        }
        boxes = null;
    }

    final short getFrameByte(int i) {
        // Indexed by graphic type, then by row i, then by this chest's current frame.
        return (short)boxBytes[this.imageId][i][this.frame];
    }

    final short[] getFrameLinks(int i) {
        return boxLinks[this.imageId][i - 1];
    }

    final short[] getFrameQuad(int i) {
        i = Math.abs(i) - 1;
        short[] quad = new short[4];

        for (int j = 0; j < quad.length; j++) {
            quad[j] = boxShorts[this.imageId][(i << 2) + j];
        }

        return quad;
    }

    final Image getFrameImage() {
        return boxImages[this.imageId];
    }

    public final int getOffset(int i) {
        return i;
    }

    public final int getFrameCount() {
        // The row is the chest's kind, so a closed chest (kind 0) and an opened one (kind 1) read
        // different rows. The result is the last frame index.
        return boxBytes[this.imageId][this.kind].length - 1;
    }


}
