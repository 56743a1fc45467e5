/*
 * Shows the user's exchange records in an XListView, fetched from the exchange-list endpoint in
 * pages of 20. The first page loads only once both the view exists and the fragment is visible,
 * whichever of these happens last. flag blocks a second first-page request while one is in flight.
 * Pulling to load more advances startIndex and appends the next page. A response code of 0 fills
 * the list, 401 opens LandingActivity, and any other code shows the server message.
 */
package com.dorreno.zhongcaibao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.dorreno.zhongcaibao.R;
import com.dorreno.zhongcaibao.activity.LandingActivity;
import com.dorreno.zhongcaibao.adapter.AnnounceListAdapter;
import com.dorreno.zhongcaibao.application.LottoApplication;
import com.dorreno.zhongcaibao.bean.AnnounceEntity;
import com.dorreno.zhongcaibao.constant.HttpConstant;
import com.dorreno.zhongcaibao.log.Logger;
import com.dorreno.zhongcaibao.util.IwtUtils;
import com.dorreno.zhongcaibao.util.RequestJsonUtil;
import com.dorreno.zhongcaibao.util.ResponseJsonUtil;
import com.dorreno.zhongcaibao.view.XListView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;

public class LottoAnnounceFragment extends Fragment {

	/**
	 * Kept across onCreateView calls so the inflated list and its loaded rows are reused rather
	 * than rebuilt when the view is recreated.
	 */
	private View rootView;
	
	private XListView announceList;

	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
	 * keeps the same reference.
	 */
	private ArrayList<AnnounceEntity> announceEntities;

	private AnnounceListAdapter adapter;

	/**
	 * Offset of the last page requested; each load-more adds the page size of 20, giving offsets
	 * 0, 20, 40 and so on.
	 */
	private int startIndex = 0;

	/**
	 * True when a first-page load may start; set false while one is pending and restored in
	 * onFinish, or in the catch block if building the request throws.
	 */
	private boolean flag = true;

	/**
	 * Last value given to setUserVisibleHint, so initView loads only when the fragment is also
	 * currently visible.
	 */
	private boolean isVisable = true;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On re-creation the cached view may still be attached to its old container; detaching it
		// prevents adding a view that already has a parent.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			initView(inflater, container);
		}
		return rootView;
	}

	private void initView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.activity_lotto_announce, container,
				false);

		announceList = (XListView) rootView.findViewById(R.id.announce_list);

		announceEntities = new ArrayList<AnnounceEntity>();

		adapter = new AnnounceListAdapter(getActivity()
				.getApplicationContext(), announceEntities);

		announceList.setAdapter(adapter);

		// Both pulls start disabled; load-more is switched on only after a page of at least 20
		// rows arrives.
		announceList.setPullRefreshEnable(false);
		announceList.setPullLoadEnable(false);

		addListeners();
		// Covers a visibility hint that arrived before the view existed; setUserVisibleHint covers
		// the opposite order.
		if (getUserVisibleHint() && isVisable && flag) {
			initAnnounceList(); 
		}
	}

	private void addListeners() {
		announceList.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// Advances by the page size so the next request starts after the rows already
				// shown; for example, 0 becomes 20.
				startIndex += 20;
				loadAnnounceList(startIndex);
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisable = isVisibleToUser;
		// Reloads from offset 0 every time the fragment becomes visible with a view and no
		// first-page request pending.
		if (isVisibleToUser && rootView != null && flag) {
			initAnnounceList();
		}
	}

	private void initAnnounceList() {
		if (announceEntities == null) {
			announceEntities = new ArrayList<AnnounceEntity>();
		}
		// Clearing the list and resetting the offset make a reload replace the list instead of
		// appending to it.
		announceEntities.clear();
		startIndex = 0;
		this.flag = false;
		try {
			JSONObject body = new JSONObject();
			body.put("sessionId", LottoApplication.getSessionId());
			// If user info is absent this throws, and the catch below restores flag.
			body.put("userOid", LottoApplication.getUserInfo().getUserOid());
			body.put("startIndex", 0);
			body.put("pageSize", 20);

			Logger.i(LottoAnnounceFragment.class, body.toString());
			// The request is built by RequestJsonUtil from a request-type name, the
			// IwtUtils.make() value, the body and the context, and is then sent as plain text.
			String request = RequestJsonUtil.all(
					"ZCB_EXCHANGELIST", IwtUtils.make(), body,
					getActivity().getApplicationContext());
			Logger.i(LottoAnnounceFragment.class, request);
			HttpEntity entity = new StringEntity(request);
			LottoApplication.getHttpClient().post(
					getActivity().getApplicationContext(),
					HttpConstant.HOST_EXCHANGELIST_URL, entity, "text/plain",
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, org.json.JSONObject response) {
							int resurt = ResponseJsonUtil
									.jsonToSendcode(response);
							if (resurt == 0) {
								announceEntities.addAll(ResponseJsonUtil
										.jsonToAnnounceList(response));
								adapter.notifyDataSetChanged();
								// An empty list after the first page means there are no exchange
								// records; a page shorter than 20 is the last one, so load-more
								// stays off.
								if (announceEntities.size() == 0) {
									Toast.makeText(
											getActivity()
													.getApplicationContext(),
											"您还未兑换过彩豆", Toast.LENGTH_SHORT)
											.show();
								} else if (ResponseJsonUtil.jsonToAnnounceList(response).size() < 20) {
                                    announceList.setPullLoadEnable(false);
                                } else {
                                    announceList.setPullLoadEnable(true);
                                }
							} else if (resurt == 401) {
								Intent intent = new Intent(
										getActivity()
												.getApplicationContext(),
										LandingActivity.class);
								startActivity(intent);
							} else {
								Toast.makeText(
										getActivity().getApplicationContext(),
										ResponseJsonUtil.jsonToMessage(response),
										Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, headers, response);
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, Throwable throwable,
								JSONArray errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, String responseString,
								Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, Throwable throwable,
								org.json.JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onFinish() {
							// Runs after success or failure alike, so the next visibility change
							// can trigger a new first-page load.
							flag = true;
							super.onFinish();
						}

					});

		} catch (Exception e) {
			// The failure happened before any callback was registered, so onFinish will never run
			// to restore flag.
			this.flag = true;
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches the page at the given offset and appends it; unlike initAnnounceList it does not
	 * clear the list or touch flag.
	 */
	private void loadAnnounceList(int startIndex){
		try {
			JSONObject body = new JSONObject();
			body.put("sessionId", LottoApplication.getSessionId());
			body.put("userOid", LottoApplication.getUserInfo().getUserOid());
			body.put("startIndex", startIndex);
			body.put("pageSize", 20);

			String request = RequestJsonUtil.all(
					"ZCB_EXCHANGELIST", IwtUtils.make(), body,
					getActivity().getApplicationContext());
			HttpEntity entity = new StringEntity(request);
			LottoApplication.getHttpClient().post(
					getActivity().getApplicationContext(),
					HttpConstant.HOST_EXCHANGELIST_URL, entity, "text/plain",
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, org.json.JSONObject response) {
							int resurt = ResponseJsonUtil
									.jsonToSendcode(response);
							if (resurt == 0) {
								announceEntities.addAll(ResponseJsonUtil
										.jsonToAnnounceList(response));
								adapter.notifyDataSetChanged();
								// Fewer than 20 rows marks the final page and disables further
								// load-more.
								if (ResponseJsonUtil
										.jsonToAnnounceList(
												response).size() < 20) {
									announceList.setPullLoadEnable(false);
								} else {
									announceList.setPullLoadEnable(true);
								}
							} else if (resurt == 401) {
								Intent intent = new Intent(
										getActivity()
												.getApplicationContext(),
										LandingActivity.class);
								startActivity(intent);
							} else {
								Toast.makeText(
										getActivity().getApplicationContext(),
										ResponseJsonUtil
												.jsonToMessage(response),
										Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, headers, response);
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, Throwable throwable,
								JSONArray errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, String responseString,
								Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, Throwable throwable,
								org.json.JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onFinish() {
							// Closes the load-more footer state whatever the outcome.
							announceList.stopLoadMore();
							super.onFinish();
						}

					});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Requests are keyed by the application context, so this cancels every pending request
		// sent with that context, not only this fragment's, and allows running ones to be
		// interrupted.
		LottoApplication.getHttpClient().cancelRequests(
				getActivity().getApplicationContext(), true);
		super.onDestroy();
	}

}
