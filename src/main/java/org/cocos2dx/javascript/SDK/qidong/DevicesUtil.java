/*
 * Returns a new random version 4 UUID string on every call.
 */
package org.cocos2dx.javascript.SDK.qidong;

import java.util.UUID;

public class DevicesUtil {
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
