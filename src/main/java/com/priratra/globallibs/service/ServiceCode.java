/*
 * Maps integer codes from server replies, plus local codes for network, JSON and I/O failures, to
 * enum constants and to Android string resources for display. AppClient compares reply codes
 * against OK and AUTH_ERR and builds ServiceErr values from NETWORK_ERR, JSON_ERR and IO_ERR.
 */
package com.priratra.globallibs.service;

import com.priratra.langlibs.R;

public enum ServiceCode {
    OK(0), // 成功
    AUTH_ERR(403), // 验证错误
    REQ_TOO_MUCH_ERR(408), // 请求过于频繁
    REQ_PATH_ERR(409), // 请求路径错误
    VCODE_ERR(503), // 验证码错误
    PHONE_NOT_EXIST(505), // 手机号不存在
    PHONE_BIND_ERR(506), // 手机号绑定错误
    WEXIN_NOT_BIND(602), // 微信没有绑定手机号
    CONSUME_LACKING(50001), // 余额不足

    NETWORK_ERR(10008), // 网络错误
    JSON_ERR(10009),    // JSON格式错误
    IO_ERR(10010),      // IO错误

    ERR(404);

    private int code;
    ServiceCode(int code) {
        this.code = code;
    }

    /**
     * Does a linear search over values(). An unknown code returns null, so callers need a null
     * check before calling getMsg.
     */
    public static ServiceCode fromCode(int code) {
        for(ServiceCode c : ServiceCode.values()) {
            if(c.getCode() == code) {
                return c;
            }
        }

        return null;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns a string resource ID rather than text, so resolve it with a Context. OK, ERR and any
     * constant without its own branch fall through to errcode_404.
     */
    public int getMsg() {
        if(this == AUTH_ERR) {
            return R.string.errcode_403;
        }

        else if (this == REQ_TOO_MUCH_ERR) {
            return R.string.errcode_404;
        }

        else if(this == REQ_PATH_ERR) {
            return R.string.errcode_409;
        }

        else if(this == VCODE_ERR) {
            return R.string.errcode_503;
        }
        else if(this == PHONE_NOT_EXIST) {
            return R.string.errcode_505;
        }
        else if(this == PHONE_BIND_ERR) {
            return R.string.errcode_506;
        }
        else if(this == WEXIN_NOT_BIND) {
            return R.string.errcode_602;
        }

        else if(this == CONSUME_LACKING) {
            return R.string.errcode_50001;
        }

        else if(this == NETWORK_ERR) {
            return R.string.errcode_10008;
        }
        else if(this == JSON_ERR) {
            return R.string.errcode_10009;
        }

        else if(this == IO_ERR) {
            return R.string.errcode_10010;
        }


        return R.string.errcode_404;
    }
}
