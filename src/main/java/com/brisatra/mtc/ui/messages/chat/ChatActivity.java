/*
 * Shows one chat conversation or broadcast composer and sends text and location messages through
 * the presenter. onCreate reads the intent extras into receiverId, receiverName and the broadcast
 * flags, builds the toolbar and list, and then either asks the presenter to load the conversation
 * or, for broadcasts, shows the list at once. A sent message is appended to the shared messages
 * list, which the adapter reads directly, before its request goes out. The presenter later answers
 * through showMessages, markMessageSent or showError, which switch between four view states.
 */
package com.brisatra.mtc.ui.messages.chat;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brisatra.mtc.R;
import com.brisatra.mtc.data.request.GeneralMessageRequest;
import com.brisatra.mtc.data.request.ReceiverMessageRequest;
import com.brisatra.mtc.data.request.StationMessageRequest;
import com.brisatra.mtc.data.entity.Message;
import com.brisatra.mtc.ui.base.BaseActivity;
import com.brisatra.mtc.util.AppUtils;
import com.brisatra.mtc.util.RecyclerUtils;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BaseActivity<ChatContract.ChatPresenter> implements ChatContract.ChatView {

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
    @BindView(R.id.chat_message_view)
    EditText chatMessageView;
    @BindView(R.id.share_my_location_btn)
    ImageView shareMyLocationBtn;
    private ChatAdapter chatAdapter;
    /**
     * Set true in onResume and false in onPause, so it is true only while this screen is resumed;
     * being static, it is shared by every instance.
     */
    public static boolean isInForeground = false;
    /**
     * Static, so each newly created instance overwrites it in readIntentExtras; -1 means no
     * receiver, and together with the broadcast flag it selects a broadcast to all.
     */
    public static int receiverId = -1;
    private String receiverName;
    /**
     * The same list instance the adapter holds; it is only added to, cleared and refilled, never
     * replaced, so both always see the same rows.
     */
    private List<Message> messages;
    /**
     * Holds the text-change subscription until onDestroy disposes it.
     */
    private io.reactivex.disposables.CompositeDisposable disposable;
    public boolean isBroadcast;
    /**
     * Derived in readIntentExtras: true only for a broadcast with receiverId -1; any other
     * broadcast goes to the station given by receiverId.
     */
    public boolean isBroadcastToAll;
    /**
     * Latest fix from handleLocation; null until the first one arrives, which the share button
     * checks.
     */
    private Location currentLocation;

    /**
     * The list is created here, before onCreate, so the adapter built in setupRecyclerView can
     * wrap it.
     */
    public ChatActivity() {
        disposable = new io.reactivex.disposables.CompositeDisposable();
        messages = new ArrayList<>();

    }

    /**
     * Without a fix yet, only a toast is shown and nothing is queued; the user must tap again once
     * a location has arrived.
     */
    @OnClick(R.id.share_my_location_btn)
    public void onShareMyLocationBtnClicked() {
        if (currentLocation != null) {
            sendLocationMessage(currentLocation.getLatitude(), currentLocation.getLongitude());
        } else {
            showToast(getString(R.string.trying_to_get_location));
        }
    }

    @Override
    public void handleLocation(Location location) {
        super.handleLocation(location);
        currentLocation = location;
    }

    /**
     * Code 7 reloads the conversation for the current receiverId; every other code is left to the
     * base class.
     */
    @Override
    public void handleBroadcast(int code) {
        if (code == 7) {
            presenter.loadMessages(receiverId);
        } else {
            super.handleBroadcast(code);
        }
    }

    /**
     * The message is added locally as unsent before the request goes out. It is passed on, so the
     * presenter can mark it sent on success. Location requests carry empty text, the coordinates
     * and a last flag of 1.
     */
    private void sendLocationMessage(Double lat, Double lng) {
        messages.add(new Message(getDataManager().getLoggedInUser().getId(), getResources().getString(R.string.my_location), AppUtils.getCurrentTime(), lat, lng));
        chatAdapter.notifyDataSetChanged();
        // getItemCount() - 1 is the index of the new row: with 3 messages before the add, the new
        // one sits at index 3.
        recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
        chatMessageView.setText("");
        if (isBroadcast) {
            if (isBroadcastToAll) {
                presenter.sendBroadcastToAll(new GeneralMessageRequest("", lat, lng, 1), messages.get(messages.size() - 1));
            } else {
                presenter.sendStationBroadcast(new StationMessageRequest(receiverId, "", lat, lng, 1), messages.get(messages.size() - 1));
            }
        } else {
            presenter.sendMessage(new ReceiverMessageRequest(receiverId, "", lat, lng, 1), messages.get(messages.size() - 1));
        }
    }

    /**
     * Builds the intent with createIntent and launches it from the given context.
     */
    public static void start(Context context, String receiverName, int receiverId, boolean isBroadCastMessage) {
        Intent starter = createIntent(context, receiverName, receiverId, isBroadCastMessage);
        context.startActivity(starter);
    }

    /**
     * The extra keys here must match readIntentExtras. Passing receiverId -1 with
     * isBroadCastMessage true makes a broadcast to all. FLAG_ACTIVITY_CLEAR_TOP clears activities
     * above an existing ChatActivity in the task instead of stacking a new one on top of them.
     */
    public static Intent createIntent(Context context, String receiverName, int receiverId, boolean isBroadCastMessage) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("receiverName", receiverName);
        intent.putExtra("receiverID", receiverId);
        intent.putExtra("isBroadCast", isBroadCastMessage);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    private void onNavigationClicked(View v) {
        onBackPressed();
    }

    /**
     * The spinner replaces any error view first; the presenter's reply then swaps in the list or
     * an error state.
     */
    private void onReloadClicked(View v) {
        showProgress();
        presenter.loadMessages(receiverId);
    }

    private void openLocationOnMap(Double lat, Double lng) {
        AppUtils.openMap(this, lat, lng);
    }

    /**
     * Order matters: views must be bound before setup touches them, the presenter must exist
     * before loadMessages, and extras must be read before the toolbar title and the load use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        setUnbinder(ButterKnife.bind(this));
        // the presenter registers itself with this view
        new ChatPresenterImpl(this);
        readIntentExtras();
        setupToolbar();
        setupRecyclerView();
        observeMessageInput();
        // Broadcasts have no history to load, so the list is shown straight away, empty.
        if (!isBroadcast) {
            presenter.loadMessages(receiverId);
        } else {
            showMessageList();
        }
    }

    /**
     * A missing receiverID extra gives -1, and a missing isBroadCast gives false.
     */
    private void readIntentExtras() {
        receiverId = getIntent().getIntExtra("receiverID", -1);
        receiverName = getIntent().getStringExtra("receiverName");
        isBroadcast = getIntent().getBooleanExtra("isBroadCast", false);
        // Example: receiverId -1 with isBroadCast true gives a broadcast to all; receiverId 5 with
        // isBroadCast true gives a station broadcast to 5.
        if (receiverId == -1 && isBroadcast) {
            isBroadcastToAll = true;
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.ic_back_black);
        setTitle(receiverName);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimaryDark));
        toolbar.setNavigationOnClickListener(v -> onNavigationClicked(v));
    }

    /**
     * Tapping a location row in the adapter opens the map at that row's coordinates; the reload
     * button is wired here too.
     */
    private void setupRecyclerView() {
        RecyclerUtils.setupRecyclerView(this, recyclerView, false);
        chatAdapter = new ChatAdapter(messages, getApplicationContext());
        recyclerView.setAdapter(chatAdapter);
        chatAdapter.setOnMyLocationClickListener((lat, lng) -> openLocationOnMap(lat, lng));
        reloadBtn.setOnClickListener(v -> onReloadClicked(v));
    }

    private void observeMessageInput() {
        disposable.add(com.jakewharton.rxbinding2.widget.RxTextView.textChangeEvents(chatMessageView).subscribe(c -> onInputTextChanged(c)));
    }

    /**
     * The untrimmed text is checked, so a field holding only spaces hides the location button,
     * while send rejects that same text after trimming.
     */
    private void onInputTextChanged(TextViewTextChangeEvent event) throws Exception {
        shareMyLocationBtn.setVisibility(event.text().toString().isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces the whole list, including any local messages still waiting for their send, with the
     * server's list, then scrolls to the last row.
     */
    @Override
    public void showMessages(List<Message> messages) {
        showMessageList();
        this.messages.clear();
        this.messages.addAll(messages);
        chatAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    /**
     * Each of showMessageList, showProgress, showEmptyView and showInternetError makes exactly one
     * of list, spinner, empty view or internet error visible; the reload button shows only in the
     * two error states.
     */
    private void showMessageList() {
        recyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        emptyViewContainer.setVisibility(View.GONE);
        internetErrorViewContainer.setVisibility(View.GONE);
        reloadBtn.setVisibility(View.GONE);

    }

    private void showProgress() {
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        emptyViewContainer.setVisibility(View.GONE);
        internetErrorViewContainer.setVisibility(View.GONE);
        reloadBtn.setVisibility(View.GONE);
    }

    // erorType: 0 = API error, 1 = no internet connection, 2 = call failed while connected
    @Override
    public void showError(int erorType, String message) {
        if (erorType == 0) {
            showEmptyView();
            showToast(message);
        } else if (erorType == 1) {
            showInternetError();
        } else if (erorType == 2) {
            // Type 2 shows a generic text and ignores message, which the presenter passes as null.
            showToast(getResources().getString(R.string.some_error));
            showEmptyView();
        }
    }

    private void showEmptyView() {
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        emptyViewContainer.setVisibility(View.VISIBLE);
        internetErrorViewContainer.setVisibility(View.GONE);
        reloadBtn.setVisibility(View.VISIBLE);
    }

    private void showInternetError() {
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        emptyViewContainer.setVisibility(View.GONE);
        internetErrorViewContainer.setVisibility(View.VISIBLE);
        reloadBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void markMessageSent(Message message) {
        // The message itself, so a reload that refilled the list meanwhile marks no other row.
        message.setSent(true);
        chatAdapter.notifyDataSetChanged();
    }


    /**
     * Text messages carry 0 for both coordinates and a last flag of 0, where location messages
     * carry 1.
     */
    private void sendTextMessage(String text) {
        messages.add(new Message(getDataManager().getLoggedInUser().getId(), text, AppUtils.getCurrentTime()));
        chatAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
        // Clearing the field fires a text change with empty text, which shows the location button
        // again.
        chatMessageView.setText("");
        if (isBroadcast) {
            if (isBroadcastToAll) {
                presenter.sendBroadcastToAll(new GeneralMessageRequest(text, 0, 0, 0), messages.get(messages.size() - 1));
            } else {
                presenter.sendStationBroadcast(new StationMessageRequest(receiverId, text, 0, 0, 0), messages.get(messages.size() - 1));
            }
        } else {
            presenter.sendMessage(new ReceiverMessageRequest(receiverId, text, 0, 0, 0), messages.get(messages.size() - 1));
        }
    }

    /**
     * Disposing ends the text-change subscription so it stops calling into this activity.
     */
    @Override
    protected void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        isInForeground = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInForeground = true;
    }

    /**
     * Hides the keyboard when a touch ends or moves outside the focused EditText.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View v = getCurrentFocus();
        // Only an EditText that has focus counts, and inputs whose class name starts with
        // android.webkit. are skipped.
        if (v != null && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE)
                && v instanceof EditText && !v.getClass().getName().startsWith("android.webkit.")) {
            int[] scrcoords = new int[2];
            v.getLocationOnScreen(scrcoords);
            // Converts the raw screen touch into the focused view's parent coordinates: raw x 500,
            // view left 40 and on-screen left 60 give x 480, which is then compared with left 40
            // and the right edge.
            float x = event.getRawX() + v.getLeft() - scrcoords[0];
            float y = event.getRawY() + v.getTop() - scrcoords[1];
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) {
                AppUtils.hideKeyboard(this);
            }
        }
        // The event is always passed on, so hiding the keyboard never consumes a touch.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Only non-empty trimmed text is sent; otherwise a toast is shown and the field is left as it
     * is.
     */
    @OnClick(R.id.send_btn)
    public void onSendBtnClicked() {
        String message = chatMessageView.getText().toString().trim();
        if (!message.isEmpty()) {
            sendTextMessage(message);
        } else {
            showToast(getResources().getString(R.string.send_message_error));
        }
    }

}
