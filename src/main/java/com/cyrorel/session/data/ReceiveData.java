/*
 * Holds one entry's name, phone, flags and sort letters, filled either through setters or partly
 * from a JSON reply. The fields are public, so direct writes bypass the setters, which only
 * assign.
 */
package com.cyrorel.session.data;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveData {

	public String getS_RECOMMENDED() {
		return S_RECOMMENDED;
	}

	public void setS_RECOMMENDED(String s_RECOMMENDED) {
		S_RECOMMENDED = s_RECOMMENDED;
	}


	// 推荐人
	public String S_RECOMMENDED;

	public String getS_STATE() {
		return S_STATE;
	}

	public void setS_STATE(String s_STATE) {
		S_STATE = s_STATE;
	}

	// 用户状态
	public String S_STATE;

	public String getSortLetters() {
		return sortLetters;
	}



	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	// 显示首字母
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * isSent and isCheck are Boolean wrappers, so they are null until set, and unboxing them while
	 * null throws NullPointerException.
	 */
	public Boolean getIsSent() {
		return isSent;
	}

	public void setIsSent(Boolean isSent) {
		this.isSent = isSent;
	}

	public Boolean getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(Boolean isCheck) {
		this.isCheck = isCheck;
	}

	public String name;
	public String phone;
	public Boolean isSent;
	public Boolean isCheck;

	public ReceiveData() {
	}

	/**
	 * Only S_RECOMMENDED is read from the JSON, and only if the key exists, so every other field
	 * stays null. Invalid JSON is printed and leaves S_RECOMMENDED null as well.
	 */
	public ReceiveData(String responseJson) {
		try {
			JSONObject jObj = new JSONObject(responseJson);
			if (jObj.has("S_RECOMMENDED"))
			{
				S_RECOMMENDED = jObj.getString("S_RECOMMENDED");
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
