/*
 * Response carrying a list of CoachFeeRule entries on top of the ResponseMessage fields.
 */
package com.veltero.entity;

import java.util.List;

public class GetCoachFeeRuleAck extends ResponseMessage {
	private List<CoachFeeRule> feeRuleInfo;

	public List<CoachFeeRule> getFeeRuleInfo() {
		return feeRuleInfo;
	}

	public void setFeeRuleInfo(List<CoachFeeRule> feeRuleInfo) {
		this.feeRuleInfo = feeRuleInfo;
	}
	
}
