package com.aliyun.aliyunface.api;

/** Stand-in for Aliyun's ZIMCallback (see ZIMFacade): the end of a face check. */
public interface ZIMCallback {
    boolean response(ZIMResponse response);
}
