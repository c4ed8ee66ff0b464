package com.sollara.remotelg;

/**
 * The IR remote screen started on the Samsung panel (RT_MODE other than "LG").
 */
public class MainRemoteSSActivity extends MainRemoteLGActivity {

    @Override
    protected int startBrand() {
        return 0;
    }
}
