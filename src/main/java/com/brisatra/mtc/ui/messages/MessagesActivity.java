/*
 * Shows the chat list in one of four states: list, loading spinner, empty view or connection-error
 * view, each set by one of the show methods. Presenter results arrive through showChats or
 * showChatsError. The reload button, pull-to-refresh and every onResume call loadChats again. The
 * adapter shares the messages list with this activity, so showChats refills it in place and
 * notifies the adapter rather than replacing it. Tapping a row opens a chat with that row's user.
 */
package com.brisatra.mtc.ui.messages;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisatra.mtc.R;
import com.brisatra.mtc.data.entity.Message;
import com.brisatra.mtc.ui.base.BaseActivity;
import com.brisatra.mtc.ui.messages.chat.ChatActivity;
import com.brisatra.mtc.util.RecyclerUtils;

import java.util.ArrayList;
import java.util.List;

public class MessagesActivity extends BaseActivity<MessagesContract.MessagesPresenterContract> implements MessagesContract.MessagesView{

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.empty_view_container)
    View emptyViewContainer;
    @BindView(R.id.internet_error_view_container)
    View internetErrorViewContainer;
    @BindView(R.id.reload_btn)
    View reloadBtn;
    @BindView(R.id.progress_bar)
    View progressBar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout swipeToRefresh;
    private MessagesAdapter adapter;
    /**
     * This same instance is handed to the adapter, so it must be changed in place; assigning a new
     * list would leave the adapter showing the old one.
     */
    private List<Message> messages = new ArrayList<>();

    private void onReloadClick(View view) {
        // Switches to the spinner before asking again, so the error or empty view disappears at
        // once.
        showLoadingView();
        presenter.loadChats();
    }

    private void openChat(Message message) {
        // Opens the conversation for the tapped row's user, identified by name and id.
        ChatActivity.start(this, message.getUser_name(), message.getUser_id(),false);
    }


    private void onBackClick(View view) {

        onBackPressed();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        // Set after setSupportActionBar, so this icon replaces the default up arrow.
        toolbar.setNavigationIcon(R.drawable.ic_back_black);

        setTitle(R.string.messages);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimaryDark));

        // Taps on the back arrow go to onBackPressed rather than to a parent activity.
        toolbar.setNavigationOnClickListener(view -> onBackClick(view));

    }

    private void setupList() {
        RecyclerUtils.setupRecyclerView(getApplicationContext(), recyclerView, true);
        // Takes the application context, which the adapter uses for string resources and image
        // loading.
        adapter = new MessagesAdapter(messages, getApplicationContext());
        recyclerView.setAdapter(adapter);
        // Row taps reach openChat with the message at that row.
        adapter.setOnMessageClickListener(this::openChat);
        swipeToRefresh.setColorSchemeResources(R.color.colorAccent);
        swipeToRefresh.setOnRefreshListener(() -> onRefresh());
        reloadBtn.setOnClickListener(view -> onReloadClick(view));


    }


    private void showList() {
        // Each show method sets all five views, so calling any one of them fully replaces the
        // previous state.
        recyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        emptyViewContainer.setVisibility(View.GONE);
        internetErrorViewContainer.setVisibility(View.GONE);
        reloadBtn.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        emptyViewContainer.setVisibility(View.VISIBLE);
        internetErrorViewContainer.setVisibility(View.GONE);
        // Unlike the list and loading states, the empty and error states show the reload button.
        reloadBtn.setVisibility(View.VISIBLE);

    }

    private void showErrorView() {
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        emptyViewContainer.setVisibility(View.GONE);
        internetErrorViewContainer.setVisibility(View.VISIBLE);
        reloadBtn.setVisibility(View.VISIBLE);
    }

    private void showLoadingView() {
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        emptyViewContainer.setVisibility(View.GONE);
        internetErrorViewContainer.setVisibility(View.GONE);
        reloadBtn.setVisibility(View.GONE);
    }

    private void onRefresh() {
        // The swipe spinner stops at once and the full-screen loading view takes over, so only one
        // progress indicator is visible.
        swipeToRefresh.setRefreshing(false);
        showLoadingView();
        presenter.loadChats();
    }


    // Error codes: 0 no chats, 1 no connection, 2 server unreachable
    @Override
    public void showChatsError(int error, String msg) {

        // Codes outside 0 to 2 match no case and leave the current view as it was; code 2 shows a
        // generic toast and then the empty view.
        switch (error) {
            case 0:
                showEmptyView();
                break;
            case 1:
                showErrorView();
                break;
            case 2:
                showToast(getResources().getString(R.string.some_error));
                showEmptyView();
                break;
        }

    }

    @Override
    public void showChats(List<Message> chats) {
        // The list state is shown first, then the shared list's contents are replaced; for
        // example, 5 old rows and 3 new chats leave 3 rows, and the adapter redraws them all.
        showList();

        this.messages.clear();
        this.messages.addAll(chats);
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        // The unbinder returned by ButterKnife is handed to the base activity to hold.
        setUnbinder(ButterKnife.bind(this));

        // The presenter's constructor sets this activity's presenter field, so the list and
        // refresh handlers set up below can use it.
        new MessagesPresenter(this);

        setupToolbar();

        setupList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads on every resume, including the first one after onCreate, so returning from a chat
        // refreshes the list.
        presenter.loadChats();
    }

}
