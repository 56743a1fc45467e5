/*
 * Shows the about screen: the installed version name from MyAppInfo, the newer version name held
 * in LottoApplication's version info when one is set, and a row that opens ProtocolActivity. The
 * header's right button, drawn with the close icon, finishes the activity, and the left button is
 * hidden. onCreate inflates the layout before initView looks up the views. initView must run
 * before addListeners, which attaches listeners to the views that initView stores.
 */
package com.dorreno.zhongcaibao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorreno.zhongcaibao.R;
import com.dorreno.zhongcaibao.application.LottoApplication;
import com.dorreno.zhongcaibao.bean.MyAppInfo;

public class AboutActivity extends BaseActivity {
    private ImageButton left;
    private ImageButton right;
    private TextView title;
    private RelativeLayout procal;
    private TextView versionName;
    private TextView newVersionName;
 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        
        initView();
        addListeners();
    }
    
    private void addListeners() {
        procal.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this,ProtocolActivity.class);
                startActivity(intent);
            }
        });
        
        right.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
    }

    private void initView() {
        title = (TextView)findViewById(R.id.title);
        title.setText("关于");
        
        left = (ImageButton)findViewById(R.id.left);
        right = (ImageButton)findViewById(R.id.right);
        right.setImageDrawable(getResources().getDrawable(R.drawable.close));
        left.setVisibility(View.GONE);
        
        procal = (RelativeLayout)findViewById(R.id.user_procal);
        
        versionName = (TextView)findViewById(R.id.version_name);
        newVersionName = (TextView)findViewById(R.id.new_version_name);
        
        versionName.setText("版本号："+MyAppInfo.getVerName(this));
        // Both the version info and its version string are null-checked. If either is missing, the
        // new-version field repeats the installed version name, so the two fields show the same
        // text.
        if(LottoApplication.getVersionInfo()!=null && LottoApplication.getVersionInfo().getVersion()!=null){
        	newVersionName.setText(LottoApplication.getVersionInfo().getVersion());
        }else{
        	 newVersionName.setText(MyAppInfo.getVerName(this));
        }
       
    }

}
