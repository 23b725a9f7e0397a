/*
 * Handler message-code constants; the single one equals 1, the same value as RequestThread.login
 * and REQUEST_DATA_FAIL.
 */
package com.dorderex.travel.tools;

public class Configuration {

    /**
     * 更新 验证码计时（TextView上）
     */
    public static final int UPDATE_AUTHCODE_CHECK_TEXTVIEW = 0X01;

}
