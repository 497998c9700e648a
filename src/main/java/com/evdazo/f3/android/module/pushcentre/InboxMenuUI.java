/*
 * Acts as a small menu screen. Each button returns RESULT_OK with a code under "menu_item", added
 * to the launching intent, and a touch that reaches the activity itself closes it with no result
 * set.
 */
package com.evdazo.f3.android.module.pushcentre;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.ec690528.android.R;

public class InboxMenuUI extends UI {

    /**
     * The UI base class is passed as the click listener for these three views.
     */
    View btnFresh;//刷新
    View btnViewChange;//切换
    View btnDelete;//删除所有消息
    View viewLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.module_pushcentre_inbox_menus);

        btnFresh = findViewById(R.id.inbox_menu_refresh);
        btnFresh.setOnClickListener(this);

        btnViewChange = findViewById(R.id.inbox_menu_viewchange);
        btnViewChange.setOnClickListener(this);

        viewLine = findViewById(R.id.view_line);
        btnDelete = findViewById(R.id.inbox_menu_delete);//删除所有消息
        btnDelete.setOnClickListener(this);


        TextView tv = (TextView) findViewById(R.id.inbox_menu_changeview_txt);
        // "iconview" 0, the default when absent, labels the toggle "分类" and shows the delete row
        // and its divider; any other value labels it "列表".
        int type = getIntent().getIntExtra("iconview", 0);
        if (type == 0) {
            tv.setText("分类");
            viewLine.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
        } else {
            tv.setText("列表");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {

        // Codes sent back: 9 for refresh, 5 for delete all, 4 for view change; other views return
        // no result.
        int key = 0;
        // The launching intent is reused, so its existing extras go back together with
        // "menu_item".
        Intent intent = getIntent();
        Bundle data = new Bundle();
        switch (v.getId()) {
            case R.id.inbox_menu_refresh: {
                key = 9;
                data.putInt("menu_item", key);
                intent.putExtras(data);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }

            case R.id.inbox_menu_delete://删除所有消息
            {
                key = 5;
                data.putInt("menu_item", key);
                intent.putExtras(data);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }

            case R.id.inbox_menu_viewchange: {
                key = 4;
                data.putInt("menu_item", key);
                intent.putExtras(data);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }


            default:
                break;
        }

        super.onClick(v);
    }

}
