package me.garlenex.api;

/**
 * 请求结果回调：成功时 result 为解析后的数据，失败时为错误说明
 */
public interface RequestCallback {
    void call(boolean successed, Object result);
}
