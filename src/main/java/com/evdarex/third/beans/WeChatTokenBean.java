package com.evdarex.third.beans;

/**
 * The token of a third-party login (WeChat), in the platform's JSON names (fields in {@link ThirdTokenBean}).
 */
public class WeChatTokenBean extends ThirdTokenBean {
}
