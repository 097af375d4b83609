/*
 * Lazily created single shared instance; the synchronized getInstance makes concurrent first calls
 * get the same object. point and xp_game_num have setters only, and the setters themselves are not
 * synchronized.
 */
package com.cyvatix.sdk.inner.bean;

/**
 * 浮标数据: the last points reply.
 */
public class FloatBean {

    private static FloatBean instance;

    private String point;
    private String xp_game_num;

    public static synchronized FloatBean getInstance() {
        if (instance == null) {
            instance = new FloatBean();
        }
        return instance;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setXp_game_num(String xp_game_num) {
        this.xp_game_num = xp_game_num;
    }
}
