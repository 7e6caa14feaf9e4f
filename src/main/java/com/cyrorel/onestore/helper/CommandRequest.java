/*
 * Builds a request value made of a method name and a Parameter that holds an app id, an optional
 * action and a list of product ids. Both types are created only through their static factories. A
 * null or empty id array leaves product_id empty.
 */
package com.cyrorel.onestore.helper;

import java.util.ArrayList;
import java.util.List;

public class CommandRequest {
    public final String method;
    public final Parameter param;

    private CommandRequest(String method, Parameter param) {
        this.method = method;
        this.param = param;
    }

    public static CommandRequest makeRequest(String method, Parameter param) {
        return new CommandRequest(method, param);
    }

    public static class Parameter {

        public final String appid;
        public final String action;
        /**
         * Filled once by the constructor and never reassigned; ids keep the order in which they
         * were passed.
         */
        public final List<String> product_id = new ArrayList<String>();

        private Parameter(String packageName, String type, String... sd) {
            this.appid = packageName;
            this.action = type;
            if (sd != null) {
                for (String arg: sd) {
                    product_id.add(arg);
                }
            }
        }

        private Parameter(String packageName, String... sd) {
            this.appid = packageName;
            this.action = null;
            if (sd != null) {
                for (String arg: sd) {
                    product_id.add(arg);
                }
            }
        }

        public static Parameter makeParam(String packageName, String type, String[] sd) {
            return new Parameter(packageName, type, sd);
        }

        /**
         * A call with three strings, as makeParam("pkg", "a", "b"), resolves to this varargs
         * overload, so action stays null and both "a" and "b" become product ids.
         */
        public static Parameter makeParam(String packageName, String... sd) {
            return new Parameter(packageName, sd);
        }
    }
}
