package com.cyrorel.onestore.helper;

/**
 * The part of the IAP plugin's reply that is used: {...,"result":{"code":...,"txid":...,
 * "receipt":...,...}}. Code "0000" means the item was purchased.
 */
public class Response {

    public Result result;

    public static class Result {
        public String code;
        public String txid;
        public String receipt;

        @Override
        public String toString() {
            return "code=" + code + ", txid=" + txid + ", receipt=" + receipt;
        }
    }

    @Override
    public String toString() {
        return "Response{result={" + result + "}}";
    }
}
