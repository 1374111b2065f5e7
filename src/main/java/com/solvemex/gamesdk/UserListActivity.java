/*
 * Shows a list of user names passed in the "names" string-list extra and returns the chosen one to
 * the caller. onCreate picks a landscape or portrait layout, reads the names, finds the list, adds
 * a header row and attaches an adapter. Tapping a row or pressing back ends the activity with
 * result code 200 and the name in the "name" extra. currentName starts as the first name, or ""
 * when there are none, and becomes whatever row was tapped.
 */
package com.solvemex.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvemex.gamesdk.util.RHelper;
import com.solvemex.gamesdk.util.ScreenUtils;

import java.util.ArrayList;

public class UserListActivity extends Activity {
    ArrayList<String> names;
    String currentName = "";
    // 用于返回
    public final static int resultCode = 200;
    Context context = this;

    private void init() {
        names = getIntent().getStringArrayListExtra("names");
    }

    ListView lv_userlist;
    RelativeLayout rl_userlist_root;

    private void setupView() {
        rl_userlist_root = (RelativeLayout) findViewById(RHelper
                .getIdResIDByName(context, "rl_userlist_root"));
        lv_userlist = (ListView) findViewById(RHelper.getIdResIDByName(context,
                "lv_userlist"));
        lv_userlist
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View arg1,
                                            int position, long id) {
                        // The header added in setupView takes position 0, so rows are shifted by
                        // one: tapping the header does nothing, and position 3 maps to
                        // names.get(2).
                        if (position != 0) {
                            currentName = names.get(position - 1);
                            goBack(currentName);
                        }
                    }
                });

        LinearLayout headLinearLayout = new LinearLayout(this);
        headLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView view = new TextView(this);
        view.setText(getString(RHelper.getStringResIDByName(context,
                "p7725_sdk_text_choose_username")));
        view.setBackgroundResource(RHelper.getColorResIDByName(context,
                "p7725_sdk_color"));
        view.setTextColor(Color.parseColor("#000000"));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        headParams.gravity = Gravity.CENTER;
        headLinearLayout.addView(view, headParams);
        // setupView runs before the adapter is set in onCreate, which is the order older Android
        // versions require for addHeaderView.
        lv_userlist.addHeaderView(headLinearLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is read once here, and the layout named for it is used.
        if (ScreenUtils.getScreenOrientation(this) == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(RHelper.getLayoutResIDByName(context,
                    "p7725_sdk_activity_userlist"));
        } else {
            setContentView(RHelper.getLayoutResIDByName(context,
                    "p7725_sdk_activity_userlist_vertical"));
        }

        // setContentView has to come before setupView so that findViewById can resolve the views.
        init();
        setupView();
        // Without the extra, the list shows only the header and back returns "".
        if (names != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    RHelper.getLayoutResIDByName(context,
                            "p7725_sdk_item_userlist"), names);
            lv_userlist.setAdapter(adapter);
            if (names.size() > 0) {
                // This default means pressing back without tapping returns the first name.
                currentName = names.get(0);
            }
        }
    }

    private void goBack(String name) {
        Intent intent = new Intent();
        intent.putExtra("name", name);
        setResult(resultCode, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed and reported as a selection of currentName instead of a cancel.
            goBack(currentName);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
