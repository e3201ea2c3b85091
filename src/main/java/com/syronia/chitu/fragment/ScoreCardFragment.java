/*
 * Lets a user redeem a points card by entering its number and password. A click on the submit view
 * checks that both fields are non-empty. scoreByCard then sends the user id, card number and
 * password to the web service on a background thread, and shows the server's Result text as a
 * toast on the UI thread.
 */
package com.syronia.chitu.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syronia.chitu.R;
import com.syronia.chitu.network.CommonWebService;
import com.syronia.chitu.utils.CommonTools;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreCardFragment extends Fragment implements View.OnClickListener {
	public static final String TAG = "Zhang";

	protected Context mContext;
	protected View mMainView;
	private TextView tv_score_card_submit;
	private EditText et_card_num, et_card_pwd;
	private String cardNum, cardPwd, jsonstr, if_success, result_str;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mMainView = inflater.inflate(R.layout.score_card_fragment, container,
				false);
		findViewById();

		return mMainView;
	}

	// 控件初始化
	private void findViewById() {
		tv_score_card_submit = (TextView) mMainView.findViewById(R.id.tv_card_submit);
		et_card_num = (EditText) mMainView.findViewById(R.id.et_card_num);
		et_card_pwd = (EditText) mMainView.findViewById(R.id.et_card_pwd);
		tv_score_card_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_card_submit:
			cardNum = et_card_num.getText().toString();
			cardPwd = et_card_pwd.getText().toString();
			// Only empty text is rejected; whitespace-only input passes this check and is sent as
			// typed.
			if (!cardNum.equals("") && !cardPwd.equals("")) {
				scoreByCard(
						CommonTools.getUserInfo(getActivity()).getUserId(),
						et_card_num.getText().toString(), et_card_pwd.getText()
								.toString());
			}else{
				CommonTools.showShortToast(getActivity(), "请填写完整，谢谢~");
			}
			break;
		default:
			break;
		}
	}

	public void scoreByCard(final String userId, final String code,
			final String password) {

		// No progress indicator is shown while the request runs, and the card fields are not
		// cleared afterwards.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... arg0) {
				// Cleared first so that a failed call does not leave the previous response for
				// onPostExecute to show again.
				jsonstr = null;
				try {
					// 对参数值进行转义，避免输入中的引号破坏 JSON 结构
					String Parameter = ("{\"userId\":" + JSONObject.quote(userId) + ","
							+ "\"code\":" + JSONObject.quote(code) + ","
							+ "\"password\":" + JSONObject.quote(password) + "}");
					// If the call throws, jsonstr stays null.
					jsonstr = CommonWebService.getObjectJsonData(Parameter,
							"User_ExchangePointCard",
							"User_ExchangePointCardResult");

				} catch (Exception e) {
					Log.i(TAG, "error info：" + e);
				}

				return null;
			}

			protected void onPostExecute(Void result) {
				// The request failed and left no response to parse
				if (jsonstr == null) {
					return;
				}
				Log.i(TAG, "jsonstr：" + jsonstr);
				try {
					// The response must be a JSON object with Success and Result members. If
					// either is absent, getString throws and the JSONException is only printed,
					// with no toast.
					JSONObject rootObject = new JSONObject(jsonstr);
					if_success = rootObject.getString("Success");
					result_str = rootObject.getString("Result");
					// Both branches show the same Result text; only the exact string true counts
					// as success here.
					if (if_success.equals("true")) {
						CommonTools.showShortToast(getActivity(), result_str);
					} else {
						CommonTools.showShortToast(getActivity(), result_str);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity.getApplicationContext();
	}

}
