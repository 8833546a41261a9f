/*
 * Hands the activity's creation, activity results, permission results and destruction to the
 * SDKWrapper singleton, always after the matching superclass call. The wrapper builds its SDK
 * classes only in init. Until onCreate has run, its list is empty, so the other three calls reach
 * no SDK.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The game's activity and the program's start. It hands its lifecycle on to SDKWrapper.
 */
public class AppActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each onCreate builds a fresh set of SDK instances, because init replaces the wrapper's
        // list every time it runs.
        SDKWrapper.getInstance().init(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKWrapper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The wrapper empties its list before destroying the SDKs, so any forwarded call after
        // this reaches nothing.
        SDKWrapper.getInstance().onDestroy();
    }
}
