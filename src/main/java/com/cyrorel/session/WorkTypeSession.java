/*
 * Fetches the issue categories of the current game from the business host. The constructor sets
 * the address, adds gameId from DataCache and then calls buildParamPair. getSecurity switches on
 * the sandbox flag, and JsonData turns the reply's data array into Type objects, each holding a
 * parent and child name and code.
 */
package com.cyrorel.session;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingArrayHttpSession;
import com.cyrorel.net.BillingSecurity;
import com.cyrorel.session.response.AbstractBaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取问题的集合列表
 */
public class WorkTypeSession extends BillingArrayHttpSession {
    /**
     * 构造函数
     */
    public WorkTypeSession(){
        super();
        //构建请求地址
        DataCache dataCache =  DataCache.getInstance();
        String host = dataCache.hostParams.hostBusiness;
        String address = String.format("http://%s/problem/queryIssureType.do",host);
        setAddress(address);

        //构建请求参数
        addBillingPair("gameId",dataCache.gameId);
        // Called after gameId is added so that pair is included.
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
     * 返回的json数据对象
     *
     */
    public static class JsonData extends AbstractBaseResponse{
        /**
         * 主体数据
         */
        private List<Type> types;


        /************************解析json****************************************/
        public JsonData(String jsonString) {
            setResponseJson(jsonString);
            // types is created only inside this branch, so getTypes returns null when the code is
            // not 1. On a parse error part way, it holds the types read so far.
            if(getCode() == 1){
                try {
                    types = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(jsonString);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for(int i=0;i<jsonArray.length();i++){
                        Type type = new Type(jsonArray.getString(i));
                        types.add(type);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        public List<Type> getTypes() {
            return types;
        }

        /**
         * An inner (non-static) class, so each instance keeps a reference to the JsonData that
         * created it.
         */
        public class Type{
            private String parentName;                      //大类
            private String parentCode;                      //大类code
            private String name;                            //子类
            private String code;                            //子类code

            public Type(String json){
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if(jsonObject.has("PARENT_NAME")){
                        parentName = jsonObject.getString("PARENT_NAME");
                    }
                    if(jsonObject.has("S_PARENT_CODE")){
                        // The first character is dropped, so "A01" becomes "01"; an empty value
                        // throws StringIndexOutOfBoundsException, which the JSONException catch
                        // does not take.
                        parentCode = jsonObject.getString("S_PARENT_CODE").substring(1);
                    }
                    if(jsonObject.has("S_ISSURE_NAME")){
                        name = jsonObject.getString("S_ISSURE_NAME");
                    }
                    if(jsonObject.has("S_CODE")){
                        code = jsonObject.getString("S_CODE");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public String getParentName() {
                return parentName;
            }

            public String getParentCode() {
                return parentCode;
            }

            public String getName() {
                return name;
            }

            public String getCode() {
                return code;
            }
        }
    }
}
