package com.dorritec.safe.result;

/** The cc list: the same page of approval forms as the applied and to-approve lists. */
public class ApprovalCopyResultInfo extends ApprovalApplayResultInfo {

}
