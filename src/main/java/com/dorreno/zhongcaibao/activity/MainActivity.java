/*
 * Hosts the main screen: a three-page ViewPager under three tab labels, a cursor image that slides
 * beneath the labels, and a right-side drawer menu. onCreate finds the views, places the cursor,
 * builds the pages and listeners, then selects the page named by the intent's "index" extra;
 * onNewIntent does the same for later intents. Tab clicks and swipes both go through the pager,
 * whose page-change listener moves the cursor and sets the title, while current_index remembers
 * the page last shown. Drawer entries open other activities, and the quit entry posts a logout
 * request and opens the landing screen when that request ends.
 */
package com.dorreno.zhongcaibao.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.dorreno.zhongcaibao.R;
import com.dorreno.zhongcaibao.adapter.MyFragmentPagerAdapter;
import com.dorreno.zhongcaibao.application.LottoApplication;
import com.dorreno.zhongcaibao.constant.HttpConstant;
import com.dorreno.zhongcaibao.fragment.LottoAnnounceFragment;
import com.dorreno.zhongcaibao.fragment.LottoHallFragment;
import com.dorreno.zhongcaibao.fragment.LottoMyTicketFragment;
import com.dorreno.zhongcaibao.log.Logger;
import com.dorreno.zhongcaibao.util.IwtUtils;
import com.dorreno.zhongcaibao.util.RequestJsonUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Number of pages and tab labels; initImageView divides the screen width by it to place the
     * cursor.
     */
    private static final int TAB_COUNT = 3;
    private ArrayList<Fragment> fragmentlists;
    private ViewPager vPager = null;
    private ImageView cursor = null;
    /**
     * offset and lineWidth are static and are set in initImageView, so every instance of this
     * activity shares them; the page-change listener copies them once, when it is built.
     */
    private static int offset = 0;
    private static int lineWidth = 0;
    /**
     * Page the cursor currently sits under. onPageSelected reads it as the animation's start point
     * before overwriting it, and onStart uses it to pick the visible fragment.
     */
    private int current_index = 0; // 0:大厅,1:我的彩票,2:开奖公告
    private DrawerLayout drawerLayout;
    private TextView text1, text2, text3, title;
    private ImageButton right, left;
    private LinearLayout menu_card, menu_id, menu_recharge, menu_help,
            menu_quit, menu_about;// 右面板

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LottoApplication.getInstance().removeNear();
        // Order matters: initView finds the views that every later step uses, initImageView must
        // set offset and lineWidth before addListeners builds the listener that copies them, and
        // initDate runs last so the adapter and listener exist when a page is selected.
        initView();
        initImageView();
        initPagerViewer();
        addListeners();
        initDate();
    }

    private void initDate() {
        Intent intent = getIntent();
        // Falls back to page 0 when the launching intent has no "index" extra; the page-change
        // listener is already attached, so moving to another page also animates the cursor and
        // sets the title.
        vPager.setCurrentItem(intent.getIntExtra("index", 0));
    }

    /**
     * Lets code holding this activity switch pages; the change goes through the same page-change
     * listener as a swipe.
     */
    public void check(int index) {
        vPager.setCurrentItem(index);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles an intent delivered to this running instance and picks the page the same way
        // initDate does.
        vPager.setCurrentItem(intent.getIntExtra("index", 0));
        super.onNewIntent(intent);
    }

    private void initPagerViewer() {
        fragmentlists = new ArrayList<Fragment>();
        LottoHallFragment lottoHallFragment = new LottoHallFragment();
        LottoAnnounceFragment lottoAnnounceFragment = new LottoAnnounceFragment();
        LottoMyTicketFragment lottoMyTicketFragment = new LottoMyTicketFragment();
        // The add order fixes the page indices: 0 hall, 1 my tickets, 2 announcements. The tab
        // listeners in initView and the "index" extra rely on this order.
        fragmentlists.add(lottoHallFragment);
        fragmentlists.add(lottoMyTicketFragment);
        fragmentlists.add(lottoAnnounceFragment);
        vPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),
                fragmentlists));
        // current_index is still 0 here, so the hall page is selected first; initDate may move to
        // another page afterwards.
        vPager.setCurrentItem(current_index);
    }

    private void initView() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        right = (ImageButton) findViewById(R.id.right);
        left = (ImageButton) findViewById(R.id.left);
        left.setVisibility(View.GONE);
        title = (TextView) findViewById(R.id.title);

        right.setImageDrawable(getResources().getDrawable(R.drawable.menu));
        title.setText(getResources().getString(R.string.main_activity_title));
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        // Each tab label switches the pager to a fixed page index, so text1 to text3 must stay in
        // the same order as fragmentlists.
        text1.setOnClickListener(new MyOnClickListener(0));
        text2.setOnClickListener(new MyOnClickListener(1));
        text3.setOnClickListener(new MyOnClickListener(2));
        vPager = (ViewPager) findViewById(R.id.vPager);
        vPager.setOffscreenPageLimit(0);
        menu_card = (LinearLayout) findViewById(R.id.menu_card);
        menu_id = (LinearLayout) findViewById(R.id.menu_id);
        menu_help = (LinearLayout) findViewById(R.id.menu_help);
        menu_quit = (LinearLayout) findViewById(R.id.menu_quit);
        menu_recharge = (LinearLayout) findViewById(R.id.menu_recharge);
        menu_about = (LinearLayout) findViewById(R.id.menu_about);

        // All drawer entries share this activity's onClick, which tells them apart by view id.
        menu_card.setOnClickListener(this);
        menu_id.setOnClickListener(this);
        menu_help.setOnClickListener(this);
        menu_quit.setOnClickListener(this);
        menu_recharge.setOnClickListener(this);
        menu_about.setOnClickListener(this);
    }

    /**
     * 添加各类监听器
     */
    private void addListeners() {
        /**
         * 点击展现右侧面板的按钮
         */
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                openOrCloseMenu();
            }
        });
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        /**
         * 主面板切换监听
         */
        vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Captured once, when the listener is built. Example: a 1080 px wide screen and a 120
            // px line image give offset 240, one 360 and two 720, so each tab step moves the
            // cursor one third of the screen.
            int one = offset + lineWidth;// 页卡1滑动到页卡2的偏移量
            int two = one * 2;// 页卡1滑动到页卡3的偏移量

            @Override
            public void onPageScrollStateChanged(int index) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                Animation animation = null;
                // The animation's start x comes from current_index (the page being left) and its
                // end x from the selected page; for example, going from page 0 to page 2 animates
                // from offset to two.
                switch (arg0) {
                    case 0:
                        if (current_index == 1) {
                            animation = new TranslateAnimation(one, 0, 0, 0);
                        } else if (current_index == 2) {
                            animation = new TranslateAnimation(two, 0, 0, 0);
                        }
                        title.setText("彩票大厅");
                        break;
                    case 1:
                        if (current_index == 0) {
                            animation = new TranslateAnimation(offset, one, 0, 0);
                        } else if (current_index == 2) {
                            animation = new TranslateAnimation(two, one, 0, 0);
                        }
                        title.setText("我的彩票");
                        break;
                    case 2:
                        if (current_index == 0) {
                            animation = new TranslateAnimation(offset, two, 0, 0);
                        } else if (current_index == 1) {
                            animation = new TranslateAnimation(one, two, 0, 0);
                        }
                        title.setText("我的彩豆");
                        break;
                }
                // Updated only after the animation is chosen, because the switch above needs the
                // old index as its start point.
                current_index = arg0;
                animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
                animation.setDuration(300);// 动画持续时间
                cursor.startAnimation(animation);// 是用ImageView来显示动画的
            }

        });

    }

    /**
     * 打开或关闭右面板
     */
    private void openOrCloseMenu() {
        // Toggles the right drawer. Drawer entries call it while the drawer is open, which closes
        // it before the next screen opens.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    /**
     * Click handler bound to one fixed page index. It only changes the pager page; the cursor and
     * title are left to the page-change listener.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            vPager.setCurrentItem(index);
        }
    }

    private void initImageView() {
        Logger.i(MainActivity.class, "text1.getWidth()=" + text1.getWidth());
        cursor = (ImageView) findViewById(R.id.cursor);
        // The line drawable is decoded only to read its pixel width, which sets the gap between
        // the cursor's start and the tab boundary.
        lineWidth = BitmapFactory.decodeResource(getResources(), R.drawable.line).getWidth();// 获取图片宽度
        Logger.i(MainActivity.class, "lineWidth=" + lineWidth);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        Logger.i(MainActivity.class, "screenWidth=" + screenWidth);
        Matrix matrix = new Matrix();

        // One tab's width minus the line width, e.g. 1080 / 3 - 120 = 240; the float division
        // keeps any fraction until the int cast drops it.
        offset = (int) ((float) screenWidth / TAB_COUNT - lineWidth);
        Logger.i(MainActivity.class, "offset=" + offset);
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置

    }

    /**
     * 右侧面板点击事件监听器
     */
    @Override
    public void onClick(View arg0) {
        // Every entry except quit closes the drawer first and then opens its screen; quit calls
        // logOut, which leaves this screen when its request ends.
        switch (arg0.getId()) {
            case R.id.menu_card:// 点击绑定银行卡
                openOrCloseMenu();
                Intent intentBankCard = new Intent(MainActivity.this,
                        RelateBankCardActivity.class);
                startActivity(intentBankCard);
                break;
            case R.id.menu_id:// 点击个人信息
                openOrCloseMenu();
                Intent intentPersonInfo = new Intent(MainActivity.this,
                        PersonalnformationActivity.class);
                startActivity(intentPersonInfo);
                break;
            case R.id.menu_recharge:// 点击充值
                openOrCloseMenu();
                Intent intentRecharge = new Intent(MainActivity.this,
                        AccountRechargeActivity.class);
                startActivity(intentRecharge);
                break;
            case R.id.menu_help:// 点击帮助
                openOrCloseMenu();
                Intent intentHelp = new Intent(MainActivity.this,
                        HelpActivity.class);
                startActivity(intentHelp);
                break;
            case R.id.menu_quit:// 点击退出
                this.logOut();
                break;
            case R.id.menu_about:// 点击关于众彩宝
                openOrCloseMenu();
                Intent intentAbout = new Intent(MainActivity.this,
                        AboutActivity.class);
                startActivity(intentAbout);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels requests registered with this activity as their context, such as the logout
        // post, with interruption allowed, so they stop together with the activity.
        LottoApplication.getHttpClient().cancelRequests(this, true);
        super.onDestroy();
    }

    /**
     * 登出方法
     */
    private void logOut() {
        try {
            // The body carries the current user's id and session id; RequestJsonUtil.all wraps it
            // with IwtUtils.make() and it is posted as plain text.
            JSONObject object = new JSONObject();
            object.put("userOid",LottoApplication.getUserInfo()
                    .getUserOid());
            object.put("sessionId", LottoApplication.getSessionId());
            String data = RequestJsonUtil.all("\uf06cZCB_USERLOGOUT",
                    IwtUtils.make(), object, this);
            HttpEntity entity = new StringEntity(data);
            LottoApplication.getHttpClient().post(this,
                    HttpConstant.HOST_LOGOUT_URL, entity, "text/plain",
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                org.json.JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable,
                                    errorResponse);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString,
                                    throwable);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                Throwable throwable,
                                org.json.JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable,
                                    errorResponse);
                        }

                        @Override
                        public void onFinish() {
                            // onFinish runs after the success or failure callbacks, so the landing
                            // screen opens and the stored user info is cleared whatever the server
                            // answers.
                            Intent intentLanding = new Intent(MainActivity.this,
                                    LandingActivity.class);
                            MainActivity.this.startActivity(intentLanding);
                            LottoApplication.setUserInfo(null);
                            super.onFinish();
                        }
                    });
        } catch (Exception e) {
            // If building or sending the request throws, the error is only printed and no callback
            // is registered, so the user stays on this screen.
            e.printStackTrace();
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks the application to exit, and the event still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LottoApplication.getInstance().exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        // Marks the page at current_index as visible to the user each time the activity starts;
        // fragmentlists is built in onCreate, which runs before onStart.
        fragmentlists.get(current_index).setUserVisibleHint(true);
        super.onStart();
    }
}
