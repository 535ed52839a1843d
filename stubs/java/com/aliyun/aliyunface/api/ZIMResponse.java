package com.aliyun.aliyunface.api;

/** Stand-in for Aliyun's ZIMResponse (see ZIMFacade): code 1000 when the face check passed. */
public class ZIMResponse {
    public int code;
}
