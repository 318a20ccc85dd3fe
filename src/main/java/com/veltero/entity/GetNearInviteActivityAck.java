package com.veltero.entity;

/**
 * 附近的约伴活动的应答
 *
 * 应答内容没有被读取
 *
 */
public class GetNearInviteActivityAck extends ResponseMessage {
}
