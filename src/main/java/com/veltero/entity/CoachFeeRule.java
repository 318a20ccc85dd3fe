/*
 * Describes one fee rule: an id, a name, a fee amount, a number of valid days, a remark and an
 * enable flag. GetCoachFeeRuleAck returns a list of these.
 */
package com.veltero.entity;

public class CoachFeeRule {
	/**
	 * A String id, the same type as the ruleId carried by GetAlipaySignInfoRequest.
	 */
	private String ruleId;
	private String ruleName;
	/**
	 * Held as a double, so decimal amounts such as 0.1 have no exact binary value and comparisons
	 * need to allow for rounding.
	 */
	private double fee;
	private int validDays;
	private String ruleRemark;
	/**
	 * A raw int flag; this class gives no meaning to its values and it reads 0 until set.
	 */
	private int enable;
	public String getRuleId() {
		return ruleId;
	}
	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}
	public String getRuleName() {
		return ruleName;
	}
	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}
	public double getFee() {
		return fee;
	}
	public void setFee(double fee) {
		this.fee = fee;
	}
	public int getValidDays() {
		return validDays;
	}
	public void setValidDays(int validDays) {
		this.validDays = validDays;
	}
	public String getRuleRemark() {
		return ruleRemark;
	}
	public void setRuleRemark(String ruleRemark) {
		this.ruleRemark = ruleRemark;
	}
	public int getEnable() {
		return enable;
	}
	public void setEnable(int enable) {
		this.enable = enable;
	}
}
