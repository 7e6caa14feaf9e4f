/*
 * Requests the record log of one work form from the business host and turns the reply into a
 * time-ordered list. The constructor sets the address, stores the workformId, adds it as the only
 * billing pair and calls buildParamPair last, once that pair is in place. getSecurity reads the
 * shared DataCache sandbox flag each time it is called. JsonData parses the reply only when its
 * code is 1: it builds a RecordLog per array element, drops those dated "0", and orders the rest
 * through a TreeMap keyed by date and arrival index.
 */
package com.cyrorel.session;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingArrayHttpSession;
import com.cyrorel.net.BillingSecurity;
import com.cyrorel.session.response.AbstractBaseResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏问题记录日志
 */
public class WorkRecordLogSession extends BillingArrayHttpSession {
    /**
     * 协议参数
     */
    private String workformId;
    public String getWorkformId() {
        return workformId;
    }

    /**
     * 构造函数
     */
    public  WorkRecordLogSession(String workformId){
        super();
        //构建请求地址
        DataCache dataCache =  DataCache.getInstance();
        String host = dataCache.hostParams.hostBusiness;
        String address = String.format("http://%s/problem/queryRecordLog.do",host);
        setAddress(address);

        //构建请求参数
        this.workformId = workformId;
        addBillingPair("workformId",workformId);
        // Called after the workformId pair is added so that pair is part of the built parameters.
        buildParamPair();
    }

    @Override
    public BillingSecurity getSecurity() {
        DataCache dataCache =  DataCache.getInstance();
        // Chosen at call time, so a change to isSandbox after construction still affects which
        // security is used.
        if (dataCache.isSandbox){
            return BillingSecurity.securitySandbox2;
        }
        else {
            return BillingSecurity.security;
        }
    }

    /**
     * 返回的json数据
     *
     */
    public static class JsonData extends AbstractBaseResponse{
        /**
         * 主体数据
         */
        private List<RecordLog> recordLogs = new ArrayList<>();


        /************************解析json****************************************/
        public JsonData(String jsonString) {
            setResponseJson(jsonString);
            // For any other code recordLogs keeps the empty list from the field initializer, so
            // getRecordLogs does not return null.
            if(getCode() == 1){
                try {
                    // Entries are only added after the parse loop finishes, so a JSONException
                    // part way through leaves this list empty.
                    recordLogs = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(jsonString);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    TreeMap<String, WorkRecordLogSession.JsonData.RecordLog> recordLogTreeMap = new TreeMap<>();
                    for(int i=0;i<jsonArray.length();i++){
                        RecordLog recordLog = new RecordLog(jsonArray.getString(i));
                        // The key is the date text plus the index padded to five digits, so
                        // entries at indexes 3 and 12 with the same date sort as "... 00003"
                        // before "... 00012". The tie order holds up to index 99999; the key
                        // compares as text, so dates sort by time only if their text does.
                        if (!recordLog.getOperateDate().equals("0")) {
                            // Sorted by time; entries of the same second keep the order they came in.
                            recordLogTreeMap.put(String.format(Locale.ROOT, "%s %05d", recordLog.getOperateDate(), i), recordLog);
                        }
                    }
                    // keySet walks keys in ascending order, so recordLogs comes out lowest key
                    // first.
                    for (String s : recordLogTreeMap.keySet()) {
                        recordLogs.add(recordLogTreeMap.get(s));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        public List<RecordLog> getRecordLogs() {
            return recordLogs;
        }

        /**
         * 记录详情
         */
        public static class RecordLog{
            private String content;                         //主题内容
            private String type;                            //状态
            private String operateDate;                     //操作时间

            public RecordLog(){

            }

            /**
             * Fields missing from the JSON stay null, and a parse failure leaves all three null.
             */
            public RecordLog(String json){
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if(jsonObject.has("content")){
                        content = jsonObject.getString("content");
                    }
                    if(jsonObject.has("type")){
                        type = jsonObject.getString("type");
                    }
                    if(jsonObject.has("operateDate")){
                        operateDate = jsonObject.getString("operateDate");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getType() {
                return type;
            }

            /**
             * True for a type of "8", "f" or "F"; type must be set, since equals is called on it.
             */
            public boolean getTypeIsMine(){
                return getType().equals("8") || getType().equalsIgnoreCase("f");
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getOperateDate() {
                return operateDate;
            }

            public void setOperateDate(String operateDate) {
                this.operateDate = operateDate;
            }
        }
    }
}
