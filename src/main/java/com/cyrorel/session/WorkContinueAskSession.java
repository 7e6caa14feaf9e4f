/*
 * Posts a follow-up message on an existing work form to the problem/continueAsk endpoint on the
 * hostBusiness host. The constructor sends workformId as one billing pair. The other fields go
 * into a single JSON string built by bulidJson: type, content, the current account's aid as
 * operatorId, a timestamp, the form ID again as relatedId, sourceType and isRead. type and
 * operateDate are kept and can be read back through their getters.
 */
package com.cyrorel.session;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingArrayHttpSession;
import com.cyrorel.net.BillingSecurity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 会话，提交工单咨询
 */
public class WorkContinueAskSession extends BillingArrayHttpSession {

	private String type;
	private String operateDate;

	public String getType() {
		return type;
	}

	public String getOperateDate() {
		return operateDate;
	}

	public WorkContinueAskSession(String workformId, String content) {
		DataCache dataCache = DataCache.getInstance();

		// 初始化API地址
		String hostBusiness = dataCache.hostParams.hostBusiness;
		String address = String.format("http://%s/problem/continueAsk.do", hostBusiness);
		setAddress(address);

		// 工单ID
		addBillingPair("workformId", workformId);

		List<String> jsoList = new ArrayList<String>();
		// 类型
		jsoList.add("type");
		// type is the string 8 for every request.
		type = "8";
		jsoList.add(type);
		// 投诉内容
		jsoList.add("content");
		jsoList.add(content);
		// 用户ID
		jsoList.add("operatorId");
		jsoList.add(AccountManager.getCurrentAccount().getAid());

		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
		Calendar cal = Calendar.getInstance();
		// Calendar.getInstance() uses the device clock in the default time zone; Locale.ROOT only
		// fixes how the yyyy-MM-dd HH:mm:ss pattern is printed.
		operateDate = sdf.format(cal.getTime());
		jsoList.add("operateDate");
		jsoList.add(operateDate);
		jsoList.add("relatedId");
		jsoList.add(workformId);
		jsoList.add("sourceType");
		jsoList.add("1");
		jsoList.add("isRead");
		jsoList.add("0");
		String json = bulidJson(jsoList);

		// 参数Json
		addBillingPair("json", json);

		buildParamPair();
	}

	@Override
	public BillingSecurity getSecurity() {
		return DataCache.getInstance().isSandbox ? BillingSecurity.securitySandbox2 : BillingSecurity.security;
	}

    /**
     * 将键值交替排列的列表拼成JSON字符串
     */
    protected String bulidJson(List<String> paramsList) {
        // A null or empty list yields an empty string, not {}.
        if (paramsList == null || paramsList.size() == 0) {
            return "";
        }
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("{");
        String outerKey;
        String outerValue;
        // Walks the list two entries at a time, as key then value; it needs an even length,
        // because an odd count makes get(i + 1) throw IndexOutOfBoundsException.
        for (int i = 0; i < paramsList.size(); i += 2) {
            outerKey = paramsList.get(i);
            outerValue = paramsList.get(i + 1);
            // A null value skips escaping and is appended as the text null inside quotes, e.g.
            // "content":"null".
            if (outerValue != null) {
                // 转义反斜杠、引号、换行和制表符，避免破坏JSON结构
                outerValue = outerValue.replace("\\", "\\\\").replace("\"", "\\\"")
                        .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
            }
            if (i != 0) {
                strBuilder.append(",");
            }
            // Every value, numbers included, is written as a JSON string; e.g. [type, 8, content,
            // a"b] gives {"type":"8","content":"a\"b"}.
            strBuilder.append("\"").append(outerKey).append("\"");
            strBuilder.append(":");
            strBuilder.append("\"").append(outerValue).append("\"");
        }
        strBuilder.append("}");
        return strBuilder.toString();
    }
	
}
