/*
 * Lists the point packages a user can buy and starts a WeChat payment for the chosen one.
 * onCreateView builds the list with a footer submit button and, if the user is logged in, loads
 * the packages on a background thread behind a loading overlay. Tapping a row stores that
 * package's id and amount in fields. Submit then builds an OrderInfo from them and opens an action
 * sheet, whose WeChat item passes the same id and amount to PayUtils, so a row must be tapped
 * before submit does anything but prompt.
 */
package com.syronia.chitu.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronia.chitu.R;
import com.syronia.chitu.adapter.ScoreFragmentAdapter;
import com.syronia.chitu.constant.ParameterManager;
import com.syronia.chitu.model.OrderInfo;
import com.syronia.chitu.model.ScoreCard;
import com.syronia.chitu.network.CommonWebService;
import com.syronia.chitu.utils.CommonTools;
import com.syronia.chitu.utils.JacksonUtil;
import com.syronia.chitu.utils.NetworkUtils;
import com.syronia.chitu.utils.PayUtils;
import com.syronia.chitu.widgets.ActionSheet;

import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class ScoreFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener, ActionSheet.OnSheetItemClickListener {
	public static final String TAG = "Zhang";

	protected Context mContext;
	protected View mMainView;
	private ListView lv_score;
	private TextView tv_score_submit;
	private RelativeLayout rl_loading;
	private ProgressBar progressBar;
	private ProgressDialog progressDialog = null;
	private ScoreFragmentAdapter scoreAdapter;
	private List<ScoreCard> scoreCardList;
	private ActionSheet actionSheet;
	private OrderInfo orderInfo;
	private String scoreId, jsonstr;
	private View footView;
	private double price;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.score_fragment, container, false);
		findViewById();
		// Without a login no request is made and the list stays empty, so submit can only show its
		// prompt.
		if (CommonTools.ifLogin(getActivity())) {
			getUserScoreInfo(
					CommonTools.getUserInfo(getActivity()).getUserId(), ParameterManager.PAGE_INDEX,
					ParameterManager.PAGE_SIZE);
		} else {
			CommonTools.showShortToast(getActivity(), getResources().getString(R.string.personal_no_login));
		}
		
		return mMainView;
	}

	// 控件初始化
	private void findViewById() {
		lv_score = (ListView) mMainView.findViewById(R.id.lv_score);
		tv_score_submit = (TextView) mMainView.findViewById(R.id.tv_score_submit);

		lv_score.setOnItemClickListener(this);
		// 动态加载列表底部的提交布局
		footView = getActivity().getLayoutInflater().inflate(
				R.layout.score_bottom_submit, null);
		// 底部不是积分项，不可作为列表项选中
		lv_score.addFooterView(footView, null, false);
		// The field is reassigned to the footer's view, so the click listener goes to the button
		// inside the list footer.
		tv_score_submit = (TextView) footView
				.findViewById(R.id.tv_score_submit);
		tv_score_submit.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int positon,
			long arg3) {
		// The footer is not selectable, so positions reach only data rows; an id of 7 becomes the
		// string 7, which also marks a selection for onClick.
		scoreId = scoreCardList.get(positon).getId() + "";
		price = scoreCardList.get(positon).getCorrespondingAmount();
	}

	@Override
	public void onClick(View view) {
		if (scoreId != null) {
			orderInfo = new OrderInfo();
			orderInfo.setOrderId(scoreId);
			orderInfo.setTotalPrice(price);
			selectPayWay();
		} else {
			CommonTools.showShortToast(getActivity(), "请先选择一项，谢谢~");
		}
	}

	/**
	 * 处理支付方式选择事件
	 */
	public void onClick(int which) {
		// which comes from the ActionSheet callback for the two items added in selectPayWay; only
		// the value 2 starts a payment and any other value does nothing.
		switch (which) {
		case 2: // 微信支付
			// The price goes through string concatenation, so a whole amount such as 10 is sent as
			// 10.0.
			PayUtils.getWeChatPay(scoreId, price + "", NetworkUtils.getPhoneIp(), getActivity());
			break;
		default:

			break;
		}
	}

	/**
	 * 进行支付方式选择
	 */
	private void selectPayWay() {
		// Neither back nor a touch outside dismisses the sheet, and both items report clicks to
		// this fragment's onClick(int).
		actionSheet = new ActionSheet(getActivity()).builder().setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItem("支付方式", ActionSheet.SheetItemColor.Grey, this)
				.addSheetItem("微信支付", ActionSheet.SheetItemColor.Blue, this);

		actionSheet.show();
	}

	/*
	 * 获取用户可购买的积分项
	 */
	public void getUserScoreInfo(final String userId, final String pageIndex,
			final String pageSize) {
		showProgressDialog();
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... arg0) {
				try {
					// Page index and size come from ParameterManager and are sent as JSON strings;
					// getJsonStr then extracts the Result part for Jackson to map onto ScoreCard
					// objects.
					String Parameter = "{\"userId\":\"" + userId + "\","
							+ "\"pageIndex\":\"" + pageIndex + "\","
							+ "\"pageSize\":\"" + pageSize + "\"}";
					jsonstr = CommonWebService.getJsonStr(
							CommonWebService.getObjectJsonData(Parameter,
									"User_GetPointBuyItem",
									"User_GetPointBuyItemResult"),
							"Result");
					scoreCardList = JacksonUtil.readValue(jsonstr,
							new TypeReference<List<ScoreCard>>() {
							});
				} catch (Exception e) {
					Log.i(TAG, "error info：" + e);
				}

				return null;
			}

			protected void onPostExecute(Void result) {
				// On failure the list is left as it was and only the loading overlay is hidden.
				if (scoreCardList != null) {
					scoreAdapter = new ScoreFragmentAdapter(mContext,
							scoreCardList);
					lv_score.setAdapter(scoreAdapter);
					lv_score.invalidate();
				}
				closeProgressDialog();
			}
		}.execute();
	}

	public void closeProgressDialog() {
		rl_loading.setVisibility(View.GONE);
	}

	/**
	 * 显示进度对话框
	 */
	public void showProgressDialog() {
		// rl_loading is looked up only here, so closeProgressDialog depends on this having run
		// first.
		progressBar = (ProgressBar) mMainView.findViewById(R.id.img_loading);
		rl_loading = (RelativeLayout) mMainView.findViewById(R.id.rl_loading);

		rl_loading.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity.getApplicationContext();
	}

	/**
	 * 实现界面的跳转
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(getActivity(), pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		getActivity().startActivity(intent);
	}
}
