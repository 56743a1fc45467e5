/*
 * Shows the current user's lottery ticket orders in one pull-to-refresh list with two tabs. The
 * recent tab covers a window ending today. The older tab covers HttpConstant.START_TIME up to a
 * date derived from today. Each tab has its own entity list and adapter; switching tabs swaps the
 * adapter on the shared XListView and reloads page one through initNearData or initFarData.
 * Pull-to-refresh repeats that first-page load, and load-more appends further 20-row pages via
 * loadNearData or loadFarData using the shared index offset. Every request posts ZCB_BETORDERLIST
 * to HttpConstant.HOST_MYLOTTERY_URL, and the flag field keeps onResume from starting a first-page
 * load while one is pending.
 */
package com.dorreno.zhongcaibao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.dorreno.zhongcaibao.R;
import com.dorreno.zhongcaibao.activity.LandingActivity;
import com.dorreno.zhongcaibao.activity.MainActivity;
import com.dorreno.zhongcaibao.activity.TicketDetailActivity;
import com.dorreno.zhongcaibao.activity.TicketOrderActivity;
import com.dorreno.zhongcaibao.adapter.TicketListAdapter;
import com.dorreno.zhongcaibao.application.LottoApplication;
import com.dorreno.zhongcaibao.bean.UserTicketEntity;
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

/**
 * !我的彩票界面
 */

public class LottoMyTicketFragment extends Fragment implements View.OnClickListener {

    /**
     * Tab headers, always restyled as a pair (pressed background with white text versus normal
     * background with black text), so one looks selected. notice_tv shows either an empty-window
     * message or a retry message.
     */
    private TextView buttonNear, buttonFar, notice_tv;


    //最近订单
    private ArrayList<UserTicketEntity> nearTicketEntities;
    //远期历史订单
    private ArrayList<UserTicketEntity> farUserTicketEntities;
    //最近 适配器
    private TicketListAdapter nearAdapter;
    //远期 适配器
    private TicketListAdapter farAdapter;
    /**
     * Single list view shared by both tabs. Whichever adapter was set last decides what it shows,
     * and the request callbacks stop its refresh header and load-more footer.
     */
    private XListView ticketListView;
    private View rootView;

    /**
     * Selects the active tab: true routes item taps, refresh, load-more and onResume to the recent
     * list, false to the older list. It starts true, matching nearAdapter being attached first in
     * initView, and only the two tab buttons in onClick change it.
     */
    private boolean isNear = true;
    /**
     * Panel made visible whenever user info reports getHasLuckyPointOrder() == 0, regardless of
     * how many orders were loaded. Tapping it switches MainActivity to tab 0.
     */
    private LinearLayout notice_ll;
    /**
     * False while a first-page request from initNearData or initFarData is pending; raised again
     * in that request's onFinish, or in the catch block if nothing was posted. Only update checks
     * it, so tab clicks and pull-to-refresh start requests regardless, and the load-more methods
     * never touch it.
     */
    private boolean flag = true;

    //分页请求
    private int index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * !初始化视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.activity_lotto_mytickets,
                container, false);
        initView(inflater, container);
        return rootView;
    }

    /**
     * Binds the views, registers this fragment as click listener for both tabs and both notice
     * views, and creates the two empty lists with their adapters. The list starts on the recent
     * adapter with pull-to-refresh on and load-more off; load-more is only enabled once a response
     * returns a full page of 20. No data is requested here; the first load comes from onResume.
     */
    private void initView(LayoutInflater inflater, ViewGroup container) {
        buttonNear = (TextView) rootView.findViewById(R.id.button_near);
        buttonFar = (TextView) rootView.findViewById(R.id.button_far);
        ticketListView = (XListView) rootView.findViewById(R.id.ticket_list);
        notice_ll = (LinearLayout) rootView.findViewById(R.id.notice_ll);
        notice_tv = (TextView) rootView.findViewById(R.id.notice_tv);
        notice_tv.setOnClickListener(this);
        notice_ll.setOnClickListener(this);
        buttonFar.setOnClickListener(this);
        buttonNear.setOnClickListener(this);
        // checkToNear and checkToFar pass these same list objects to every new adapter they
        // create, and the callbacks clear and fill them in place before calling
        // notifyDataSetChanged.
        nearTicketEntities = new ArrayList<UserTicketEntity>();
        farUserTicketEntities = new ArrayList<UserTicketEntity>();
        nearAdapter = new TicketListAdapter(
                getActivity().getApplicationContext(), nearTicketEntities);
        farAdapter = new TicketListAdapter(
                getActivity().getApplicationContext(), farUserTicketEntities);
        ticketListView.setAdapter(nearAdapter);
        ticketListView.setPullRefreshEnable(true);
        ticketListView.setPullLoadEnable(false);
        addListeners();
    }

    @Override
    public void onResume() {
        // Runs on every resume, so returning from an order screen reloads the active tab's first
        // page, unless a first-page load is still pending.
        update();
        super.onResume();
    }

    /**
     * Restyles the tab headers to match isNear and reloads that tab through checkToNear or
     * checkToFar. It does the same work as the tab click handlers but leaves isNear unchanged, so
     * it only reapplies the current selection.
     */
    private void update() {
        if (flag) {// 上次网络请求到数据之前，这次网络请求不进行
            if (isNear) {
                buttonNear
                        .setBackgroundResource(R.drawable.tab_left_pressed);
                buttonNear.setTextColor(getResources()
                        .getColor(R.color.white));
                buttonFar.setBackgroundResource(R.drawable.tab_right_normal);
                buttonFar.setTextColor(getResources().getColor(R.color.black));
                checkToNear();
            } else {
                buttonNear.setBackgroundResource(R.drawable.tab_left_normal);
                buttonNear
                        .setTextColor(getResources().getColor(R.color.black));
                buttonFar.setBackgroundResource(R.drawable.tab_right_pressed);
                buttonFar.setTextColor(getResources().getColor(R.color.white));
                checkToFar();
            }
        }

    }

    /**
     * !加载近期订单
     */
    private void loadNearData(int index) {
        // Requests one further page of the recent tab at the given offset and appends it. Unlike
        // initNearData, it never clears the list, never touches flag or the notice views, and
        // shows no failure message. An exception while building or posting is printed and nothing
        // is sent.
        try {
            // The recent window ends at today's date formatted yyyy-MM-dd and begins at whatever
            // IwtUtils.getLastDay returns for today and "30". The older tab instead passes "31" to
            // the same call for its end date.
            JSONObject body = new JSONObject();
            body.put("sessionId", LottoApplication.getSessionId());
            // If getUserInfo() returns null, this line throws, the catch below prints it, and no
            // request is sent.
            body.put("userOid", LottoApplication.getUserInfo().getUserOid());
            // 本页的起始记录索引
            body.put("startIndex", index);
            // 本页的记录数
            body.put("pageSize", 20);
            // 开始日期
            body.put("beginTime", IwtUtils.getLastDay(
                    IwtUtils.getUserDate("yyyy-MM-dd"), "30"));
            // 结束日期
            body.put("endTime", IwtUtils.getUserDate("yyyy-MM-dd"));
            Logger.i(LottoMyTicketFragment.class, body.toString());

            // The request string is built from the ZCB_BETORDERLIST code, the value from
            // IwtUtils.make() and the body. StringEntity then sends it as the raw POST body with
            // content type text/plain.
            String request = RequestJsonUtil.all(
                    "ZCB_BETORDERLIST",
                    IwtUtils.make(), body,
                    getActivity().getApplicationContext());
            // This constructor can throw a checked UnsupportedEncodingException, which the catch
            // at the end of the method absorbs.
            HttpEntity entity = new StringEntity(request);
            LottoApplication.getHttpClient().post(
                    getActivity().getApplicationContext(),
                    HttpConstant.HOST_MYLOTTERY_URL, entity, "text/plain",
                    new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              org.json.JSONObject response) {
                            // The send code decides the branch: 0 is success, 401 opens
                            // LandingActivity, and any other code shows the server's message in a
                            // toast.
                            int resurt = ResponseJsonUtil
                                    .jsonToSendcode(response);
                            if (resurt == 0) {
                                // Appends after the existing rows, so the page at startIndex 20
                                // lands below the first 20 entries.
                                nearTicketEntities
                                        .addAll(ResponseJsonUtil
                                                .jsonToUserTicketList(response));
                                nearAdapter.notifyDataSetChanged();
                                ticketListView.stopLoadMore();
                                // A page shorter than pageSize 20 means there are no further rows,
                                // so the load-more footer is turned off; a full page keeps it on.
                                // Example: startIndex 20 returns 20 rows, so it stays enabled; the
                                // next request at 40 returns 7, so it is disabled. The response is
                                // parsed a second time here only to take its size.
                                if (ResponseJsonUtil.jsonToUserTicketList(
                                        response).size() < 20) {
                                    ticketListView.setPullLoadEnable(false);
                                } else {
                                    ticketListView.setPullLoadEnable(true);
                                }
                            } else if (resurt == 401) {
                                // Code 401 opens LandingActivity without any toast. loadFarData
                                // shows R.string.unusual first.
                                Intent intent = new Intent(
                                        getActivity()
                                                .getApplicationContext(),
                                        LandingActivity.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(
                                        getActivity()
                                                .getApplicationContext(),
                                        ResponseJsonUtil
                                                .jsonToMessage(response),
                                        Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, headers, response);
                        }

                        // Only the JSONArray failure overload is overridden, and it only
                        // delegates. A failed load-more therefore shows no message; onFinish still
                        // closes the footer.
                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable,
                                    errorResponse);
                        }

                        // Runs after success and after failure, so the footer leaves its loading state.
                        @Override
                        public void onFinish() {
                            ticketListView.stopLoadMore();
                            super.onFinish();
                        }

                    });
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * !加载远期订单
     */
    private void loadFarData(int index) {
        // Same paging request as loadNearData, but for the older tab. The window runs from
        // HttpConstant.START_TIME up to the getLastDay value for "31", and results are appended to
        // farUserTicketEntities.
        try {
            JSONObject body = new JSONObject();
            body.put("sessionId", LottoApplication.getSessionId());
            body.put("userOid", LottoApplication.getUserInfo().getUserOid());
            // 本页的起始记录索引
            body.put("startIndex", index);
            // 本页的记录数
            body.put("pageSize", 20);
            // 开始日期
            body.put("beginTime", HttpConstant.START_TIME);
            // 结束日期
            body.put("endTime", IwtUtils.getLastDay(
                    IwtUtils.getUserDate("yyyy-MM-dd"), "31"));
            Logger.i(LottoMyTicketFragment.class, body.toString());

            String request = RequestJsonUtil.all(
                    "ZCB_BETORDERLIST",
                    IwtUtils.make(), body,
                    getActivity().getApplicationContext());
            HttpEntity entity = new StringEntity(request);
            LottoApplication.getHttpClient().post(
                    getActivity().getApplicationContext(),
                    HttpConstant.HOST_MYLOTTERY_URL, entity, "text/plain",
                    new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              org.json.JSONObject response) {
                            // Same send-code handling as loadNearData, except that code 401 first
                            // toasts the R.string.unusual text and then opens LandingActivity.
                            int resurt = ResponseJsonUtil
                                    .jsonToSendcode(response);
                            if (resurt == 0) {
                                farUserTicketEntities
                                        .addAll(ResponseJsonUtil
                                                .jsonToUserTicketList(response));
                                farAdapter.notifyDataSetChanged();
                                ticketListView.stopLoadMore();
                                // Same short-page test as the recent tab: fewer than 20 rows
                                // disables load-more for the older list.
                                if (ResponseJsonUtil.jsonToUserTicketList(
                                        response).size() < 20) {
                                    ticketListView.setPullLoadEnable(false);
                                } else {
                                    ticketListView.setPullLoadEnable(true);
                                }
                            } else if (resurt == 401) {
                                Toast.makeText(
                                        getActivity()
                                                .getApplicationContext(),
                                        getResources()
                                                .getString(R.string.unusual),
                                        Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(
                                        getActivity()
                                                .getApplicationContext(),
                                        LandingActivity.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(
                                        getActivity()
                                                .getApplicationContext(),
                                        ResponseJsonUtil
                                                .jsonToMessage(response),
                                        Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, headers, response);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable,
                                    errorResponse);
                        }

                        @Override
                        public void onFinish() {
                            ticketListView.stopLoadMore();
                            super.onFinish();
                        }

                    });
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Loads the first page (startIndex 0) of the recent tab, replaces the list and picks the
     * notice to show. It lowers flag first, so update cannot start another first-page load until
     * onFinish or the catch raises it. Callers are checkToNear (on resume or tab switch) and
     * pull-to-refresh.
     */
    private void initNearData() {
        flag = false;
        try {
            JSONObject body = new JSONObject();
            body.put("sessionId", LottoApplication.getSessionId());
            // When getUserInfo() returns null, this call throws; the catch restores flag, so no
            // request is sent and the onResume gate reopens.
            body.put("userOid", LottoApplication.getUserInfo().getUserOid());
            // 本页的起始记录索引
            body.put("startIndex", 0);
            // 本页的记录数
            body.put("pageSize", 20);
            // 开始日期
            body.put("beginTime", IwtUtils.getLastDay(
                    IwtUtils.getUserDate("yyyy-MM-dd"), "30"));
            // 结束日期
            body.put("endTime", IwtUtils.getUserDate("yyyy-MM-dd"));
            Logger.i(LottoMyTicketFragment.class, body.toString());

            String request = RequestJsonUtil.all(
                    "ZCB_BETORDERLIST",
                    IwtUtils.make(), body,
                    getActivity().getApplicationContext());
            HttpEntity entity = new StringEntity(request);
            LottoApplication.getHttpClient().post(
                    getActivity().getApplicationContext(),
                    HttpConstant.HOST_MYLOTTERY_URL, entity, "text/plain",
                    new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              org.json.JSONObject response) {
                            int resurt = ResponseJsonUtil
                                    .jsonToSendcode(response);
                            // The list is emptied on every success callback before the code is
                            // checked. A 401 or any other non-zero code therefore leaves the
                            // recent tab empty instead of showing the previous rows.
                            nearTicketEntities.clear();
                            nearAdapter.notifyDataSetChanged();
                            if (resurt == 0) {
                                nearTicketEntities
                                        .addAll(ResponseJsonUtil
                                                .jsonToUserTicketList(response));
                                nearAdapter.notifyDataSetChanged();
                                ticketListView.stopRefresh();
                                // If getHasLuckyPointOrder() == 0, the panel is shown and the text
                                // hidden. Otherwise the text appears only when the refreshed list
                                // is empty, using the recent-window message. Example: nonzero
                                // value with 0 rows hides the panel and shows the text; nonzero
                                // value with 5 rows hides both.
                                if (LottoApplication.getUserInfo()
                                        .getHasLuckyPointOrder() == 0) {
                                    notice_ll.setVisibility(View.VISIBLE);
                                    notice_tv.setVisibility(View.GONE);
                                } else {
                                    if (nearTicketEntities.size() == 0) {
                                        notice_ll
                                                .setVisibility(View.GONE);
                                        notice_tv
                                                .setText("您近一个月没有购买过彩票。");
                                        notice_tv
                                                .setVisibility(View.VISIBLE);
                                    } else {
                                        notice_ll
                                                .setVisibility(View.GONE);
                                        notice_tv
                                                .setVisibility(View.GONE);
                                    }
                                }
                                // Decides from this first page alone whether load-more starts
                                // enabled: 20 rows enable it, fewer leave it off.
                                if (ResponseJsonUtil.jsonToUserTicketList(
                                        response).size() < 20) {
                                    ticketListView.setPullLoadEnable(false);
                                } else {
                                    ticketListView.setPullLoadEnable(true);
                                }
                            } else if (resurt == 401) {
                                Intent intent = new Intent(
                                        getActivity()
                                                .getApplicationContext(),
                                        LandingActivity.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(
                                        getActivity()
                                                .getApplicationContext(),
                                        ResponseJsonUtil
                                                .jsonToMessage(response),
                                        Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, headers, response);
                        }

                        // All three JsonHttpResponseHandler failure overloads are overridden, so
                        // the retry message appears whether the error body parsed as an array, an
                        // object or only a string. The list is not cleared on failure, so earlier
                        // rows stay visible under the message.
                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONArray errorResponse) {
                            notice_tv.setText("尚未查询到相关信息，请稍后再试!");
                            notice_tv.setVisibility(View.VISIBLE);
                            super.onFailure(statusCode, headers, throwable,
                                    errorResponse);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            notice_tv.setText("尚未查询到相关信息，请稍后再试!");
                            notice_tv.setVisibility(View.VISIBLE);
                            super.onFailure(statusCode, headers,
                                    responseString, throwable);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable,
                                              org.json.JSONObject errorResponse) {
                            notice_tv.setText("尚未查询到相关信息，请稍后再试!");
                            notice_tv.setVisibility(View.VISIBLE);
                            super.onFailure(statusCode, headers, throwable,
                                    errorResponse);
                        }

                        // Runs after success and after failure, so flag is restored and the
                        // refresh header closed whatever the outcome. The catch block below covers
                        // an exception thrown before the request is posted.
                        @Override
                        public void onFinish() {
                            flag = true;
                            ticketListView.stopRefresh();
                            super.onFinish();
                        }

                    });
        } catch (Exception e1) {
            flag = true;
            e1.printStackTrace();
        }
    }

    /**
     * Older-tab counterpart of initNearData: startIndex 0 over the START_TIME-to-"31" window,
     * replacing farUserTicketEntities on success. Both first-page loads share one flag, so a
     * pending load of either tab blocks update.
     */
    private void initFarData() {
        flag = false;
        try {
            JSONObject body = new JSONObject();
            body.put("sessionId", LottoApplication.getSessionId());
            body.put("userOid", LottoApplication.getUserInfo().getUserOid());
            // 本页的起始记录索引
            body.put("startIndex", 0);
            // 本页的记录数
            body.put("pageSize", 20);
            // 开始日期
            body.put("beginTime", HttpConstant.START_TIME);
            // 结束日期
            body.put("endTime", IwtUtils.getLastDay(
                    IwtUtils.getUserDate("yyyy-MM-dd"), "31"));
			Logger.i(LottoMyTicketFragment.class, body.toString());

            String request = RequestJsonUtil.all(
                    "ZCB_BETORDERLIST",
                    IwtUtils.make(), body,
                    getActivity().getApplicationContext());
            HttpEntity entity = new StringEntity(request);
            LottoApplication.getHttpClient().post(
                    getActivity().getApplicationContext(),
                    HttpConstant.HOST_MYLOTTERY_URL, entity, "text/plain",
                    new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              org.json.JSONObject response) {
                            int resurt = ResponseJsonUtil
                                    .jsonToSendcode(response);
                            // As on the recent tab, the clear happens before the send code is
                            // checked, so only code 0 refills the older list.
                            farUserTicketEntities.clear();
                            farAdapter.notifyDataSetChanged();
                            if (resurt == 0) {
                                farUserTicketEntities
                                        .addAll(ResponseJsonUtil
                                                .jsonToUserTicketList(response));
                                farAdapter.notifyDataSetChanged();
                                ticketListView.stopRefresh();
                                // Same notice rule as the recent tab, with the older tab's
                                // empty-list text when farUserTicketEntities ends up empty.
                                if (LottoApplication.getUserInfo()
                                        .getHasLuckyPointOrder() == 0) {
                                    notice_ll.setVisibility(View.VISIBLE);
                                    notice_tv.setVisibility(View.GONE);
                                } else {
                                    if (farUserTicketEntities.size() == 0) {
                                        notice_ll
                                                .setVisibility(View.GONE);
                                        notice_tv
                                                .setVisibility(View.VISIBLE);
                                        notice_tv
                                                .setText("您一个月前没有购买过彩票。");
                                    } else {
                                        notice_ll
                                                .setVisibility(View.GONE);
                                        notice_tv
                                                .setVisibility(View.GONE);
                                    }
                                }
                                if (ResponseJsonUtil.jsonToUserTicketList(
                                        response).size() < 20) {
                                    ticketListView.setPullLoadEnable(false);
                                } else {
                                    ticketListView.setPullLoadEnable(true);
                                }
                            } else if (resurt == 401) {
                                Intent intent = new Intent(
                                        getActivity()
                                                .getApplicationContext(),
                                        LandingActivity.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(
                                        getActivity()
                                                .getApplicationContext(),
                                        ResponseJsonUtil
                                                .jsonToMessage(response),
                                        Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, headers, response);
                        }

                        // Any of the three failure shapes shows the retry message, and
                        // farUserTicketEntities keeps its earlier rows.
                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONArray errorResponse) {
                            notice_tv.setText("尚未查询到相关信息，请稍后再试!");
                            notice_tv.setVisibility(View.VISIBLE);
                            super.onFailure(statusCode, headers, throwable,
                                    errorResponse);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            notice_tv.setText("尚未查询到相关信息，请稍后再试!");
                            notice_tv.setVisibility(View.VISIBLE);
                            super.onFailure(statusCode, headers,
                                    responseString, throwable);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable,
                                              org.json.JSONObject errorResponse) {
                            notice_tv.setText("尚未查询到相关信息，请稍后再试!");
                            notice_tv.setVisibility(View.VISIBLE);
                            super.onFailure(statusCode, headers, throwable,
                                    errorResponse);
                        }

                        // Raises flag and closes the refresh header for the older tab after any
                        // outcome of the posted request. The catch below handles the case where
                        // nothing was posted.
                        @Override
                        public void onFinish() {
                            flag = true;
                            ticketListView.stopRefresh();
                            super.onFinish();
                        }

                    });
        } catch (Exception e1) {
            flag = true;
            e1.printStackTrace();
        }
    }

    /**
     * Wires item taps to the order screens, and the XListView refresh and load-more gestures to
     * the request methods. Every handler reads isNear at the moment of the event, so it acts on
     * whichever tab is shown.
     */
    private void addListeners() {
        ticketListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(
                    AdapterView<?> parent,
                    View view,
                    int position,
                    long id) {
                // Position 0 is ignored and every other position p maps to entry p - 1, so one row
                // is taken to sit ahead of the entries. Example: tapping position 3 opens entry
                // index 2.
                if (position > 0) {
                    if (isNear) {
                        // An entry opens only when the list is non-empty and that entry carries an
                        // orderOid.
                        if (nearTicketEntities != null
                                && nearTicketEntities.size() > 0
                                && nearTicketEntities.get(position - 1).getOrderOid() != null) {
                            // payStatus 1 opens TicketOrderActivity; every other value opens
                            // TicketDetailActivity. Both receive the entry's orderOid and orderId
                            // under the same extra keys.
                            if (1 != nearTicketEntities.get(position - 1)
                                    .getPayStatus()) {
                                Intent intent = new Intent(
                                        getActivity()
                                                .getApplicationContext(),
                                        TicketDetailActivity.class);
                                intent.putExtra("orderOid",
                                        nearTicketEntities.get(position - 1)
                                                .getOrderOid());
                                intent.putExtra("orderId",
                                        nearTicketEntities.get(position - 1)
                                                .getOrderId());
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(
                                        getActivity()
                                                .getApplicationContext(),
                                        TicketOrderActivity.class);
                                intent.putExtra("orderOid",
                                        nearTicketEntities.get(position - 1)
                                                .getOrderOid());
                                intent.putExtra("orderId",
                                        nearTicketEntities.get(position - 1)
                                                .getOrderId());
                                startActivity(intent);
                            }
                        }
                    } else {
                        // Same routing for the older tab, reading farUserTicketEntities instead.
                        if (farUserTicketEntities != null
                                && farUserTicketEntities.size() > 0
                                && farUserTicketEntities.get(position - 1)
                                .getOrderOid() != null) {
                            if (1 != farUserTicketEntities.get(position - 1)
                                    .getPayStatus()) {
                                Intent intent = new Intent(getActivity()
                                        .getApplicationContext(),
                                        TicketDetailActivity.class);
                                intent.putExtra("orderOid",
                                        farUserTicketEntities.get(
                                                position - 1).getOrderOid());
                                intent.putExtra("orderId",
                                        farUserTicketEntities.get(
                                                position - 1).getOrderId());
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity()
                                        .getApplicationContext(),
                                        TicketOrderActivity.class);
                                intent.putExtra("orderOid",
                                        farUserTicketEntities.get(
                                                position - 1).getOrderOid());
                                intent.putExtra("orderId",
                                        farUserTicketEntities.get(
                                                position - 1).getOrderId());
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        });

        ticketListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh resets the paging offset, so the next load-more asks for 20
                // again, then reloads page one of the active tab.
                index = 0;
                if (isNear) {
                    initNearData();
                } else {
                    initFarData();
                }
            }

            @Override
            public void onLoadMore() {
                // index holds the startIndex of the last requested page and is advanced before the
                // request. After a first page at 0, the first load-more asks for 20 and the next
                // for 40. checkToNear, checkToFar and onRefresh reset it to 0.
                index += 20;
                if (isNear) {
                    loadNearData(index);
                } else {
                    loadFarData(index);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The tab buttons act only when the other tab is active, so tapping the selected tab does
        // nothing. They do not consult flag.
        switch (v.getId()) {
            // 最近订单
            case R.id.button_near:
                if (!isNear) {
                    // isNear is false inside this branch, so the conditional yields true and the
                    // recent tab becomes active.
                    isNear = !isNear ? true : false;
                    buttonNear.setBackgroundResource(R.drawable.tab_left_pressed);
                    buttonNear.setTextColor(getResources().getColor(R.color.white));
                    buttonFar.setBackgroundResource(R.drawable.tab_right_normal);
                    buttonFar.setTextColor(getResources().getColor(R.color.black));
                    checkToNear();
                }
                break;
            // 远期订单
            case R.id.button_far:
                if (isNear) {
                    // isNear is true inside this branch, so the conditional yields false and the
                    // older tab becomes active.
                    isNear = !isNear ? true : false;
                    buttonNear
                            .setBackgroundResource(R.drawable.tab_left_normal);
                    buttonNear.setTextColor(getResources().getColor(R.color.black));
                    buttonFar.setBackgroundResource(R.drawable.tab_right_pressed);
                    buttonFar.setTextColor(getResources().getColor(R.color.white));
                    checkToFar();
                }
                break;
            // Both notice views switch the host to tab 0 through MainActivity.check. The cast
            // requires the fragment to be hosted by MainActivity and throws ClassCastException
            // otherwise.
            case R.id.notice_ll:
                ((MainActivity) getActivity()).check(0);
                break;
            case R.id.notice_tv:
                ((MainActivity) getActivity()).check(0);
                break;
        }
    }

    /**
     * 切换到远期
     */
    private void checkToFar() {
        // Shows the panel only when user info exists and reports getHasLuckyPointOrder() == 0;
        // with null user info, the panel keeps its current visibility. Then it hides the text
        // notice, disables load-more until a full page arrives, resets index and attaches a new
        // adapter over farUserTicketEntities. Earlier rows stay in the list until initFarData's
        // success callback clears it.
        if (LottoApplication.getUserInfo() != null) {
            if (LottoApplication.getUserInfo().getHasLuckyPointOrder() == 0) {
                notice_ll.setVisibility(View.VISIBLE);
            } else {
                notice_ll.setVisibility(View.GONE);
            }
        }
        notice_tv.setVisibility(View.GONE);
        ticketListView.setPullLoadEnable(false);
        index = 0;
        farAdapter = new TicketListAdapter(getActivity().getApplicationContext(), farUserTicketEntities);
        ticketListView.setAdapter(farAdapter);
        initFarData();
    }

    /**
     * 切换到最近
     */
    private void checkToNear() {
        // Recent-tab counterpart of checkToFar. It applies the same steps to notice_ll, notice_tv,
        // load-more, index and a new adapter over nearTicketEntities, then runs initNearData.
        if (LottoApplication.getUserInfo() != null) {
            if (LottoApplication.getUserInfo().getHasLuckyPointOrder() == 0) {
                notice_ll.setVisibility(View.VISIBLE);
            } else {
                notice_ll.setVisibility(View.GONE);
            }
        }
        notice_tv.setVisibility(View.GONE);
        ticketListView.setPullLoadEnable(false);
        index = 0;
        nearAdapter = new TicketListAdapter(getActivity().getApplicationContext(), nearTicketEntities);
        ticketListView.setAdapter(nearAdapter);
        initNearData();
    }

    @Override
    public void onDestroy() {
        // All four request methods post with the application context, so cancelling by that
        // context with interruption stops pending order-list requests when the fragment is
        // destroyed.
        LottoApplication.getHttpClient().cancelRequests(
                getActivity().getApplicationContext(), true);
        super.onDestroy();

    }

}
