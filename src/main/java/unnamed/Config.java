package unnamed;

public final class Config {

    // 敌人的二段攻击：被打中的角色进入 kind 6 而不是 3
    static boolean secondAttack;
}
