/*
 * Push platform endpoint kinds, one constant per messaging service.
 */
package com.obrevio.taskify.app.sns;

/**
 * 推送消息的平台端点类型。
 */
public enum Platform {
    APNS,
    APNS_SANDBOX,
    ADM,
    GCM,
    BAIDU,
    WNS, 
    MPNS
}
