/*
 * Submits a new work form built from one description text to the business host and reads back the
 * new form's id. The constructor derives a title and a timestamp, packs them with game values from
 * DataCache and the current account's aid into a flat key/value list, turns that list into one
 * JSON string with bulidJson, and sends it as the single workformJson pair before buildParamPair.
 * JsonData picks out workformId when the reply code is 1.
 */
package com.cyrorel.session;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingArrayHttpSession;
import com.cyrorel.net.BillingSecurity;
import com.cyrorel.session.response.AbstractBaseResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存问题记录
 */
public class WorkSaveSession extends BillingArrayHttpSession {
    /**
     * 问题标题
     */
    private String title;

    /**
     * 问题的描述内容
     */
    private String content;

    /**
     * 创建时间
     */
    private String createDate;

    /**
     * Getter
     */
    public String getTitle() {
        return title;
    }
    public String getContent() {
        return content;
    }
    public String getCreateDate() {
        return createDate;
    }


    /**
     * 构造函数
     * @param content 问题描述
     */
    public WorkSaveSession(String content){
        super();
        //构建请求地址
        DataCache dataCache =  DataCache.getInstance();
        String host = dataCache.hostParams.hostBusiness;
        String address = String.format("http://%s/problem/saveWorkForm.do",host);
        setAddress(address);

        //构建标题
        if(content.length()>15){
            // The title is the first 15 characters: a 20-character text keeps characters 0 to 14,
            // while text of 15 or fewer is used whole. content must not be null.
            this.title = content.substring(0,15);
        }
        else{
            this.title = content;
        }

        this.content = content;

        //构建创建时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        Calendar calendar = Calendar.getInstance();
        // Formatted with the device's default time zone; Locale.ROOT keeps the digits and layout
        // independent of the user's locale.
        this.createDate = simpleDateFormat.format(calendar.getTime());

        //构建工单信息json
        List<String> paramsList = new ArrayList<>();
        // Entries alternate key then value, 14 pairs in all, and this order is the order of the
        // fields in the JSON output.
        paramsList.add("title");
        paramsList.add(this.title);
        paramsList.add("createDate");
        paramsList.add(this.createDate);
        paramsList.add("craterId");
        paramsList.add("0");
        paramsList.add("infoSource");
        paramsList.add("m");
        paramsList.add("gameId");
        paramsList.add(dataCache.gameId);
        paramsList.add("gameAreaId");
        paramsList.add(dataCache.paymentParams.areaId);
        paramsList.add("gameServerId");
        paramsList.add(dataCache.serverId);
        paramsList.add("contact");
        paramsList.add("--");
        paramsList.add("email");
        paramsList.add("--");
        paramsList.add("aid");
        // Requires a current account to be set.
        paramsList.add(AccountManager.getCurrentAccount().getAid());
        paramsList.add("type");
        paramsList.add("10");
        paramsList.add("sort");
        paramsList.add("32");
        paramsList.add("content");
        paramsList.add(this.content);
        paramsList.add("state");
        paramsList.add("a");

        String workformJson = bulidJson(paramsList);
        addBillingPair("workformJson",workformJson);
        // Runs after workformJson is added, since that is the only pair this request carries.
        buildParamPair();
    }

    @Override
    public BillingSecurity getSecurity() {
        DataCache dataCache =  DataCache.getInstance();
        if (dataCache.isSandbox){
            return BillingSecurity.securitySandbox2;
        }
        else {
            return BillingSecurity.security;
        }
    }

    /**
     * 构建json，参数列表按键、值交替排列
     */
    protected String bulidJson(List<String> paramsList) {
        // A null or empty list yields "" rather than "{}".
        if(paramsList == null || paramsList.size() == 0){
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        // Steps two at a time; a list of odd length makes get(i+1) throw
        // IndexOutOfBoundsException.
        for (int i=0;i<paramsList.size();i=i+2){
            String k =  paramsList.get(i);
            String v = paramsList.get(i+1);
            // The first pair goes in without a comma and every later one is prefixed by one, so
            // ["a","1","b","2"] gives {"a":"1","b":"2"}. String.valueOf turns a null value into
            // the quoted text "null".
            if(i==0){
                sb.append(JSONObject.quote(String.valueOf(k))).append(":").append(JSONObject.quote(String.valueOf(v)));
                continue;
            }
            sb.append(",");
            sb.append(JSONObject.quote(String.valueOf(k))).append(":").append(JSONObject.quote(String.valueOf(v)));
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * 构建返回数据
     *
     */
    public static class JsonData extends AbstractBaseResponse{
        /**
         * 问题记录id
         */
        private String workformId;


        /************************解析json****************************************/
        public JsonData(String jsonString) {
            setResponseJson(jsonString);
            // workformId stays null unless the code is 1 and the key is present.
            if(getCode() == 1){
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    if(jsonObject.has("workformId")){
                        workformId = jsonObject.getString("workformId");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        public String getId() {
            return workformId;
        }
    }
}
