package org.cocos2dx.javascript.service;

import android.content.Intent;

import org.cocos2dx.javascript.AppActivity;

/**
 * The base of the SDK classes: keeps the activity, and receives the calls that SDKWrapper hands on.
 */
public class SDKClass
{
    private AppActivity mContext;

    public AppActivity getContext() { return mContext; }
    public void init(AppActivity context) {
        mContext = context;
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
    public void onDestroy() {
    }
}
