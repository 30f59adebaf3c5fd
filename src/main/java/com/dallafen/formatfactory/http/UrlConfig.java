/*
 * Holds the service's base address and the endpoint paths appended to it. QHttpParam falls back to
 * BASE when no url is set and joins a path such as PAY_ORDER after it.
 */
package com.dallafen.formatfactory.http;

public class UrlConfig {
    public static final String BASE = "https://test.api-host.example";
    public static final String PAY_ORDER = "/pay/order";
    public static final String PAY_CHECK= "/pay/check";
    public static final String METHOD_CONFIG = "/config";
    public static final String UPDATA = "/check/version";
    public static final String GET_SMS = "/user/code"; //获取验证码
    public static final String LOGIN = "/user/login";
    public static final String LOGIN_OUT = "/user/login_out";
    public static final String GET_SIGN = "/user/user_sign"; //获取用户签到信息
    public static final String SET_POINTS = "/integral/consume"; //设置积分
    public static final String GET_INFO = "/user/user_info"; //获取用户信息

}
