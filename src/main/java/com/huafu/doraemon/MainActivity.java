package com.huafu.doraemon;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.repaas.fitness.landseedsportsmedicine.R;

import app.member.EditMemberInfoFragment;
import util.CacheUtil;
import util.PrefsUtil;

/**
 * The app's host: it opens on the member's profile screen and keeps the current page.
 */
public class MainActivity extends Activity {

    public enum Page {
        INDEX, MY, INTRODUCTION
    }

    public ImageButton toolbarButton;
    private View loadingView;
    /**
     * Starts on MY, the profile screen added in onCreate; index defaults to 0.
     */
    private Page currentPage = Page.MY;
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbarButton = findViewById(R.id.toolbar_button);
        loadingView = findViewById(R.id.loading);
        // Only on a fresh start; after recreation the fragment manager restores the screen itself.
        if (savedInstanceState == null) {
            // On the back stack, so the first back press removes the profile and leaves an empty
            // container. The next press closes the app.
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new EditMemberInfoFragment())
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Back closes the screen on top, and the app when no screen is left.
     */
    @Override
    public void onBackPressed() {
        FragmentManager manager = getFragmentManager();
        if (manager.getBackStackEntryCount() == 0) {
            super.onBackPressed();
            return;
        }
        try {
            manager.popBackStackImmediate();
        } catch (IllegalStateException e) {
            // The screen backs out while it is still being added: it leaves once that is done.
            manager.popBackStack();
        }
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Ends the member's session; the account stays only to be remembered.
     */
    public void logout(boolean rememberPassword) {
        // The session is cleared along with the profile cached under "infoMember".
        PrefsUtil.put(this, "sessionId", null, "string");
        CacheUtil.put(this, "infoMember", null);
        if (!rememberPassword) {
            PrefsUtil.put(this, "member_account", null, "string");
        }
    }

    /**
     * Only records the page and the index; no screen changes.
     */
    public void switchPage(Page page, int index) {
        currentPage = page;
        currentIndex = index;
    }

    public Page getCurrentPage() {
        return currentPage;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void onToolbarButtonClick() {
        // The toolbar button acts as back.
        onBackPressed();
    }
}
