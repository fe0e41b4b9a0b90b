/*
 * Drives battles one frame at a time by calling tick directly. Each test begins a new battle with
 * every gravity set to 0, so no gauge fills unless a test sets it to 136; helpers then press keys,
 * walk the skill menu and tick until a cast ends. Tests cover entering a battle from the map,
 * skill cost outcomes, damage, targeting that passes over fallen fighters, the special, revive and
 * heal, defeat and victory.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class BattleTest {

    private GameCanvas canvas;

    @Before
    public void battle() {
        canvas = new GameCanvas();
        GameCanvas.startBattle();
        // no gauge fills by itself: each test gives the turn
        for (int i = 0; i < GameCanvas.enemies.length; i++) {
            GameCanvas.enemies[i].gravity = 0;
        }
        for (int i = 0; i < 3; i++) {
            GameCanvas.warriors[i].gravity = 0;
        }
    }

    /**
     * Press, one tick, release: the tick sees the fresh press exactly once, and the release lets
     * the next tick drop the digit.
     */
    private void press(int key) {
        canvas.keyPressed(key);
        canvas.tick();
        canvas.keyReleased(key);
    }

    /**
     * Other warriors have empty gauges, so the next tick opens this warrior's menu and no one
     * else's.
     */
    private void menu(int warrior) {
        GameCanvas.warriors[warrior].energy = 136;
        canvas.tick();
        assertEquals(2, GameCanvas.fightState);
        assertEquals(warrior, Controller.skillType);
    }

    /**
     * Steps down with 8 until the line is highlighted; the menu wraps, so any line can be reached.
     */
    private void choose(int line) {
        while (Utils.choice != line) {
            press(Canvas.KEY_NUM8);
        }
        press(Canvas.KEY_NUM5);
    }

    /**
     * Ticks while the cast is in state 5, for at most 300 frames, then requires the battle to be
     * back in state 1.
     */
    private void finish() {
        for (int i = 0; i < 300 && GameCanvas.fightState == 5; i++) {
            canvas.tick();
        }
        assertEquals(1, GameCanvas.fightState);
    }

    @Test
    public void walkStartsBattleWhoseFullGaugeOpensTheMenu() {
        // enterMap sets stepsLeft to 30..60, and holding 6 keeps counting steps even after x is
        // clamped at 164, so a battle starts within 100 ticks.
        GameCanvas.enterMap();
        canvas.keyPressed(Canvas.KEY_NUM6);
        for (int i = 0; i < 100 && GameCanvas.sceneType == 0; i++) {
            canvas.tick();
        }
        canvas.keyReleased(Canvas.KEY_NUM6);
        assertEquals(1, GameCanvas.sceneType);
        assertEquals(1, GameCanvas.fightState);
        // The battle started by walking has new fighters that the setup hook never touched; only
        // the enemies are stopped here, so the warriors charge.
        for (int i = 0; i < GameCanvas.enemies.length; i++) {
            GameCanvas.enemies[i].gravity = 0;
        }
        for (int i = 0; i < 200 && GameCanvas.fightState == 1; i++) {
            canvas.tick();
        }
        assertEquals(2, GameCanvas.fightState);
        assertEquals(136, GameCanvas.warriors[Controller.skillType].energy);
        press(Canvas.KEY_NUM2);
        assertEquals("up from the first line wraps to the fourth", 3, Utils.choice);
        press(Canvas.KEY_NUM8);
        assertEquals(0, Utils.choice);
    }

    @Test
    public void skillCostLeadsToTargetingNotEnoughPointsOrAllEnemies() {
        menu(1);
        choose(0);
        assertEquals(4, GameCanvas.fightState);

        GameCanvas.startBattle();
        menu(1);
        GameCanvas.warriors[1].skillPoints = 40;
        choose(2);
        assertEquals(11, GameCanvas.fightState);
        press(Canvas.KEY_NUM4);
        assertEquals("a key goes back to the menu", 2, GameCanvas.fightState);
        // 20 points is under the 30-point floor and the menu has four lines, so the next key in
        // state 11 ends the turn.
        GameCanvas.warriors[1].skillPoints = 20;
        choose(0);
        press(Canvas.KEY_NUM4);
        assertEquals("nothing affordable: the turn passes", 1, GameCanvas.fightState);
        assertTrue(GameCanvas.warriors[1].energy < 136);

        GameCanvas.startBattle();
        menu(1);
        choose(1);
        assertTrue(Utils.hitAll);
        assertEquals("no target to pick", 5, GameCanvas.fightState);
        finish();
    }

    @Test
    public void castHitsTheChosenEnemyAndFallenEnemiesAreNotPicked() {
        menu(1);
        choose(0);
        // Right moves the pick from enemy 0 to enemy 1.
        press(Canvas.KEY_NUM6);
        assertEquals(1, Fighter.selectedIndex);
        // Warrior 1 deals 35, more than the 30 life left, so life is clamped to 0.
        GameCanvas.enemies[1].life = 30;
        press(Canvas.KEY_NUM5);
        finish();

        assertEquals(100, GameCanvas.enemies[0].life);
        assertEquals(0, GameCanvas.enemies[1].life);
        assertFalse(GameCanvas.enemies[1].active || GameCanvas.enemies[1].running);
        Controller caster = GameCanvas.warriors[1];
        assertEquals(0, caster.energy);
        assertEquals(250 - 30, caster.skillPoints);
        assertEquals(1, caster.cooldown);
        assertEquals(0, caster.kind);
        assertFalse(Controller.casting);

        // Enemy 1 is dead, so cycling right never stops on it.
        menu(0);
        choose(0);
        for (int i = 0; i < 4; i++) {
            assertNotEquals(1, Fighter.selectedIndex);
            press(Canvas.KEY_NUM6);
        }
    }

    @Test
    public void projectileBurstsOnlyWhileFireIsHeld() {
        menu(0);
        choose(0);
        // Warrior 0 deals 30, but 40 ticks without fire leave the cast running and the target
        // untouched; the second fire press lets it land.
        press(Canvas.KEY_NUM5);
        for (int i = 0; i < 40; i++) {
            canvas.tick();
        }
        assertEquals(5, GameCanvas.fightState);
        assertEquals(100, GameCanvas.enemies[Fighter.selectedIndex].life);
        press(Canvas.KEY_NUM5);
        finish();
        assertEquals(100 - 30, GameCanvas.enemies[Fighter.selectedIndex].life);
    }

    @Test
    public void aimedShotFindsItsEnemy() {
        menu(2);
        choose(0);
        press(Canvas.KEY_NUM5);
        finish();
        // Warrior 2 deals 40.
        assertEquals(100 - 40, GameCanvas.enemies[Fighter.selectedIndex].life);
    }

    @Test
    public void specialAfterThreeTurnsHitsEveryEnemy() {
        GameCanvas.warriors[2].cooldown = 3;
        menu(2);
        press(Canvas.KEY_NUM2);
        assertEquals("the fifth line", 4, Utils.choice);
        press(Canvas.KEY_NUM5);
        finish();
        for (int i = 0; i < GameCanvas.enemies.length; i++) {
            assertEquals(100 - 40, GameCanvas.enemies[i].life);
        }
        // The special bypasses checkSkillCost, so skill points stay at 250.
        assertEquals(250, GameCanvas.warriors[2].skillPoints);
        assertEquals("spent, then this turn counts", 1, GameCanvas.warriors[2].cooldown);
    }

    @Test
    public void reviveRaisesTheFallenAndHealStopsAtMostLife() {
        // Warrior 2 is downed the same way an enemy attack downs one: life 0, kind 8, slot -1.
        Controller fallen = GameCanvas.warriors[2];
        fallen.life = 0;
        fallen.setKind((byte)8);
        GameCanvas.slotOrder[2] = -1;
        menu(1);
        choose(3);
        assertEquals(9, GameCanvas.fightState);
        // The search starts at the caster (1) and right reaches the fallen warrior 2, which
        // pickTarget allows only with bonusActive on.
        press(Canvas.KEY_NUM6);
        assertEquals(2, Utils.heroIndex);
        press(Canvas.KEY_NUM5);
        finish();
        assertEquals(0, fallen.kind);
        // Revived with a quarter of 150, which integer division makes 37.
        assertEquals(150 / 4, fallen.life);
        assertEquals(2, GameCanvas.slotOrder[2]);

        // Warrior 0 at 120 life checks that healing stops at maxLife 150; warrior 1 is downed so
        // the target search has to pass over it.
        GameCanvas.warriors[0].life = 120;
        GameCanvas.warriors[1].life = 0;
        GameCanvas.warriors[1].setKind((byte)8);
        menu(2);
        choose(3);
        press(Canvas.KEY_NUM6);
        assertEquals(0, Utils.heroIndex);
        press(Canvas.KEY_NUM6);
        assertEquals("the fallen are passed over", 2, Utils.heroIndex);
        press(Canvas.KEY_NUM4);
        press(Canvas.KEY_NUM5);
        finish();
        assertEquals(150, GameCanvas.warriors[0].life);
    }

    @Test
    public void enemyAttackFellsTheLastWarriorAndTheGameIsOver() {
        for (int i = 0; i < 2; i++) {
            GameCanvas.warriors[i].life = 0;
            GameCanvas.warriors[i].setKind((byte)8);
        }
        GameCanvas.warriors[2].life = 10;
        // Warriors 0 and 1 have fallen, so the random retry has to settle on 2; only enemy 0 has a
        // full gauge.
        GameCanvas.enemies[0].energy = 136;
        canvas.tick();
        assertEquals(7, GameCanvas.fightState);
        assertEquals(2, Fighter.targetIndex);
        for (int i = 0; i < 100 && GameCanvas.fightState == 7; i++) {
            canvas.tick();
        }
        assertEquals(0, GameCanvas.warriors[2].life);
        assertEquals(8, GameCanvas.warriors[2].kind);
        assertEquals(0, GameCanvas.enemies[0].energy);
        // Defeat is detected on the next tick in state 1.
        canvas.tick();
        assertTrue(Fighter.isGameOver);
        assertEquals(2, GameCanvas.sceneType);
    }

    @Test
    public void lastEnemyDownWinsAndGoesBackToTheMap() {
        for (int i = 0; i < GameCanvas.enemies.length; i++) {
            // 20 life is below warrior 1's 35 damage, so one all-enemy cast defeats every enemy.
            GameCanvas.enemies[i].life = 20;
        }
        menu(1);
        choose(1);
        finish();
        // The next tick in state 1 finds no enemy left, clears the fight data and returns to the
        // map.
        canvas.tick();
        assertEquals(0, GameCanvas.sceneType);
        assertNull(Fighter.fightImages[0]);
    }
}
