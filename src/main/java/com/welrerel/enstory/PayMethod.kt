/*
 * Lists the three ways a purchase is paid for or granted.
 */
package com.welrerel.enstory

enum class PayMethod {
    WECHAT_PAY,
    ALI_PAY,
    SYSTEM_GIVE
}
