/*
 * Runs the whole game on one canvas: the constructor starts a thread that calls tick, repaint and
 * serviceRepaints every 80 ms while the canvas is shown, and tick dispatches on sceneType to the
 * map walk, the battle state machine or the item popup. Key events only record a digit in
 * keyHistory and set flags, and tick consumes keyFresh once per frame, so a press acts on one
 * frame while a held key keeps steering the map. Battle state lives in static fields shared with
 * Controller and Utils; a warrior's turn moves fightState 1 → 2 → 4 or 9 → 5 → 1, and an enemy's
 * turn moves it 1 → 7 → 1.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏画布：地图、物品提示、战斗、游戏结束，自己的线程每秒约 12 帧
 */
public final class GameCanvas extends Canvas implements Runnable {

    // 上一个和最新的按键，数字键表示：上 2 下 8 左 4 右 6 确定 5
    static int[] keyHistory = new int[2];
    /**
     * Cleared on release; while it is false, tick zeroes keyHistory[1] after the frame, so a
     * released key stops moving the hero.
     */
    private static boolean keyDown;     // 最新的键还按着
    /**
     * Set by every keyPressed and cleared at the start of the next tick, so menu and target logic
     * see each press on exactly one frame.
     */
    private static boolean keyFresh;    // 最新的键还没处理

    static int pendingEvent;            // 地图上待发生的事件：1 遇敌
    static byte sceneType;              // 0 地图, 1 战斗, 2 游戏结束, 13 物品提示

    // 地图
    static int heroX = 80;
    static int heroY = 100;
    /**
     * Counts down on each frame the hero moves; reaching 0 sets pendingEvent, which starts a
     * battle in the same tickMap call.
     */
    private static int stepsLeft;       // 再走几步遇敌
    private static Balloon balloon;
    // 宝箱：图像, x, y, 物品（150 以上是金钱）, 宝箱编号
    private static final short[] MAP_BOXES = {
        0, 30, 40, 2, 1,
        1, 130, 50, 3, 2,
        0, 60, 170, 500, 3,
    };

    // 战斗
    static Controller[] warriors;
    static Enemy[] enemies;
    /**
     * effectRunning scans this pool, so a cast or an enemy attack ends only once every entry has
     * stopped running.
     */
    static EffectPlayer[] effects = new EffectPlayer[6];
    private static EffectPlayer[] values = new EffectPlayer[6];   // 飘起的数字
    static byte[] slotOrder = new byte[3];   // 倒下的角色为 -1
    static int warriorCount;
    static boolean autoFight;
    static boolean bonusActive;              // 复活：倒下的角色也能选
    static byte fightState;                  // 1 集气, 2 技能菜单, 4 选敌人, 5 施法, 7 敌人攻击, 9 选角色, 11 点数不足
    private static boolean special;          // 施放的是必杀
    private static int attacker;             // 正在攻击的敌人

    // 战斗上的闪光：浓度 fadeFrom 到 fadeTo（十分之几），共 fadeLength 帧，两种颜色每 fadeSwitch 帧交替
    private static int fadeFrom;
    private static int fadeTo;
    private static int fadeLength;
    /**
     * Counts up to fadeLength in tickBattle; paintBattle draws the overlay only while fadeTime <
     * fadeLength, so a length of 0 draws nothing.
     */
    private static int fadeTime;
    private static int[] fadeColors = new int[2];
    /**
     * paintBattle divides fadeTime by this, so it has to stay above 0.
     */
    private static int fadeSwitch = 1;

    /**
     * Both pools are filled before the loop thread starts, because tickBattle and paintBattle use
     * every entry without null checks.
     */
    public GameCanvas() {
        setFullScreenMode(true);
        Sprite.canvas = this;
        for (int i = 0; i < effects.length; i++) {
            effects[i] = new EffectPlayer();
            values[i] = new EffectPlayer();
        }
        balloon = new Balloon();
        enterMap();
        new Thread(this).start();
    }

    public void run() {
        while (true) {
            // While another screen is current, frames are skipped but the sleep still runs.
            if (isShown()) {
                tick();
                repaint();
                serviceRepaints();
            }
            try {
                Thread.sleep(80);
            } catch (InterruptedException ex) {
            }
        }
    }

    protected void keyPressed(int keyCode) {
        // The previous key moves to slot 0 and the newest goes to slot 1; unmapped keys become 0,
        // which no scene acts on.
        keyHistory[0] = keyHistory[1];
        keyHistory[1] = toDigit(keyCode);
        keyDown = true;
        keyFresh = true;
        if (keyHistory[1] == 5) {
            Controller.attackPressed = true;
        }
    }

    protected void keyReleased(int keyCode) {
        keyDown = false;
        // Only fire clears attackPressed, while releasing any key clears keyDown, even if another
        // key is still held.
        if (toDigit(keyCode) == 5) {
            Controller.attackPressed = false;
        }
    }

    private int toDigit(int keyCode) {
        // Number keys map straight to their digit, so KEY_NUM6 gives the same 6 as RIGHT; game
        // actions other than the five listed give 0.
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return keyCode - KEY_NUM0;
        }
        switch (getGameAction(keyCode)) {
            case UP:
                return 2;
            case DOWN:
                return 8;
            case LEFT:
                return 4;
            case RIGHT:
                return 6;
            case FIRE:
                return 5;
        }
        return 0;
    }

    void tick() {
        // Read and cleared once, so this frame's battle or popup logic is the only code that sees
        // the press.
        boolean pressed = keyFresh;
        keyFresh = false;
        int key = keyHistory[1];
        switch (sceneType) {
            case 0:
                tickMap(key);
                break;
            case 1:
                tickBattle(pressed, key);
                break;
            case 13:
                if (pressed) {
                    Box.hasNewItem = false;
                    sceneType = 0;
                }
                break;
        }
        // A held key keeps its digit and moves the hero every frame; once released, the digit is
        // cleared after this frame, so a quick tap still moves once.
        if (!keyDown) {
            keyHistory[1] = 0;
        }
    }

    static void setSceneType(byte b) {
        sceneType = b;
    }

    // 进入地图：重新摆放宝箱，开过的仍是开的
    static void enterMap() {
        sceneType = 0;
        // Puts the view origin back where it was, undoing any shake left over from the battle,
        // before the map is drawn.
        Screen.reset();
        Box.recordLength = 5;
        Box.boxData = MAP_BOXES;
        Box.initBoxes();
        // randomRange includes both ends, so a battle comes after 30 to 60 moving frames.
        stepsLeft = Utils.randomRange(30, 60);
    }

    private static void tickMap(int key) {
        // Only the newest key is kept, so each moving frame shifts 4 pixels along one axis.
        int dx = key == 4 ? -4 : (key == 6 ? 4 : 0);
        int dy = key == 2 ? -4 : (key == 8 ? 4 : 0);
        if (dx != 0 || dy != 0) {
            // Keeps the 12×16 hero inside the 176×208 area: 176 - 12 = 164 and 208 - 16 = 192.
            heroX = Math.max(0, Math.min(164, heroX + dx));
            heroY = Math.max(0, Math.min(192, heroY + dy));
            if (--stepsLeft <= 0) {
                pendingEvent = 1;
            }
        }
        for (int i = 0; i < Box.boxes.length; i++) {
            Box box = Box.boxes[i];
            // Overlap test between the hero's 12×16 rectangle and the box's bounds; rectangles
            // that only touch at an edge do not count.
            box.inReach = heroX < box.x + box.width && box.x < heroX + 12 && heroY < box.y + box.height && box.y < heroY + 16;
        }
        Box.updateBoxes();
        balloon.active = Box.hasUnopenedBox();
        balloon.x = heroX + 6;
        // Anchors the balloon at the hero's horizontal middle (x + 6), 2 pixels above its top.
        balloon.y = heroY - 2;
        balloon.updateState();
        // Roughly a 1 in 300 chance on each map frame.
        if (Utils.randomRange(0, 299) == 0) {
            TerrainEffect.start();
        }
        // Checked after the move, so the step that empties stepsLeft starts the battle in the same
        // frame; the event is cleared first so the battle starts only once.
        if (pendingEvent == 1) {
            pendingEvent = 0;
            startBattle();
        }
    }

    /**
     * Builds a new party of three and 2 or 3 new enemies on every call, so no fighter object
     * carries over from an earlier battle.
     */
    static void startBattle() {
        sceneType = 1;
        warriorCount = 3;
        warriors = new Controller[3];
        for (int i = 0; i < 3; i++) {
            warriors[i] = new Controller();
            warriors[i].imageId = (byte)i;
            // Warriors stand at y 80, 115 and 150 with 150 life, and deal 30, 35 and 40 damage by
            // index.
            setupFighter(warriors[i], Utils.baseX[i], 80 + i * 35, 150, 4, 30 + i * 5);
            warriors[i].skillPoints = warriors[i].maxSkillPoints = 250;
            warriors[i].moveSpeed = 3;
            slotOrder[i] = (byte)i;
        }
        enemies = new Enemy[Utils.randomRange(2, 3)];
        for (int i = 0; i < enemies.length; i++) {
            enemies[i] = new Enemy();
            enemies[i].imageId = 3;
            // (i & 1) * 16 staggers enemies to x 30, 46, 30 so neighbours don't line up.
            setupFighter(enemies[i], 30 + (i & 1) * 16, 80 + i * 35, 100, 3, 20);
            enemies[i].active = true;
            enemies[i].running = true;
        }
        // Stops any floating numbers left over from an earlier battle.
        for (int i = 0; i < values.length; i++) {
            values[i].running = false;
        }
        // Index 0 is always a valid pick here because every enemy starts active.
        Fighter.selectedIndex = 0;
        fightState = 1;
    }

    /**
     * loadFightImage reads f.imageId, so the caller has to set imageId before calling this.
     */
    private static void setupFighter(Fighter f, int x, int y, int life, int gravity, int damage) {
        Fighter.loadFightImage(f.imageId);
        f.setPosition(x, y);
        f.startX = x;
        f.startY = y;
        f.animIndex = 1;
        f.frameDelay = 2;
        f.width = 16;
        f.height = 32;
        f.life = f.maxLife = life;
        f.gravity = gravity;
        f.damage = damage;
    }

    private static void tickBattle(boolean pressed, int key) {
        Screen.update();
        if (fadeTime < fadeLength) {
            fadeTime++;
        }
        Controller caster = warriors[Utils.activeWarrior];
        // Indexes 0 to 2 are warriors and 3 onward are enemies; the caster is skipped in state 5
        // because case 5 steps its frame by hand.
        for (int i = 0; i < 3 + enemies.length; i++) {
            Fighter f = i < 3 ? (Fighter)warriors[i] : enemies[i - 3];
            if (fightState != 5 || f != caster) {
                f.updateState();
                // 受伤的动作放完就站回去
                if ((f.kind == 3 || f.kind == 6) && f.frame == f.getFrameCount()) {
                    f.setKind((byte)0);
                }
            }
        }

        switch (fightState) {
            case 1:
                boolean enemyLeft = false;
                boolean warriorLeft = false;
                for (int i = 0; i < enemies.length; i++) {
                    enemyLeft |= enemies[i].active;
                }
                for (int i = 0; i < 3; i++) {
                    warriorLeft |= warriors[i].kind != 8;
                }
                // Victory is checked before defeat, so if both sides are gone in the same frame
                // the party returns to the map.
                if (!enemyLeft) {
                    Fighter.clearFightData();
                    enterMap();
                    return;
                }
                if (!warriorLeft) {
                    Fighter.isGameOver = true;
                    sceneType = 2;
                    return;
                }
                // Warriors charge before enemies and the loop stops as soon as one opens its menu,
                // so a lower index wins a tie and no enemy charges on that frame.
                for (int i = 0; i < 3 && fightState == 1; i++) {
                    if (warriors[i].kind != 8 && warriors[i].chargeEnergy(warriors[i].y)) {
                        Controller.skillType = i;
                        Utils.choice = 0;
                        setFightState((byte)2);
                    }
                }
                // An enemy attack switches to state 7, which likewise ends the loop for the
                // remaining enemies.
                for (int i = 0; i < enemies.length && fightState == 1; i++) {
                    if (enemies[i].active && enemies[i].chargeEnergy(enemies[i].y)) {
                        enemyAttack(i);
                    }
                }
                break;
            case 2:
                if (pressed) {
                    int lines = menuLines();
                    if (key == 2) {
                        Utils.choice = (Utils.choice + lines - 1) % lines;
                    } else if (key == 8) {
                        Utils.choice = (Utils.choice + 1) % lines;
                    } else if (key == 5 && Utils.choice == 4) {
                        // 必杀不走 checkSkillCost，打全体
                        Utils.activeWarrior = Controller.skillType;
                        Utils.hitAll = true;
                        special = true;
                        startCast();
                    } else if (key == 5) {
                        SkillController.checkSkillCost();
                    }
                }
                break;
            case 4:
            case 9:
                if (pressed && (key == 4 || key == 6)) {
                    // 左 4 往前一个，右 6 往后一个
                    int i = pickTarget(fightState == 4 ? Fighter.selectedIndex : Utils.heroIndex, key - 5);
                    if (fightState == 4) {
                        Fighter.selectedIndex = i;
                    } else {
                        Utils.heroIndex = i;
                    }
                } else if (pressed && key == 5) {
                    startCast();
                }
                break;
            case 5:
                // The cast ends only when the caster's animation sits on its last frame,
                // EffectPlayer.lastType is -1 and the whole effect pool is idle; until then the
                // skill effects are driven every frame.
                if (caster.frame == caster.getFrameCount() && EffectPlayer.lastType == -1 && !effectRunning()) {
                    // 全体技和必杀的效果不自己打中，施法完时打一次
                    if (Utils.hitAll) {
                        Controller.onEffectEnd();
                    }
                    // Zeroing energy makes this warrior's gauge refill before it acts again, and
                    // cooldown counts the turns toward the special's fifth menu line.
                    caster.energy = 0;
                    caster.setKind((byte)0);
                    caster.cooldown++;
                    Controller.casting = false;
                    Utils.hitAll = false;
                    special = false;
                    fightState = 1;
                } else {
                    if (special) {
                        caster.skill.layoutEffects();
                    } else {
                        caster.skill.updateSkillEffects();
                    }
                    // Stepped here and capped at getFrameCount, because the per-fighter update
                    // loop skips the caster in this state.
                    if (caster.frame < caster.getFrameCount()) {
                        caster.frame++;
                    }
                }
                break;
            case 7:
                // Damage lands only after the effect started by enemyAttack has finished.
                if (!effectRunning()) {
                    Controller target = warriors[Fighter.targetIndex];
                    target.life -= enemies[attacker].damage;
                    showValue(target.x - 5, target.y - 45, enemies[attacker].damage, 1);
                    if (target.life <= 0) {
                        target.life = 0;
                        target.setKind((byte)8);
                        slotOrder[Fighter.targetIndex] = -1;
                    }
                    // Zeroing the attacker's energy sends it back to charging.
                    enemies[attacker].energy = 0;
                    fightState = 1;
                }
                break;
            case 11:
                if (pressed) {
                    fightState = 2;
                    // 最便宜的技能也放不起、又没有必杀时，这一回合作罢，免得卡在菜单里
                    if (warriors[Controller.skillType].skillPoints < 30 && menuLines() == 4) {
                        warriors[Controller.skillType].energy = 0;
                        fightState = 1;
                    }
                }
                break;
        }

        // Effects tick after the state logic, so an effect started this frame already gets its
        // first tick.
        for (int i = 0; i < effects.length; i++) {
            if (effects[i].running) {
                effects[i].tick();
            }
        }
    }

    // 技能菜单的行数：三个回合后第五行是必杀
    private static int menuLines() {
        // Returns 5 once cooldown reaches 3, otherwise 4.
        return warriors[Controller.skillType].cooldown >= 3 ? 5 : 4;
    }

    // 敌人攻击一个活着的角色
    private static void enemyAttack(int i) {
        attacker = i;
        do {
            Fighter.targetIndex = Utils.randomRange(0, 2);
        } while (warriors[Fighter.targetIndex].kind == 8);
        EffectPlayer.start(enemies[i].x + 10, enemies[i].y - 20, 26, 0, -1, 8, 0, 26);
        fightState = 7;
    }

    private static void startCast() {
        warriors[Utils.activeWarrior].setKind((byte)1);
        fightState = 5;
    }

    /**
     * fightState is set before pickTarget because pickTarget reads it. Entering 4 searches forward
     * from selectedIndex - 1, which keeps the current pick if it is still alive, and casts at once
     * for an all-enemy skill; entering 9 starts the search at the caster itself.
     */
    static void setFightState(byte b) {
        fightState = b;
        if (b == 4) {
            Fighter.selectedIndex = pickTarget(Fighter.selectedIndex - 1, 1);
            if (Utils.hitAll) {
                startCast();
            }
        } else if (b == 9) {
            Utils.heroIndex = pickTarget(Utils.activeWarrior - 1, 1);
        }
    }

    /**
     * 从 i 往 step 方向找下一个能选的：选敌人时是活着的敌人，选角色时是活着的角色，复活时都能选
     */
    private static int pickTarget(int i, int step) {
        int n = fightState == 4 ? enemies.length : 3;
        // After n steps with no match it has returned to the start index, and that index is
        // returned.
        for (int k = 0; k < n; k++) {
            // The double modulo keeps a step of -1 inside 0..n-1: from 0 with n 3, (0 - 1) % 3 =
            // -1, then (-1 + 3) % 3 = 2.
            i = ((i + step) % n + n) % n;
            if (fightState == 4 ? enemies[i].active : (warriors[i].kind != 8 || bonusActive)) {
                break;
            }
        }
        return i;
    }

    private static boolean effectRunning() {
        for (int i = 0; i < effects.length; i++) {
            if (effects[i].running) {
                return true;
            }
        }
        return false;
    }

    static boolean anyBusy() {
        return effectRunning() || fightState != 1;
    }

    // 池里第一个没在运行的，都在运行时为 null
    static Sprite firstIdle(Sprite[] pool) {
        for (int i = 0; i < pool.length; i++) {
            if (!pool[i].running) {
                return pool[i];
            }
        }
        return null;
    }

    static void showValue(int x, int y, int n, int colour) {
        EffectPlayer value = (EffectPlayer)firstIdle(values);
        // When all six number slots are busy, the number is not shown.
        if (value != null) {
            value.begin(x, y, n, colour);
        }
    }

    static void setFadeRange(int from, int to, int start, int end) {
        fadeFrom = from;
        fadeTo = to;
        // Only the distance between start and end matters: setFade(c, 6) fades from level 10 to 0
        // over 6 frames.
        fadeLength = Math.abs(end - start);
        fadeTime = 0;
        fadeColors[0] = fadeColors[1] = 0;
    }

    static void setFadeColors(int first, int second, int ticks) {
        fadeColors[0] = first;
        fadeColors[1] = second;
        fadeSwitch = ticks;
    }

    // 颜色 colour 从满浓度在 ticks 帧里淡去
    static void setFade(int colour, int ticks) {
        setFadeRange(10, 0, 0, ticks);
        // The same colour is given twice, so alternating every frame changes nothing on screen.
        setFadeColors(colour, colour, 1);
    }

    static void drawPanel(Graphics g, int x, int y, int w, int h, int style) {
        g.setColor(style == 0 ? 0x102060 : 0x602010);
        g.fillRect(x, y, w, h);
        g.setColor(0xc0c0ff);
        g.drawRect(x, y, w - 1, h - 1);
    }

    // 描边文字
    static void drawText(Graphics g, String s, int x, int y, int outline, int fill, int anchor) {
        g.setColor(outline);
        // Four copies shifted one pixel each way form the outline, and the fill copy is drawn on
        // top of them.
        g.drawString(s, x - 1, y, anchor);
        g.drawString(s, x + 1, y, anchor);
        g.drawString(s, x, y - 1, anchor);
        g.drawString(s, x, y + 1, anchor);
        g.setColor(fill);
        g.drawString(s, x, y, anchor);
    }

    protected void paint(Graphics g) {
        // The whole screen is cleared to black first, then drawing is clipped to 176×208, so a
        // taller screen keeps a black band below.
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setClip(0, 0, 176, 208);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        if (sceneType == 1) {
            paintBattle(g);
        } else if (sceneType == 2) {
            drawText(g, "游戏结束", 88, 96, 0x800000, 0xffffff, Graphics.HCENTER | Graphics.TOP);
        } else {
            g.setColor(0x307030);
            g.fillRect(0, 0, 176, 208);
            for (int i = 0; i < Box.boxes.length; i++) {
                Box.boxes[i].paint(g);
            }
            g.setColor(0xf0c080);
            g.fillRect(heroX, heroY, 12, 16);
            if (balloon.active) {
                balloon.drawSprite(g);
            }
            TerrainEffect.draw(g);
            g.setClip(0, 0, 176, 208);
            Box.drawItemPopup(g);
        }
    }

    private static void paintBattle(Graphics g) {
        g.setColor(0x203040);
        g.fillRect(0, 0, 176, 208);
        // Fallen warriors are still drawn, but enemies are drawn only while active.
        for (int i = 0; i < 3; i++) {
            warriors[i].drawSprite(g);
        }
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i].active) {
                enemies[i].drawSprite(g);
            }
        }
        for (int i = 0; i < effects.length; i++) {
            if (effects[i].running) {
                effects[i].render(g);
            }
        }
        if (fadeTime < fadeLength) {
            // Linear steps in tenths: from 10 to 0 over 6 frames, fadeTime 3 gives 10 + (0 - 10) *
            // 3 / 6 = 5.
            int level = fadeFrom + (fadeTo - fadeFrom) * fadeTime / fadeLength;
            int[] row = new int[176];
            for (int i = 0; i < row.length; i++) {
                // Tenths become an alpha byte (level 5 gives 127), and bit 0 of fadeTime /
                // fadeSwitch chooses which of the two colours is used.
                row[i] = (level * 255 / 10) << 24 | (fadeColors[(fadeTime / fadeSwitch) & 1] & 0xffffff);
            }
            // A single 176×1 translucent row is built and stamped on all 208 rows.
            Image strip = Image.createRGBImage(row, 176, 1, true);
            for (int y = 0; y < 208; y++) {
                g.drawImage(strip, 0, y, Graphics.LEFT | Graphics.TOP);
            }
        }
        for (int i = 0; i < values.length; i++) {
            values[i].drawValue(g);
        }
        if (fightState == 4 || fightState == 9) {
            Fighter target = fightState == 4 ? (Fighter)enemies[Fighter.selectedIndex] : warriors[Utils.heroIndex];
            int x = Coords.toScreenX(target.x);
            // The marker sits 40 pixels above the target's position, as a downward triangle 10
            // wide and 6 tall.
            int y = Coords.toScreenY(target.y) - 40;
            g.setColor(0xffff00);
            g.fillTriangle(x - 5, y, x + 5, y, x, y + 6);
        }

        // 每个角色的生命、点数和集气
        drawPanel(g, 0, 158, 176, 50, 0);
        for (int i = 0; i < 3; i++) {
            Controller w = warriors[i];
            g.setColor(w.kind == 8 ? 0x808080 : 0xffffff);
            g.drawString((i + 1) + " " + w.life + "/" + w.maxLife + "  " + w.skillPoints, 4, 161 + i * 15, Graphics.LEFT | Graphics.TOP);
            g.setColor(0x404040);
            g.fillRect(120, 166 + i * 15, 50, 5);
            // 136 is a full gauge: the bar turns yellow, and its width is energy * 50 / 136, so 68
            // gives 25 pixels.
            g.setColor(w.energy >= 136 ? 0xffff00 : 0x00c0ff);
            g.fillRect(120, 166 + i * 15, w.energy * 50 / 136, 5);
        }

        if (fightState == 2) {
            short[] costs = Controller.skillType == 0 ? SkillController.skillCostA : (Controller.skillType == 1 ? SkillController.skillCostB : SkillController.skillCostC);
            int lines = menuLines();
            drawPanel(g, 4, 4, 100, lines * 14 + 6, 0);
            for (int i = 0; i < lines; i++) {
                g.setColor(i == Utils.choice ? 0xffff00 : 0xffffff);
                g.drawString(i == 4 ? "必杀" : "技能" + (i + 1) + "  " + costs[i], 10, 7 + i * 14, Graphics.LEFT | Graphics.TOP);
            }
        } else if (fightState == 11) {
            drawPanel(g, 38, 80, 100, 24, 1);
            g.setColor(0xffffff);
            g.drawString("点数不足", 88, 85, Graphics.HCENTER | Graphics.TOP);
        }
    }
}
