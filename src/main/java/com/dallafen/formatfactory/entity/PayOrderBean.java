/*
 * Holds one nested WXOrder, whose six fields are all public strings, from nonce and timestamp to
 * pay sign.
 */
package com.dallafen.formatfactory.entity;

public class PayOrderBean {
    public WXOrder wx_order;

    public static class WXOrder{
        public String nonce_str;
        public String timestamp;
        public String prepay_id;
        public String partner_id;
        public String order_id;
        public String pay_sign;
    }
}
