/*
 * Searches public sites by keyword and pages through the hits. Tapping the text field enters
 * search mode, which hides the toolbar. Typing stores the keyword, and the search row or the
 * keyboard's search key calls search for page 1, while a pull on the refresh layout calls loadMore
 * for the next page. Both send the same request with this activity as the callback. onResponse
 * clears the pending flags, rolls back a page that failed, replaces or extends resultList, and
 * shows results only while the toolbar is hidden. cancelSearch brings back the toolbar and resets
 * the views.
 */
package com.weldabex.module.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aosp.SwipeRefreshLayout;
import com.weldabex.dialog.NetworkHelper;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.adapter.SearchAdapter;
import com.weldabex.module.lele.LeleLogic;
import com.weldabex.module.model.Contact;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.JsonUtil;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.widget.ToolbarTitleController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keyword search over public sites, 20 per page. Replies, failed or not, arrive in onResponse
 * and are told apart by error.code.
 */
public class TLPublicSearchActivity extends ParentActivity implements View.OnClickListener, LoginCallback {

    /**
     * Used both as the page name and as the log tag.
     */
    private final String tag = "TLPublicSearchActivity";

    SwipeRefreshLayout refreshLayout;

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;

    Context context;
    private SearchAdapter adapter;

    ArrayList<Contact> resultList;

    InputMethodManager inputMethodManager;

    EditText searchEdit;
    ImageButton switchButton;
    private TextView cancelButton;
    View maskView;
    TextView noResultView;
    TextView hintView;
    RelativeLayout searchLayout;
    TextView searchText;
    ProgressBar progressBar;

    /**
     * cancelSearch applies this as the mask's background when no results are visible.
     */
    String maskColor = "#55898989";

    /**
     * The page last requested, starting at 1. loadMore raises it before sending, and onResponse
     * lowers it again when that page fails or comes back empty, never below 1.
     */
    private int page;
    private final int pageSize = 20;
    String keyword = "";

    /**
     * search sets isRefreshing and loadMore sets isLoadingMore, each clearing the other, and
     * onResponse clears both. isRefreshing starts true and hasMore starts false, so loadMore does
     * nothing before the first successful search reply.
     */
    private boolean isLoadingMore = false;
    private boolean isRefreshing = true;
    boolean hasMore = false;

    /**
     * A value of 1001 changes the toolbar title to the cancel string.
     */
    private int openType = -1;

    /**
     * Decides in setUpToolbarTitles whether the toolbar shows. onClick and cancelSearch flip it
     * and then reapply that method.
     */
    private boolean showSearchBar = true;

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // A pull loads the next page rather than repeating the search. When no pages remain,
            // loadMore stops the spinner itself.
            loadMore();
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every edit updates the keyword, and search sends it as is, even when empty; the search
            // row shows while there is text.
            keyword = s.toString();
            searchLayout.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // This works out the length the text will have after the edit. An edit that leaves the
            // field empty hides the clear button and results and shows the mask.
            if (s.length() - count + after == 0) {
                // For "ab" with both characters deleted, 2 - 2 + 0 = 0, so this branch runs.
                // Typing one character into an empty field gives 0 - 0 + 1 = 1, which shows the
                // clear button.
                switchButton.setVisibility(View.GONE);
                maskView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                switchButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            super.onScrolled(rv, dx, dy);
            // 如果上拉就隐藏
            if (dy > 0) {
                switchButton.setVisibility(View.GONE);
            } else if (dy < 0) {
                // Scrolling back shows the clear button only when the field has text, matching the
                // rule in beforeTextChanged.
                if (!searchEdit.getText().toString().equals("")) {
                    switchButton.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private SearchAdapter.SearchClickListener adapterListener = new SearchAdapter.SearchClickListener() {

        @Override
        public void onLongClick(final Contact contact) {
        }

        @Override
        public void onClick(Contact contact) {
            Intent intent = new Intent(context, TLPublicTheHallActivity.class);
            intent.putExtra("public_contactModel", contact);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
        }
    };

    @Override
    protected void initViews() {
        context = TLPublicSearchActivity.this;
        setContentView(R.layout.lt_public_search);

        // Read before any view is set up, so setUpToolbarTitles can use it.
        openType = LeleLogic.getIntExtraOrDefault(getIntent(), "openType");
        resultList = new ArrayList<Contact>();

        hintView = (TextView) findViewById(R.id.tv_thepublic_search);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.public_search_layout);
        progressBar = (ProgressBar) findViewById(R.id.pb_search);
        searchEdit = (EditText) rl.findViewById(R.id.tvSearch);
        // Each edit goes through textWatcher, which keeps keyword and the visibility of the search
        // row and the clear button up to date.
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnClickListener(this);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(editorActionListener);
        switchButton = (ImageButton) rl.findViewById(R.id.btnswitch);
        switchButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.tvCancel);
        cancelButton.setOnClickListener(this);
        maskView = findViewById(R.id.view_mask);
        noResultView = (TextView) findViewById(R.id.tv_no_result_notice_search);
        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
        // The search row, its text and the field itself all route to onClick, which tells them
        // apart by view id.
        searchLayout.setOnClickListener(this);
        searchText = (TextView) findViewById(R.id.tv_text_search);
        searchText.setOnClickListener(this);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip_to_refresh);
        refreshLayout.setOnRefreshListener(refreshListener);
        adapter = new SearchAdapter(context, resultList);
        adapter.setOnUserClickListener(new SearchResultListener(this));
        layoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) findViewById(R.id.ptr_search);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setLayoutManager(layoutManager);
        // The results list and the adapter share resultList, so onResponse edits the list and then
        // notifies the adapter.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // 点击任何空白区域都取消搜索
        findViewById(R.id.fl_thepublic_search).setOnClickListener(this);
    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search action is handled. Returning false for any other action leaves it to
            // the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }

            return false;
        }
    };

    @Override
    protected void initData() {
    }

    @Override
    public boolean onToolbarItemSelected(int menuId) {
        switch (menuId) {
        case R.id.tv_left:
            ViewManager.getInstance().finishActivity((Activity) context);
            overridePendingTransition(R.anim.no_anim, R.anim.out_to_right);
            break;
        default:
            break;
        }
        return true;
    }

    @Override
    public boolean isToolbarReady() {
        return true;
    }

    @Override
    public void setUpToolbarTitles(ToolbarTitleController toolbarManager) {
        super.setUpToolbarTitles(toolbarManager);
        // showSearchBar false hides the whole toolbar; onResponse shows results only in that
        // state.
        if (showSearchBar) {
            // In the visible state the title depends on openType, and a back control is added on
            // the left.
            if (openType == 1001) {
                toolbarManager.setTitle(getResources().getString(R.string.cancel), 0, 0);
            } else {
                toolbarManager.setTitle(getResources().getString(R.string.entertainment_thepublic_search), 0, 0);
            }
            toolbarManager.setLeftText(0, R.drawable.btn_back_selector, 0);
            toolbarManager.setToolbarVisibility(View.VISIBLE);
        } else {
            toolbarManager.setToolbarVisibility(View.GONE);
        }
    }

    @Override
    protected void onPauseBroadcast(Context context, Intent intent) {
    }

    @Override
    protected IntentFilter getPauseFilter() {
        return null;
    }

    @Override
    public String getPageName() {
        return tag;
    }

    @Override
    public void onResponse(String api_name, String result, ErrorInfo error) {
        // These steps run for every reply, failed or not: the spinner, search row, progress bar
        // and keyboard are all hidden before the result is checked.
        refreshLayout.setRefreshing(false);
        searchLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        AppLog.log(tag, "onFinishWithError" + api_name + "," + result);
        if (error.code != 0) {
            // A failed first page resets page to 1. A failed later page is rolled back; for
            // example, loadMore moved 2 to 3 and the failure returns it to 2.
            if (isRefreshing) {
                isRefreshing = false;
                page = 1;
            }

            if (isLoadingMore) {
                isLoadingMore = false;
                if (page >= 2) {
                    page--;
                }
            }
        } else {
            if (api_name.equals("mapi/yule/index.html")) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (error.code == 0) {
                        // sum_num is read from the reply; when it is absent, optInt gives 0, which
                        // counts as no hits.
                        int sumNum = object.optInt("sum_num");
                        // With no hits this returns early, so the flags are cleared here; a fresh
                        // search also clears earlier results and a failed page is rolled back.
                        if (sumNum == 0) {
                            if (isRefreshing) {
                                resultList.clear();
                                adapter.notifyDataSetChanged();
                                recyclerView.setVisibility(View.GONE);
                            }
                            if (isLoadingMore && page >= 2) {
                                page--;
                            }
                            isRefreshing = false;
                            isLoadingMore = false;
                            hasMore = false;
                            noResultView.setVisibility(View.VISIBLE);
                            return;
                        }

                        // A sum_num of 12 clears hasMore. A sum_num of 20 or more sets it, which
                        // lets loadMore ask for another page.
                        if (sumNum < pageSize) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }

                        noResultView.setVisibility(View.GONE);
                        // The mask is hidden only once hits exist, so with no hits it keeps
                        // whatever state it had.
                        maskView.setVisibility(View.GONE);

                        // A fresh search replaces the list, while a loaded page is appended to it.
                        if (isRefreshing) {
                            resultList.clear();
                        }

                        hintView.setVisibility(View.GONE);
                        JSONArray jsonArray = object.optJSONArray("dataList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            // Each entry in dataList is turned into a Contact by JsonUtil and
                            // added in the order the server sends.
                            Contact mPublicContact = JsonUtil.parsePublicContact(jsonObject);
                            resultList.add(mPublicContact);
                        }
                        adapter.notifyDataSetChanged();

                        // Results show only in search mode, when the toolbar is hidden. Otherwise
                        // they are loaded but kept out of view.
                        if (getToolbarManager().getToolbar().getVisibility() == View.GONE) {
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This point is reached after a JSON error too, so the pending flags are cleared
                // either way.
                if (isRefreshing) {
                    isRefreshing = false;
                }
                if (isLoadingMore) {
                    isLoadingMore = false;
                }
            }
        }
    }

    @Override
    public void onRequestCancelled(String api_name, String result) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that no child view consumes hides the keyboard. Returning false leaves the
        // event otherwise unhandled.
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_search:
        case R.id.tv_text_search:
            // The progress bar is shown before search checks the network. onResponse and
            // cancelSearch hide it again.
            progressBar.setVisibility(View.VISIBLE);
            search();
            break;
        case R.id.btnswitch:
            // Clearing the text runs the text watcher, which empties keyword and hides the search
            // row.
            searchEdit.setText("");
            if (switchButton.getVisibility() != View.GONE) {
                switchButton.setVisibility(View.GONE);
            }
            refreshLayout.setRefreshing(false);
            break;
        case R.id.tvCancel:
        case R.id.fl_thepublic_search:
            cancelSearch();
            break;
        case R.id.tvSearch:
            searchEdit.setFocusable(true);
            searchEdit.setFocusableInTouchMode(true);
            searchEdit.requestFocus();
            // Entering search mode hides the toolbar by reapplying setUpToolbarTitles with the flag off.
            showSearchBar = false;
            setUpToolbarTitles(getToolbarManager());
            cancelButton.setVisibility(View.VISIBLE);
            // The mask covers the screen while no results are visible, and it is dropped when
            // results already show.
            if (recyclerView.getVisibility() != View.VISIBLE) {
                maskView.setVisibility(View.VISIBLE);
            } else {
                maskView.setVisibility(View.GONE);
            }
            break;
        default:
            break;
        }
    }

    private void cancelSearch() {
        showSearchBar = true;
        // Reapplying setUpToolbarTitles with the flag on brings the toolbar back.
        setUpToolbarTitles(getToolbarManager());
        cancelButton.setVisibility(View.GONE);
        if (recyclerView.getVisibility() != View.VISIBLE) {
            // The mask color is set only when results are hidden, and the mask is then hidden in
            // every case.
            maskView.setBackgroundColor(Color.parseColor(maskColor));
        }
        maskView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        // Setting empty text runs the text watcher, which resets keyword to an empty string.
        searchEdit.setText("");
        hintView.setVisibility(View.VISIBLE);
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onResumeBroadcast(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (action.equals("com.weldabex.module.pub_follow")) {
                intent.getIntExtra("type", -1);
                Contact contact = (Contact) intent.getSerializableExtra("contact");
                if (contact != null && resultList != null && resultList.size() > 0) {
                    // Replaces the matching result with the broadcast copy at the same index so
                    // the row shows the new state. Matching uses Contact's equals, and contacts
                    // not already in the list are ignored.
                    if (resultList.contains(contact)) {
                        int position = resultList.indexOf(contact);
                        resultList.set(position, contact);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    protected IntentFilter getResumeFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.weldabex.module.pub_follow");
        return filter;
    }

    @Override
    public void onBackPressed() {
        ViewManager.getInstance().finishActivity(this);
        overridePendingTransition(R.anim.no_anim, R.anim.out_to_right);
    }

    final void search() {
        // Without a network connection, the spinner stops, a toast is shown and nothing is sent.
        if (!NetworkHelper.getInstance().isNetworkAvailable()) {
            refreshLayout.setRefreshing(false);
            ToastUtils.showToast(context, getResources().getString(R.string.error_network_connect_failed));
            return;
        }

        // A search is refused while a page load is pending, but it may replace a search that is
        // still pending.
        if (isLoadingMore) {
            return;
        }

        refreshLayout.setRefreshing(true);
        isLoadingMore = false;
        isRefreshing = true;

        // Every search restarts at page 1 with the current keyword. onResponse clears the earlier
        // results when this reply arrives.
        page = 1;
        ApiRequests.searchYule(context, keyword, pageSize, page, 0, this);
    }

    final void loadMore() {
        if (!NetworkHelper.getInstance().isNetworkAvailable()) {
            refreshLayout.setRefreshing(false);
            ToastUtils.showToast(context, getResources().getString(R.string.error_network_connect_failed));
            return;
        }

        // No page is requested past the last one.
        if (!hasMore) {
            refreshLayout.setRefreshing(false);
            return;
        }

        // No page is requested while a search or page load is still in flight.
        if (isLoadingMore || isRefreshing) {
            return;
        }

        // The spinner starts here and is stopped by onResponse on every reply.
        refreshLayout.setRefreshing(true);
        isRefreshing = false;
        isLoadingMore = true;

        // The page is advanced before the request; onResponse rolls it back on failure.
        page++;
        ApiRequests.searchYule(context, keyword, pageSize, page, 0, this);
    }

}
