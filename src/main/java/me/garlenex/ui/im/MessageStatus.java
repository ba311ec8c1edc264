package me.garlenex.ui.im;

public enum MessageStatus {
    /**
     * 初始
     */
    CREATE,
    /**
     * 发送中
     */
    INPROGRESS,
    /**
     * 发送成功
     */
    SEND,
    /**
     * 已送达
     */
    SEND_DELIVERED,
    /**
     * 已被对方查看
     */
    SEND_READ,
    /**
     * 已被我查看
     */
    RECEIVE_READ,
    /**
     * 发送失败
     */
    SEND_FAIL
}
