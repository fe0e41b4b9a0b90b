/*
 * Shared battle flags for the player's warriors, plus the step that lands a finished cast:
 * onEffectEnd takes the active warrior's damage and subtracts it from the selected enemy, or from
 * every living enemy when Utils.hitAll is set.
 */
package unnamed;

/**
 * 玩家的角色
 */
public final class Controller extends Fighter {

    static int skillType;           // 正在选技能的角色 0..2
    static boolean casting;
    static boolean attackPressed;   // 确定键按着

    SkillController skill = new SkillController(this);

    /**
     * 打中：施法者的伤害打在选中的敌人上，hitAll 时打在每个活着的敌人上
     */
    static void onEffectEnd() {
        int damage = GameCanvas.warriors[Utils.activeWarrior].damage;
        for (int i = 0; i < GameCanvas.enemies.length; i++) {
            Enemy enemy = GameCanvas.enemies[i];
            if (enemy.active && (Utils.hitAll || i == selectedIndex)) {
                enemy.life -= damage;
                GameCanvas.showValue(enemy.x - 5, enemy.y - 45, damage, 1);
                enemy.setKind((byte)3);
                // A killed enemy is clamped to 0 and loses both flags, so target picking and the
                // victory check skip it from then on.
                if (enemy.life <= 0) {
                    enemy.life = 0;
                    enemy.active = false;
                    enemy.running = false;
                }
            }
        }
    }
}
