/*
 * Fixed table of result codes paired with user-facing Chinese messages. Zero is success, the -3xxx
 * entries cover login, network, request, WeChat and age outcomes, and the -4xxx entries cover
 * play-time limits. Callers read the pair through getCode and getMessage.
 */
package com.nortator.games.sdk.core.code;

/***
 * 描述: 错误结果返回表
 */
public enum ErrorResult {

    /***
     * code: 返回码
     * message: 描述消息
     * */
    LOGIN_SUCCESS(0, "成功"),
    LOGIN_CANCEL(-3000, "登录取消"),
    LOGIN_FAIL(-3001, "登录失败"),
    NETWORK_EXCEPTION(-3002, "您当前网络状态不佳，请检查网络后再进行操作"),
    REQUEST_EXCEPTION(-3003, "请求失败，稍后再试"),
    RESULT_ERROR(-3004, "请求错误"),
    WECHAT_AUTH_FAIL(-3005, "微信授权失败，请重试"),
    WECHAT_NO_INSTALL(-3006, "您未安装微信，请先安装后再试"),
    NONAGE(-3007, "应相关政策要求，实名认证信息未满18周岁的玩家无法进行游戏，达到18周岁后可进行游戏。"),

    NO_GAME_TIME(-4001, "您当前处于防沉迷保护中，今日在线时长已达上限，您暂时将无法登录游戏。"),
    /**
     * The message holds a literal ${count} placeholder and an HTML font tag. This enum never fills
     * the placeholder, so a caller has to substitute the minutes and render the text as HTML.
     */
    REMAIN_GAME_TIME(-4002, "您当前处于防沉迷保护中，今日可游戏时间不足<font color='#FF0000'>${count}分钟</font>，为避免给您造成损失，请合理安排时间。");

    private int code;
    private String message;

    ErrorResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ErrorResult{" +
                "code=" + code +
                ", message=" + message +
                '}';
    }
}
