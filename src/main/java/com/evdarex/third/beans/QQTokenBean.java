package com.evdarex.third.beans;

/**
 * The token of a third-party login (QQ), in the platform's JSON names (fields in {@link ThirdTokenBean}).
 */
public class QQTokenBean extends ThirdTokenBean {
}
