/*
 * Drives the skill animation of one Controller. checkSkillCost runs first: it makes the warrior
 * matching Controller.skillType the active one and, if that warrior has enough points for the
 * skill in Utils.choice, sets the next fight state. While the animation plays, updateSkillEffects
 * moves the active warrior on frame 0 and starts the effects and takes the cost one frame before
 * the end. It then returns the owner to its start position. layoutEffects is a shorter variant
 * with its own frame-0 placements and effects. Skill types 0 to 2 pick cost tables A to C and
 * warriors 0 to 2, and Utils.choice indexes the four costs in each table.
 */
package unnamed;

// 角色技能效果控制
public final class SkillController {
    /**
     * Every position reset, frame check and point deduction below acts on this controller.
     */
    private Controller owner;

    // 创建技能控制器一定要有一个可控的对象
    public SkillController(Controller controller){
        owner = controller;
    }

    /**
     * Costs for choices 0 to 3 of skill types 0, 1 and 2; e.g. type 1 choice 3 costs 200.
     */
    static short[] skillCostA = new short[]{30,50,60,60};
    static short[] skillCostB = new short[]{30,50,100,200};
    static short[] skillCostC = new short[]{30,50,100,60};

    /**
     * Shared by all instances. When false, updateSkillEffects skips placement, casting and costs
     * but still runs its end-of-skill checks.
     */
    static boolean enabled = true;
    // 对于绑定的角色控制器，设置角色施法效果的坐标
    final void layoutEffects(){
        owner.cooldown = 0;
        Controller warrior = GameCanvas.warriors[Utils.activeWarrior];

        // Each case acts only on frame 0: type 0 moves the warrior 40 left, and types 1 and 2 put
        // it 60 left of warrior 0 on the same row.
        switch (Controller.skillType) {
            case 0:
                // 如果是正在初始化
                if (owner.frame == 0) {
                    warrior.x -= 40;
                }

                // Type 0's effect uses a fixed spot, Utils.baseX[0] across and 208 down, both
                // offset by the Coords origin.
                if(owner.frame==0){

                    // 设置效果精灵的坐标，播放效果
                    EffectPlayer.start(Utils.baseX[0] + Coords.originX, 208+Coords.originY, 31, 0, -1, 0, 0, 0);

                }
                break;
            case 1:
                // 如果是正在初始化
                if (owner.frame == 0) {
                    warrior.x = GameCanvas.warriors[0].x -60 ;
                    warrior.y = GameCanvas.warriors[0].y;
                }
                if(owner.frame==0){

                    // 需要让效果精灵开启可用
                    EffectPlayer.ready = true;
                    // 复位屏幕
                    Screen.reset();
                    // 震屏
                    Screen.shake();
                }
                break;
            case 2:
                // 如果是正在初始化
                if (owner.frame == 0) {
                    warrior.x = GameCanvas.warriors[0].x -60;
                    warrior.y = GameCanvas.warriors[0].y;
                }
                if(owner.frame==0){
                    EffectPlayer.start(88+Coords.originX, 208+Coords.originY, 24, 0, -1, 0, 0, 24);
                }
                break;

            default:
                break;
        }

        if (owner.frame == owner.getFrameCount()) {// 如果是正在结束
            // On the last frame the owner goes back to its start coordinates, and lastType is
            // cleared so updateSkillEffects' wait on effect types no longer matches.
            owner.setPosition(owner.startX, owner.startY);
            // 置空特效资源编号
            EffectPlayer.lastType = -1;
        }
    }

    // 更新角色的技能效果
    final void updateSkillEffects() {
        // Frame-0 placement: x moves relative to where the warrior stands, while y snaps to the
        // selected enemy's row or to warrior 0. Choices without a case, such as type 0 choice 2,
        // leave the warrior where it is.
        if (owner.frame == 0&&enabled) {
            Enemy monster = GameCanvas.enemies[Fighter.selectedIndex];
            Controller warrior = GameCanvas.warriors[Utils.activeWarrior];

            switch (Controller.skillType) {
                case 0:
                    // 如果是正在初始化
                    switch (Utils.choice) {
                        case 0:
                            warrior.x -= 40;
                            warrior.y = monster.y;
                            break;
                        case 1:
                            warrior.x -= 90;
                            break;
                    }
                    break;
                case 1:
                    // 如果是正在初始化
                    switch (Utils.choice) {
                        case 0:
                        case 2:
                            warrior.x -= 40;
                            warrior.y = monster.y;
                            break;
                        case 1:
                            // Choice 1 puts the warrior 50 left of warrior 0 on the same row,
                            // while choices 0 and 2 step 40 left onto the enemy's row.
                            warrior.x = GameCanvas.warriors[0].x - 50;
                            warrior.y = GameCanvas.warriors[0].y;
                            break;
                    }
                    break;
                case 2:
                    // 如果是正在初始化
                    switch (Utils.choice) {
                        case 1:
                            warrior.x = GameCanvas.warriors[0].x - 40;
                            warrior.y = GameCanvas.warriors[0].y+10;
                            break;
                        case 2:
                            warrior.x -= 60;
                            warrior.y = monster.y;
                            break;

                    }
                    break;
            }
        }

        if(enabled){
            Controller warrior = GameCanvas.warriors[Utils.activeWarrior];

            // Set on every enabled call; this method only ever sets it to true.
            Controller.casting = true;
            // Effects start one frame before the last, and the skill cost is taken from
            // owner.skillPoints at that same moment.
            if (owner.frame == owner.getFrameCount() - 1) {
                switch (Controller.skillType) {
                    case 0:
                        // Example: type 0 choice 1 starts effect 2 at 55 left of and 10 below the
                        // warrior, and 50 points are taken.
                        short costA = skillCostA[Utils.choice];
                        switch (Utils.choice) {
                            case 0:
                                EffectPlayer.start(warrior.x-30,warrior.y-45 , 29, 0, -1, 0, 0, 1);
                                break;
                            case 1:
                                EffectPlayer.start(warrior.x-55,warrior.y+10 , 2, 0, -1, 0, 0, 2);
                                break;
                            case 2:
                                EffectPlayer.start(GameCanvas.warriors[Utils.activeWarrior].x,GameCanvas.warriors[Utils.activeWarrior].y, 3, 0, -1, 0, 0, 3);
                                break;
                            case 3:
                                EffectPlayer.start(GameCanvas.enemies[Fighter.selectedIndex].x, GameCanvas.enemies[Fighter.selectedIndex].y, 4, 0, -1, 0, 0, 4);
                                break;
                        }
                        owner.skillPoints -= costA;
                        break;
                    case 1:
                        short costB = skillCostB[Utils.choice];
                        switch (Utils.choice) {
                            case 0:
                                EffectPlayer.start(warrior.x-30,warrior.y-2 , 11, 0, -1, 0, 0, 11);
                                break;
                            case 1:
                                // Type 1 choice 1 starts effect 12 at each active enemy, all with
                                // the same last argument.
                                for (int i = 0; i < GameCanvas.enemies.length; i++)
                                    if (GameCanvas.enemies[i].active)
                                        EffectPlayer.start(GameCanvas.enemies[i].x, GameCanvas.enemies[i].y, 12, 0, -1, 0, 0,12);
                                break;
                            case 2:
                                EffectPlayer.start(GameCanvas.enemies[Fighter.selectedIndex].x, GameCanvas.enemies[Fighter.selectedIndex].y, 4, 0, -1, 0, 0, 13);
                                break;
                            case 3:
                                EffectPlayer.start(GameCanvas.warriors[Utils.activeWarrior].x,GameCanvas.warriors[Utils.activeWarrior].y, 22, 0, -1, 0, 0,14);
                                break;

                        }
                        owner.skillPoints -= costB;
                        break;
                    case 2:
                        short costC = skillCostC[Utils.choice];
                        switch (Utils.choice) {
                            case 0:
                                // Type 2 choice 0 is the only effect placed from the owner instead
                                // of the active warrior, and the only one with 1 as its fourth
                                // argument.
                                EffectPlayer.start(owner.x-25,owner.y , 19, 1, -1, 0, 0, 18);
                                break;
                            case 1:
                                EffectPlayer.start(warrior.x-35,warrior.y+18 , 19, 0, -1, 0, 0,19);
                                break;
                            case 2:
                                EffectPlayer.start(GameCanvas.enemies[Fighter.selectedIndex].x, GameCanvas.enemies[Fighter.selectedIndex].y, 4, 0, -1, 0, 0, 21);
                                break;
                            case 3:
                                EffectPlayer.start(GameCanvas.warriors[Utils.activeWarrior].x,GameCanvas.warriors[Utils.activeWarrior].y+16, 22, 0, -1, 0, 0, 22);
                                break;
                        }
                        owner.skillPoints -= costC;
                        break;
                }
            }
        }
        // For these seven effect types, the method returns early on every call while
        // EffectPlayer.active is true, which skips the end check below. Once the effect stops, the
        // owner is reset, its frame is forced to the last index, and lastType is cleared.
        if (EffectPlayer.lastType == 1 || EffectPlayer.lastType == 2 || EffectPlayer.lastType == 11 || EffectPlayer.lastType == 12 || EffectPlayer.lastType == 13 || EffectPlayer.lastType == 19 || EffectPlayer.lastType == 21) {
            // 特效仍在播放时等待
            if (EffectPlayer.active) {
                return;
            }
            owner.setPosition(owner.startX, owner.startY);
            owner.frame = owner.getFrameCount();
            // 置空特效资源编号
            EffectPlayer.lastType = -1;
            return;

        }

        if (owner.frame == owner.getFrameCount()) {// 如果是正在结束
            owner.setPosition(owner.startX, owner.startY);
            // 置空特效资源编号
            EffectPlayer.lastType = -1;
        }
    }

    // 检查技能状态和消耗
    static void checkSkillCost() {
        // The active warrior becomes the one matching skillType, and the cost is checked against
        // that warrior's skillPoints. When they are too low, fightState is set to 11 directly
        // instead of through setFightState.
        Utils.activeWarrior = Controller.skillType;
        // Cleared first, so only type 1 choice 3 leaves it set.
        GameCanvas.bonusActive = false;


        // An affordable skill picks the next fight state: 9 for type 0 choice 2, type 1 choice 3
        // and type 2 choice 3; 1 for the remaining type 0 case; and 4 for the rest. Choice 1 of
        // every type also sets Utils.hitAll.
        switch (Controller.skillType) {
            case 0:
                // Example: warrior 0 with 55 points can use choice 1 (cost 50) but not choice 2
                // (cost 60).
                if (GameCanvas.warriors[0].skillPoints >= skillCostA[Utils.choice]) {
                    switch (Utils.choice) {
                        case 0:
                        case 3:
                            GameCanvas.setFightState((byte)4);
                            break;
                        case 1:
                            Utils.hitAll = true;
                            GameCanvas.setFightState((byte)4);
                            break;
                        case 2:
                            GameCanvas.setFightState((byte)9);
                            break;
                        case 4:
                            GameCanvas.warriors[0].setKind((byte)11);
                            GameCanvas.setFightState((byte)1);
                            break;
                    }

                } else {
                    // 消耗不足
                    GameCanvas.fightState = 11;
                }
                break;
            case 1:
                if (GameCanvas.warriors[1].skillPoints >= skillCostB[Utils.choice]) {
                    switch (Utils.choice) {
                        case 1:
                            Utils.hitAll = true;
                            GameCanvas.setFightState((byte)4);
                            break;
                        case 3:
                            GameCanvas.bonusActive = true;
                            GameCanvas.setFightState((byte)9);
                            break;
                        default:
                            GameCanvas.setFightState((byte)4);
                            break;
                    }

                } else {
                    // 消耗不足
                    GameCanvas.fightState = 11;
                }
                break;
            case 2:
                if (GameCanvas.warriors[2].skillPoints >= skillCostC[Utils.choice]) {
                    switch (Utils.choice) {
                        case 0:
                        case 2:
                            GameCanvas.setFightState((byte)4);
                            break;
                        case 1:
                            Utils.hitAll = true;
                            GameCanvas.setFightState((byte)4);
                            break;
                        case 3:
                            GameCanvas.setFightState((byte)9);
                            break;
                    }

                } else {
                    // 消耗不足
                    GameCanvas.fightState = 11;
                }
                break;
        }
    }


}
