/*
 * Pages through the current account's work forms from the last month through problem/queryWorkForm
 * on the hostBusiness host. The constructor keeps start and count for getStart and getCount and
 * sends them as the start and limit pairs. JsonData reads the reply only when getCode() is 1 and
 * builds a total plus a list of Problem items. Each Problem copies five upper-case keys from one
 * array element.
 */
package com.cyrorel.session;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingArrayHttpSession;
import com.cyrorel.net.BillingEncode;
import com.cyrorel.net.BillingSecurity;
import com.cyrorel.session.response.AbstractBaseResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话，查询工单
 */
public class WorkQuerySession extends BillingArrayHttpSession {

    private int start; // 起始
    private int count; // 每页数量

    public WorkQuerySession(int start, int count) {
        this.start = start;
        this.count = count;

        DataCache dataCache = DataCache.getInstance();

        // 初始化API地址
        String hostBusiness = dataCache.hostParams.hostBusiness;
        String address = String.format("http://%s/problem/queryWorkForm.do", hostBusiness);
        setAddress(address);

        // 用户名
        addBillingPair("userName", BillingEncode.enCode(AccountManager.getCurrentAccount().getAccount(), "UTF-8"));

        // 用户ID
        addBillingPair("aid", "");

        // 工单ID
        addBillingPair("workformId", "");

        // 开始时间
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        Calendar cal = Calendar.getInstance();
        // Subtracting one from MONTH moves back one calendar month, with Calendar clamping the day
        // when that month is shorter, so the window is not a fixed number of days; endTime is sent
        // empty.
        cal.add(Calendar.MONTH, -1);
        addBillingPair("beginTime", sdf.format(cal.getTime()));

        // 结束时间
        addBillingPair("endTime", "");

        // 开始
        addBillingPair("start", String.valueOf(start));

        // 每页数量
        if (count == Integer.MAX_VALUE) {
            // Integer.MAX_VALUE acts as a marker: instead of a number, the limit pair is sent as
            // an empty string.
            addBillingPair("limit", "");
        } else {
            // Any other count, including zero or a negative number, is sent as its decimal text.
            addBillingPair("limit", String.valueOf(count));
        }

        // 扩展参数
        String extparams = String.format("JSON:{\"gameId\":%s}", dataCache.gameId);
        // The gameId is placed unquoted in the JSON; e.g. gameId 123 gives JSON:{"gameId":123}.
        addBillingPair("extparams", extparams);

        buildParamPair();
    }

    @Override
    public BillingSecurity getSecurity() {
        return DataCache.getInstance().isSandbox ? BillingSecurity.securitySandbox2 : BillingSecurity.security;
    }

    public int getCount() {
        return count;
    }

    public int getStart() {
        return start;
    }

    public static class JsonData extends AbstractBaseResponse {

        private int total;
        private List<Problem> problems;

        public JsonData(String responseString) {
            this.setResponseJson(responseString);

            try {
                // When getCode() is not 1, total stays 0 and problems stays null.
                if (getCode() == 1) {

                    JSONObject jsonObject = new JSONObject(responseString);

                    // total is optional and stays 0 when absent, but data is required: without it
                    // getJSONArray throws before problems is assigned, so problems stays null.
                    if (jsonObject.has("total")) {
                        total = jsonObject.getInt("total");
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    problems = new ArrayList<Problem>();
                    // If a JSONException is thrown partway through, problems keeps the items
                    // parsed so far.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Problem problem = new Problem(jsonArray.getString(i));
                        problems.add(problem);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public int getTotal() {
            return total;
        }

        /**
         * Returns the list object itself, so changes the caller makes to it also show in this
         * response.
         */
        public List<Problem> getProblems() {
            return problems;
        }

        /**
         * Holds one work form's fields as strings; the no-arg constructor and the setters let a
         * caller fill one in directly, while the String constructor copies CWFID, CREATEDATE,
         * STATE, FORMTITLE and CONTENT, leaving the field for any absent key null.
         */
        public static class Problem {
            private String id; // 工单ID
            private String createDate; // 创建时间
            private String state; // 状态
            private String title; // 工单标题
            private String content; // 工单内容

            public Problem() {
            }

            public Problem(String responseString) {
                // A JSONException is caught here, so an element that fails to parse yields a
                // Problem with null fields, and the outer loop in JsonData still adds it and goes
                // on.
                try {
                    JSONObject jsonObject = new JSONObject(responseString);

                    if (jsonObject.has("CWFID")) {
                        id = jsonObject.getString("CWFID");
                    }
                    if (jsonObject.has("CREATEDATE")) {
                        createDate = jsonObject.getString("CREATEDATE");
                    }
                    if (jsonObject.has("STATE")) {
                        state = jsonObject.getString("STATE");
                    }
                    if (jsonObject.has("FORMTITLE")) {
                        title = jsonObject.getString("FORMTITLE");
                    }
                    if (jsonObject.has("CONTENT")) {
                        content = jsonObject.getString("CONTENT");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public String getState() {
                return state;
            }

            /**
             * Returns true only when state is 6 or 7; it calls equals on getState(), so a Problem
             * whose STATE key was absent throws NullPointerException here.
             */
            public boolean getStateIsFinish() {
                return this.getState().equals("6") || this.getState().equals("7");
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
