/*
 * Builds a GET-style session whose address is the area-query path on DataCache's hostImprest host,
 * ending in the cached serverId. The nested Response turns the reply into an area ID and an area
 * name. It reads the JSON only when getCode() returns 1, and a field stays null when its key is
 * absent.
 */
package com.cyrorel.session;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.HttpSession;
import com.cyrorel.session.response.AbstractBaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据服务器ID查询大区信息
 */
public class QueryAreaSession extends HttpSession {

    public QueryAreaSession() {
        DataCache dataCache = DataCache.getInstance();
        String hostImprest = dataCache.hostParams.hostImprest;
        String serverId = dataCache.serverId;
        String address = String.format("http://%s/m/ajax/query/area/%s", hostImprest, serverId);
        setAddress(address);
    }

    public static class Response extends AbstractBaseResponse {
        private String areaId;  // 大区ID
        private String areaName; // 大区名称

        public Response(String responseString) {
            setResponseJson(responseString);

            try {
                if (getCode() == 1) {
                    JSONObject jsonObject = new JSONObject(responseString);

                    if (jsonObject.has("areaId")) {
                        areaId = jsonObject.getString("areaId");
                    }

                    if (jsonObject.has("areaName")) {
                        areaName = jsonObject.getString("areaName");
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        public String getAreaId() {
            return areaId;
        }

        public String getAreaName() {
            return areaName;
        }
    }
}
