/*
 * Lists award kinds, each carrying a fixed int; LoginAward carries 1.
 */
package com.valritix.express.constants;

/**
 * 奖励类型，getValue() 作为 awardType 参数发送
 */
public enum AwardType {
	/** 每日登录奖励 */
	LoginAward(1);

	private final int value;

	AwardType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
