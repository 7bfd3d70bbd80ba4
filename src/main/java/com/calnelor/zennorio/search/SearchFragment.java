/*
 * Builds the search screen: an input box that gets focus and the soft keyboard on entry, a clear
 * button shown only while the box holds text, and a cancel button that finishes the host activity.
 * Pressing the keyboard's search action with non-blank text hides the keyboard, empties the
 * current result list, stores the trimmed text as the helper's keyword and runs its search; blank
 * text only shows a toast. The result list view also comes from the SearchHelper created in
 * onCreate, so onCreate has to run before onCreateView.
 */
package com.calnelor.zennorio.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.client.core.search.SearchHelper;
import app.util.DeviceUtil;

import com.calnelor.zennorio.BaseFragment;
import com.calnelor.zennorio.R;
import com.calnelor.zennorio.refresh.RecycleViewAdapter;

/**
 * 搜索页
 */
public class SearchFragment extends BaseFragment {

    public EditText searchInput;
    public TextView searchCountText;
    public ImageView clearButton;
    /**
     * Created in onCreate and used by both the editor-action handler and the list view built at
     * the end of onCreateView; it holds the keyword and the adapter whose items are cleared before
     * each search.
     */
    public SearchHelper searchHelper;
    /**
     * Used only to post the keyboard request 100 ms after the view is built.
     */
    public Handler handler = new Handler();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        DeviceUtil.setStatusBarStyle(activity, true, R.color.c_f0f0f0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchHelper = new SearchHelper(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_game, container, false);
        //取消
        View cancelBtn = view.findViewById(R.id.id_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        //清除输入框
        clearButton = view.findViewById(R.id.id_clear_input);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });
        //搜索文本个数
        searchCountText = view.findViewById(R.id.id_search_count);
        //输入框
        searchInput = view.findViewById(R.id.id_input_text);
        //获得焦点
        searchInput.requestFocus();
        //弹出输入法
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // This runs from the delayed post instead of directly in onCreateView, so it
                // happens only after onCreateView has returned the inflated view; requestFocus by
                // itself does not open the keyboard.
                inputMethodManager.showSoftInput(searchInput, 0);
            }
        }, 100);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; any other action, and a query that is blank
                // after trimming, fall through to return false so the editor's default handling
                // still applies. For example, "   " trims to "", shows the toast and returns
                // false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchContent = searchInput.getText().toString().trim();
                    if(TextUtils.isEmpty(searchContent)){
                        Toast.makeText(activity,R.string.input_search_content,Toast.LENGTH_SHORT).show();
                    }else {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                        }
                        RecycleViewAdapter adapter = searchHelper.adapter;
                        // The previous query's items are removed and the list refreshed before
                        // search() is called; a null or already empty list is left as it is.
                        if (adapter.items != null && adapter.items.size() > 0) {
                            adapter.items.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // search() takes no argument, so the keyword must be stored on the helper
                        // first.
                        searchHelper.keyword = searchContent;
                        searchHelper.search();
                        return true;
                    }
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Visibility follows the raw text, not the trimmed text, so a box holding only
                // spaces still shows the clear button.
                if (TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        //游戏列表
        FrameLayout gameListLayout = view.findViewById(R.id.id_game_list);
        // The helper builds the result list view itself, and it is placed inside the id_game_list
        // container.
        gameListLayout.addView(searchHelper.createListView(inflater, container));
        return view;
    }
}
