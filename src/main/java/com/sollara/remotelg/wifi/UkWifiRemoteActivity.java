package com.sollara.remotelg.wifi;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollara.remotelg.R;
import com.sollara.remotelg.usekit.DialogHelper;
import com.sollara.remotelg.wifi.RemoteClient.RemoteKey;

import app.tvremote.ui.StatCard;
import app.tvremote.ui.UiHelper;

import common.TvDevice;

/**
 * 와이파이 리모컨 화면 — 저장된 TV(tv_id)에 연결하고 단추마다 키를 보낸다.
 */
public class UkWifiRemoteActivity extends Activity implements RemoteClient.UiCallback {
    /** Rows of keys; null leaves a blank cell. Each array after a title string is one row. */
    private static final Object[] KEY_ROWS = {
            "전원 · 메뉴",
            new RemoteKey[]{RemoteKey.POWER, RemoteKey.INPUT, RemoteKey.HOME, RemoteKey.BACK},
            new RemoteKey[]{RemoteKey.MENU, RemoteKey.INFO, RemoteKey.EXIT},
            "방향",
            new RemoteKey[]{null, RemoteKey.UP, null},
            new RemoteKey[]{RemoteKey.LEFT, RemoteKey.OK, RemoteKey.RIGHT},
            new RemoteKey[]{null, RemoteKey.DOWN, null},
            "음량 · 채널",
            new RemoteKey[]{RemoteKey.VOL_UP, RemoteKey.MUTE, RemoteKey.CH_UP},
            new RemoteKey[]{RemoteKey.VOL_DOWN, null, RemoteKey.CH_DOWN},
            "채널 번호",
            new RemoteKey[]{RemoteKey.N1, RemoteKey.N2, RemoteKey.N3},
            new RemoteKey[]{RemoteKey.N4, RemoteKey.N5, RemoteKey.N6},
            new RemoteKey[]{RemoteKey.N7, RemoteKey.N8, RemoteKey.N9},
            new RemoteKey[]{null, RemoteKey.N0, null},
            "재생",
            new RemoteKey[]{RemoteKey.REWIND, RemoteKey.PLAY_PAUSE, RemoteKey.FAST_FORWARD},
    };

    TvDevice device;
    RemoteClient client;
    StatCard header;
    TextView messageView;
    boolean connected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = TvDevice.load(this, getIntent().getStringExtra("tv_id"));
        if (device == null) {
            Toast.makeText(this, "저장된 TV 를 찾지 못했어요. 다시 연결해 주세요.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(0, 0, 0, UiHelper.dpToPx(this, 24));
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(-920585);
        scrollView.addView(content);

        header = new StatCard(this, device.name, "Wi-Fi 리모콘 · " + device.host);
        header.addActionIcon(R.drawable.uk_close, "닫기", v -> finish());
        header.captionView.setVisibility(View.GONE);
        ((View) header.valueView.getParent()).setVisibility(View.GONE);
        content.addView(header);

        messageView = UiHelper.createTextView(this, "", 13.5f, -10654846, UiHelper.fontRegular);
        messageView.setLineSpacing(0, 1.35f);
        LinearLayout.LayoutParams messageParams = UiHelper.createCardParams(this);
        messageParams.leftMargin += UiHelper.dpToPx(this, 4);
        content.addView(messageView, messageParams);

        LinearLayout card = null;
        for (Object row : KEY_ROWS) {
            if (row instanceof String) {
                card = UiHelper.createRowWithAction(this, (String) row, null, null);
                content.addView(card, UiHelper.createCardParams(this));
                continue;
            }
            LinearLayout keyRow = new LinearLayout(this);
            for (RemoteKey key : (RemoteKey[]) row) {
                LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(0, UiHelper.dpToPx(this, 54), 1);
                keyParams.setMargins(UiHelper.dpToPx(this, 4), UiHelper.dpToPx(this, 4), UiHelper.dpToPx(this, 4), UiHelper.dpToPx(this, 4));
                keyRow.addView(key == null ? new View(this) : createKeyButton(key), keyParams);
            }
            card.addView(keyRow);
        }

        setContentView(scrollView);
        reset();
        client = RemoteClient.create(this, device);
        client.startConnect(this);
    }

    private TextView createKeyButton(RemoteKey key) {
        boolean accent = key == RemoteKey.POWER || key == RemoteKey.OK;
        TextView button = UiHelper.createTextView(this, keyLabel(key), 16, accent ? -1 : -15722456, UiHelper.fontMedium);
        button.setGravity(Gravity.CENTER);
        button.setTag(key);
        int bgColor = key == RemoteKey.POWER ? -1032642 : key == RemoteKey.OK ? UiHelper.colorPrimary : -723206;
        button.setBackground(UiHelper.createRippleBackground(this, bgColor, 16, UiHelper.colorOverlay));
        button.setOnClickListener(v -> client.pressKey(key));
        UiHelper.applyClickFeedback(button);
        return button;
    }

    private static String keyLabel(RemoteKey key) {
        switch (key) {
            case POWER: return "전원";
            case INPUT: return "입력";
            case HOME: return "홈";
            case BACK: return "뒤로";
            case MENU: return "메뉴";
            case INFO: return "정보";
            case EXIT: return "나가기";
            case UP: return "▲";
            case DOWN: return "▼";
            case LEFT: return "◀";
            case RIGHT: return "▶";
            case OK: return "확인";
            case VOL_UP: return "음량 +";
            case VOL_DOWN: return "음량 −";
            case MUTE: return "음소거";
            case CH_UP: return "채널 +";
            case CH_DOWN: return "채널 −";
            case REWIND: return "되감기";
            case PLAY_PAUSE: return "재생/정지";
            case FAST_FORWARD: return "빨리감기";
            default: return key.name().substring(1); // N1 → 1
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing a socket may send a last frame, which Android forbids on the UI thread.
        if (client != null) new Thread(client::disconnect, "tv-disconnect").start();
    }

    // ─────────────── RemoteClient.UiCallback (백그라운드 스레드에서 불린다) ───────────────

    @Override
    public void setStatus(String text, boolean connected) {
        runOnUiThread(() -> {
            this.connected = connected;
            header.setFooter(text, connected ? -15550330 : -1032642);
            if (connected) messageView.setVisibility(View.GONE);
        });
    }

    @Override
    public void showPrompt(String hint) {
        runOnUiThread(() -> showMessage(hint, -10654846));
    }

    @Override
    public void showError(String message) {
        runOnUiThread(() -> {
            // 연결 전의 오류면 상태 줄도 「연결 안 됨」 으로 되돌린다
            if (!connected) header.setFooter("연결 안 됨", -1032642);
            showMessage(message, -1032642);
        });
    }

    @Override
    public void reset() {
        runOnUiThread(() -> {
            header.setFooter("연결 안 됨", -1032642);
            messageView.setVisibility(View.GONE);
        });
    }

    @Override
    public void requestPairing() {
        runOnUiThread(this::showPairingDialog);
    }

    private void showMessage(String text, int color) {
        messageView.setText(text);
        messageView.setTextColor(color);
        messageView.setVisibility(View.VISIBLE);
    }

    /** 소니는 PSK, 구글 TV 는 TV 화면에 뜬 코드를 입력받는다. */
    private void showPairingDialog() {
        boolean sony = "SONY".equals(device.brand);
        header.setFooter(sony ? "PSK 가 필요해요" : "페어링 코드가 필요해요", -1032642);
        DialogHelper.DialogBuilder builder = DialogHelper.builder(this).setHeader(R.drawable.uk_tv,
                sony ? "소니 TV 의 PSK 를 넣어 주세요" : "TV 화면의 코드를 넣어 주세요",
                sony ? "TV 설정 > 네트워크 > 홈 네트워크 > IP 제어 에서 「인증」 을 「일반 및 사전 공유 키」 로 바꾸고, 거기 정한 사전 공유 키(PSK)를 넣어 주세요."
                        : "TV 화면에 뜬 6자리 코드를 넣으면 연결돼요.\n(한 번만 하면 다음부터는 바로 연결돼요)");
        EditText input = new EditText(this);
        input.setHint(sony ? "PSK (예: 0000)" : "코드 6자리");
        input.setSingleLine(true);
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inputParams.topMargin = UiHelper.dpToPx(this, 14);
        builder.contentLayout.addView(input, inputParams);
        builder.addButtons("연결", () -> onPairingEntered(sony, input.getText().toString()), "닫기", null).show();
    }

    private void onPairingEntered(boolean sony, String text) {
        if (sony) {
            client.setToken(text);
        } else {
            client.setPin(text);
        }
    }
}
