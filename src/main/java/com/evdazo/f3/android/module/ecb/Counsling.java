package com.evdazo.f3.android.module.ecb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品咨询：问与答
 */
public class Counsling {
	private String question;
	private String answer;

	public Counsling(JSONObject jObj) throws JSONException {
		question = jObj.getString("question");
		answer = jObj.optString("answer");
	}

	public String getQuestion() {
		return question;
	}

	public String getAnswer() {
		return answer;
	}
}
