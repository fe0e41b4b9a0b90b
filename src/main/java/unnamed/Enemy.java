package unnamed;

/**
 * 敌人：活着时 active 和 running 都为 true
 */
public final class Enemy extends Fighter {
}
