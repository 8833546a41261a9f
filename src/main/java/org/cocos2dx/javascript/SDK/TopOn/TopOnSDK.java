package org.cocos2dx.javascript.SDK.TopOn;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.service.SDKClass;

/**
 * Keeps its instance, whose activity MoreGame uses. The ad network it is named after is not part of
 * this project.
 */
public class TopOnSDK extends SDKClass
{
    private static TopOnSDK mInstace = null;

    public static TopOnSDK getInstance() { return mInstace; }
    @Override
    public void init(AppActivity context) {
        super.init(context);
        mInstace = this;
    }
}
