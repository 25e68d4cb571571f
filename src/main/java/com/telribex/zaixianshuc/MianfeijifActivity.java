package com.telribex.zaixianshuc;

/**
 * 免费赚积分：安装应用获取积分(应用墙即GenDuoActivity)
 */
public class MianfeijifActivity extends GenDuoActivity {
}
