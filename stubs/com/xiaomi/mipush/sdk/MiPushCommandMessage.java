// Stand-in for Xiaomi push's command result (not served here).
package com.xiaomi.mipush.sdk;

public class MiPushCommandMessage {
}
