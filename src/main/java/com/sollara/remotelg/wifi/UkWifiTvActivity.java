package com.sollara.remotelg.wifi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollara.remotelg.R;

import app.tvremote.ui.StatCard;
import app.tvremote.ui.UiHelper;

import common.TvDevice;

/**
 * 새 Wi-Fi TV 추가 — 회사를 고르고 TV 주소와 이름을 넣으면 저장하고 리모콘을 연다.
 */
public class UkWifiTvActivity extends Activity {
    private static final String[] BRAND_NAMES = {"삼성", "LG", "소니", "구글 TV", "Roku"};
    private static final String[] BRAND_CODES = {"SAMSUNG", "LG", "SONY", "ANDROID", "ROKU"};

    private final TextView[] brandChips = new TextView[BRAND_CODES.length];
    private int brandIndex;
    private EditText hostInput;
    private EditText nameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String brand = getIntent().getStringExtra("brand");
        for (int i = 0; i < BRAND_CODES.length; i++) {
            if (BRAND_CODES[i].equals(brand)) brandIndex = i;
        }

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(0, 0, 0, UiHelper.dpToPx(this, 24));
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(-920585);
        scrollView.addView(content);

        StatCard header = new StatCard(this, "새 TV 찾기", "같은 Wi-Fi 의 스마트 TV 를 연결해요");
        header.addActionIcon(R.drawable.uk_close, "닫기", v -> finish());
        header.captionView.setVisibility(View.GONE);
        ((View) header.valueView.getParent()).setVisibility(View.GONE);
        header.setFooter("TV 와 폰이 같은 Wi-Fi 에 있어야 해요", -15550330);
        content.addView(header);

        LinearLayout brandCard = UiHelper.createRowWithAction(this, "TV 회사", null, null);
        LinearLayout brandRow = new LinearLayout(this);
        for (int i = 0; i < BRAND_CODES.length; i++) {
            int index = i;
            brandChips[i] = UiHelper.createChip(this, BRAND_NAMES[i], 0, 0);
            brandChips[i].setPadding(UiHelper.dpToPx(this, 12), UiHelper.dpToPx(this, 9), UiHelper.dpToPx(this, 12), UiHelper.dpToPx(this, 9));
            brandChips[i].setOnClickListener(v -> selectBrand(index));
            UiHelper.applyClickFeedback(brandChips[i]);
            LinearLayout.LayoutParams chipParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            chipParams.rightMargin = UiHelper.dpToPx(this, 6);
            brandRow.addView(brandChips[i], chipParams);
        }
        brandCard.addView(brandRow);
        content.addView(brandCard, UiHelper.createCardParams(this));
        selectBrand(brandIndex);

        LinearLayout addressCard = UiHelper.createRowWithAction(this, "TV 주소", null, null);
        hostInput = new EditText(this);
        hostInput.setHint("예: 192.168.0.10");
        hostInput.setSingleLine(true);
        hostInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        addressCard.addView(hostInput);
        TextView addressHint = UiHelper.createTextView(this, "TV 설정 > 네트워크 > 네트워크 상태 에서 IP 주소를 볼 수 있어요", 12.5f, -10654846, UiHelper.fontRegular);
        addressHint.setPadding(0, UiHelper.dpToPx(this, 6), 0, UiHelper.dpToPx(this, 10));
        addressCard.addView(addressHint);
        nameInput = new EditText(this);
        nameInput.setHint("이름 (예: 거실 TV · 비우면 주소)");
        nameInput.setSingleLine(true);
        addressCard.addView(nameInput);
        content.addView(addressCard, UiHelper.createCardParams(this));

        TextView connectButton = UiHelper.createButton(this, "연결하기", R.drawable.uk_tv, true);
        connectButton.setOnClickListener(v -> connect());
        content.addView(connectButton, UiHelper.createCardParams(this));

        setContentView(scrollView);
    }

    private void selectBrand(int index) {
        brandIndex = index;
        for (int i = 0; i < brandChips.length; i++) {
            brandChips[i].setTextColor(i == index ? -1 : UiHelper.colorPrimaryDark);
            brandChips[i].setBackground(UiHelper.createRoundedRectDp(this, i == index ? UiHelper.colorPrimary : UiHelper.colorOverlay, 999));
        }
    }

    private void connect() {
        String host = hostInput.getText().toString().trim();
        if (host.isEmpty()) {
            Toast.makeText(this, "TV 주소(IP)를 넣어 주세요.", Toast.LENGTH_SHORT).show();
            return;
        }
        String name = nameInput.getText().toString().trim();
        TvDevice device = new TvDevice(BRAND_CODES[brandIndex], name.isEmpty() ? host : name, host);
        device.save(this);
        startActivity(new Intent(this, UkWifiRemoteActivity.class).putExtra("tv_id", device.id));
        finish();
    }
}
