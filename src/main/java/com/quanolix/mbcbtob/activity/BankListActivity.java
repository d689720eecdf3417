/*
 * Shows a fixed, sorted list of bank names that the user can filter by typing or jump through with
 * a side letter bar, and returns the chosen name to the calling screen. onCreate binds the views,
 * then initView fills the list and installs the item click and text watchers. The search watcher
 * swaps the ListView between two adapters and sets isSearch, which the click handler reads to pick
 * the list that the tapped position belongs to. A touched side-bar letter is shown briefly over
 * the list and hidden later by a Runnable posted to a Handler.
 */
package com.quanolix.mbcbtob.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.adapter.BankAdapter;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.util.PinyinUtils;
import com.quanolix.mbcbtob.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 银行列表,this is(Bank List Activity);
 */
public class BankListActivity extends BaseActivity implements View.OnClickListener, SideBar.OnTouchingLetterChangedListener {

    private ListView listView;// 银行列表
    private ArrayList<String> list = new ArrayList<String>();//所有银行列表
    private BankAdapter bankAdapter;//银行列表适配器
    private TextView letterTv;// 显示字母(i.e,A-Z)的TextView
    private SideBar sideBar;// 屏幕右侧的搜索字母表
    /**
     * Shared by every letter touch, so a pending hide can be cancelled before a new one is posted.
     */
    private Handler _handler = new Handler();/* 延迟隐藏显示的字母 */
    private ArrayList<String> search = new ArrayList<String>();//查询结果
    private EditText et_search;//搜索
    /**
     * True while the search adapter is on screen, which tells the click handler to index search
     * instead of list.
     */
    private boolean isSearch;//是否在搜索
    /**
     * Wraps the search list itself, so refilling search and then setting this adapter again shows
     * the new matches.
     */
    private BankAdapter search_bankAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_banklist);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {

        listView = (ListView) findViewById(R.id.lv);

        // 初始化显示字母的TextView(i.e,A-Z)
        letterTv = (TextView) findViewById(R.id.letterTv);

        // 初始化屏幕右侧字母表
        sideBar = (SideBar) findViewById(R.id.mySideBar);

        // 设置SideBar的listener,当选择到某字母后作出的处理
        sideBar.setOnTouchingLetterChangedListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
    }

    @Override
    protected void initView() {
        setHead("选择银行", 2, -1, this);
        // 对list进行排序
        list.add("Z中国工商银行");
        list.add("Z招商银行");
        list.add("Z中国农业银行");
        list.add("Z中国建设银行");
        list.add("Z中国银行");
        // String.compareTo orders by UTF-16 code unit values, not by pronunciation, so entries
        // sharing the first character are ordered by the characters after it.
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        bankAdapter = new BankAdapter(this, list);
        search_bankAdapter = new BankAdapter(this, search);
        listView.setAdapter(bankAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                if (isSearch) {
                    // The position counts within whichever adapter is shown, so it must read the
                    // list that adapter wraps; substring(1) drops the leading character, e.g.
                    // "Z招商银行" returns "招商银行".
                    intent.putExtra("bank", search.get(position).substring(1));
                } else {
                    intent.putExtra("bank", list.get(position).substring(1));
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed so input made only of spaces counts as empty and brings back the full
                // list.
                String ss = et_search.getText().toString().trim();
                if (TextUtils.isEmpty(ss)) {
                    isSearch = false;
                    listView.setAdapter(bankAdapter);
                } else {
                    isSearch = true;
                    search.clear();
                    for (String sss : list) {
                        // A case-sensitive substring match over the whole entry, including its
                        // leading character, so typing "Z" matches every bank.
                        if (sss.contains(ss)) {
                            search.add(sss);
                        }
                    }
                    listView.setAdapter(search_bankAdapter);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;

        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        letterTv.setText(s);
        letterTv.setVisibility(View.VISIBLE);
        // Cancelling first means the letter hides one second after the last touch, not after the
        // first.
        _handler.removeCallbacks(letterThread);
        _handler.postDelayed(letterThread, 1000);
        int position = alphaIndexer(s);
        listView.setSelection(position);
    }

    /* 点击后字母从屏幕上隐去的线程 */
    private Runnable letterThread = new Runnable() {
        @Override
        public void run() {
            letterTv.setVisibility(View.GONE);
        }
    };

    /**
     * Returns the index in the full list of the first entry whose PinyinUtils.getAlpha form starts
     * with s, or 0 when none does, so an unmatched letter scrolls to the top.
     */
    public int alphaIndexer(String s) {
        int position = 0;
        for (int i = 0; i < list.size(); i++) {
            String py = PinyinUtils.getAlpha(list.get(i));
            if (py.startsWith(s)) {
                position = i;
                break;
            }
        }
        return position;
    }

}
