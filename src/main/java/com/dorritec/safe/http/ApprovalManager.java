/*
 * Static entry points that send approval requests and report the outcome through a
 * ContentListener. The revoke call, the Shenpi call and the four list/detail queries pass their
 * parameter object unchanged to BaseHttpManager.post, which turns the JSON reply into the named
 * result class. Each of the sixteen form submissions builds a BaseApprovalRequestParams from its
 * form object and fills in its fields. Each one defaults the form id to an empty string,
 * percent-encodes free text as UTF-8 and sends the result through BaseHttpManager.upload. No state
 * is kept between calls, so every call builds its own request from scratch.
 */
package com.dorritec.safe.http;

import com.dorritec.safe.entries.Result;
import com.dorritec.safe.param.AddApprovalRevokeParam;
import com.dorritec.safe.param.AddApprovalShenpiParam;
import com.dorritec.safe.param.AddBanGongParam;
import com.dorritec.safe.param.AddCaiGouParam;
import com.dorritec.safe.param.AddChuChaiParam;
import com.dorritec.safe.param.AddHeTongParam;
import com.dorritec.safe.param.AddJiaBanParam;
import com.dorritec.safe.param.AddJiangFaParam;
import com.dorritec.safe.param.AddLiPinParam;
import com.dorritec.safe.param.AddLiZhiParam;
import com.dorritec.safe.param.AddMingPianParam;
import com.dorritec.safe.param.AddQingJiaParam;
import com.dorritec.safe.param.AddTongYongParam;
import com.dorritec.safe.param.AddWuPingParam;
import com.dorritec.safe.param.AddXuQiuParam;
import com.dorritec.safe.param.AddYongCheParam;
import com.dorritec.safe.param.AddYongYinParam;
import com.dorritec.safe.param.AddZhuanZhengParam;
import com.dorritec.safe.param.BaseApprovalRequestParams;
import com.dorritec.safe.param.GetApprovalApplayDetailParam;
import com.dorritec.safe.param.GetApprovalApplayParam;
import com.dorritec.safe.param.GetApprovalApprovalParam;
import com.dorritec.safe.param.GetApprovalCopyParam;
import com.dorritec.safe.result.ApprovalApplayResultInfo;
import com.dorritec.safe.result.ApprovalCopyResultInfo;
import com.dorritec.safe.result.ApprovalResult;
import com.dorritec.safe.utils.StringUtils;

import java.net.URLEncoder;

/**
 * Final class with only static methods; every URL is a local constant inside its method, so a host
 * or path change must be made in each method separately.
 */
public final class ApprovalManager {

    /**
     * Hands the revoke parameter object as-is to BaseHttpManager.post for the DoRevokeApply
     * endpoint. The JSON reply is parsed into a plain Result for listener.onSuccess, and failures
     * reach listener.onError with the raw body. A null listener is tolerated here because the base
     * manager checks for it.
     */
    public static void addApprovalRevoke(final AddApprovalRevokeParam param,
            final ContentListener<Result> listener) {
        
        final String POST_URL = "https://api.example:7070/V0102/DoRevokeApply/2J.do";
        BaseHttpManager.<AddApprovalRevokeParam, Result> post(POST_URL,
                param, Result.class, listener);
    }

    /**
     * Same flow as addApprovalRevoke but against DoApprovalProcess. No field is encoded or
     * defaulted on this path, so whatever AddApprovalShenpiParam holds is exactly what
     * HttpManager.post receives.
     */
    public static void addApprovalShenpi(final AddApprovalShenpiParam param,
            final ContentListener<Result> listener) {
        
        final String POST_URL = "https://api.example:7070/V0102/DoApprovalProcess/2J.do";
        BaseHttpManager.<AddApprovalShenpiParam, Result> post(POST_URL,
                param, Result.class, listener);
    }

    /**
     * Submits to SubmitCommon: wraps addParam in BaseApprovalRequestParams, adds commonFormId,
     * matterName and content, then uploads and delivers the parsed ApprovalResult to listener. The
     * wrapper is constructed before the try, so an exception from its constructor propagates to
     * the caller instead of reaching listener.onError.
     */
    public static void addApprovalTongYong(final AddTongYongParam addParam,
            final ContentListener<ApprovalResult> listener) {

        final String POST_URL = "https://api.example:7070/V0102/SubmitCommon/2J.do";
        final BaseApprovalRequestParams param = new BaseApprovalRequestParams(
                addParam);
        // Everything from here, including the upload call, is guarded: any exception, such as
        // URLEncoder.encode throwing on a null text field, is reported through listener.onError.
        // When that happens before upload, no request is made. listener must be non-null on this
        // path because it is dereferenced directly in the catch.
        try {
            // A null or empty form id is normalised to "" so the key is always present; a
            // non-empty id is stored without encoding. Example: null becomes "", "17" stays "17".
            param.put("commonFormId",
                    StringUtils.isNullOrEmpty(addParam.commonFormId) ? ""
                            : addParam.commonFormId);
            // Free text is percent-encoded as UTF-8 before being stored, so the stored value is
            // already encoded, e.g. "a b&c" becomes "a+b%26c".
            param.put("matterName",
                    URLEncoder.encode(addParam.matterName, "utf-8"));
            param.put("content", URLEncoder.encode(addParam.content, "utf-8"));
            BaseHttpManager.<BaseApprovalRequestParams, ApprovalResult> upload(
                    POST_URL, param, ApprovalResult.class, listener);
        } catch (Exception e) {
            // The message is the same fixed string for every failure, so only the Throwable tells
            // one cause from another.
            listener.onError(e, "Error to get file");
        }
    }

    /**
     * Submits to SubmitContractApproval. contractName, contractNum, oppositeUnit and mainContent
     * are encoded; contactPersonTelephone, contractPeriod, contractNumber and contractAmount go in
     * unchanged. contractNum and contractNumber are separate keys and both are sent. A null in any
     * encoded field aborts the upload through the catch.
     */
    public static void addApprovalHeTong(final AddHeTongParam addParam,
            final ContentListener<ApprovalResult> listener) {
        final String POST_URL = "https://api.example:7070/V0102/SubmitContractApproval/2J.do";

        final BaseApprovalRequestParams param = new BaseApprovalRequestParams(
                addParam);
        try {
            param.put(
                    "contractApprovalFormId",
                    StringUtils.isNullOrEmpty(addParam.contractApprovalFormId) ? ""
                            : addParam.contractApprovalFormId);
            param.put("contractName",
                    URLEncoder.encode(addParam.contractName, "utf-8"));
            param.put("contractNum",
                    URLEncoder.encode(addParam.contractNum, "utf-8"));
            param.put("oppositeUnit",
                    URLEncoder.encode(addParam.oppositeUnit, "utf-8"));
            // These four values skip URL encoding and are stored exactly as held in addParam.
            param.put("contactPersonTelephone", addParam.contactPersonTelephone);
            param.put("contractPeriod", addParam.contractPeriod);
            param.put("contractNumber", addParam.contractNumber);
            param.put("contractAmount", addParam.contractAmount);
            param.put("mainContent",
                    URLEncoder.encode(addParam.mainContent, "utf-8"));
            BaseHttpManager.<BaseApprovalRequestParams, ApprovalResult> upload(
                    POST_URL, param, ApprovalResult.class, listener);
        } catch (Exception e) {
            listener.onError(e, "Error to get file");
        }
    }

    /**
     * Submits to SubmitSignetUse. type, submittedUnit and reasons are encoded, while styleNum and
     * portionNum are stored raw. Because only the id is defaulted, a null signetUseFormId is
     * tolerated, but a null reasons makes encode throw and the listener gets onError instead of a
     * request.
     */
    public static void addApprovalYongYin(final AddYongYinParam addParam,
            final ContentListener<ApprovalResult> listener) {
        final String POST_URL = "https://api.example:7070/V0102/SubmitSignetUse/2J.do";

        final BaseApprovalRequestParams param = new BaseApprovalRequestParams(
                addParam);
        try {
            param.put(
                    "signetUseFormId",
                    StringUtils.isNullOrEmpty(addParam.signetUseFormId) ? ""
                            : addParam.signetUseFormId);
            param.put("type", URLEncoder.encode(addParam.type, "utf-8"));
            param.put("styleNum", addParam.styleNum);
            param.put("portionNum", addParam.portionNum);
            param.put("submittedUnit",
                    URLEncoder.encode(addParam.submittedUnit, "utf-8"));
            param.put("reasons", URLEncoder.encode(addParam.reasons, "utf-8"));
            BaseHttpManager.<BaseApprovalRequestParams, ApprovalResult> upload(
                    POST_URL, param, ApprovalResult.class, listener);
        } catch (Exception e) {
            listener.onError(e, "Error to get file");
        }
    }

    /**
     * Submits to SubmitApplyOfficeSupplies. goodsName, remarks and applyExplain are UTF-8 encoded,
     * and number is stored raw. Like the other submissions, the parsed ApprovalResult or the
     * transport error goes to listener, and local encoding failures go to listener.onError.
     */
    public static void addApprovalBanGong(final AddBanGongParam addParam,
            final ContentListener<ApprovalResult> listener) {
        final String POST_URL = "https://api.example:7070/V0102/SubmitApplyOfficeSupplies/2J.do";

        final BaseApprovalRequestParams param = new BaseApprovalRequestParams(
                addParam);
        try {
            param.put(
                    "officeSuppliesFormId",
                    StringUtils.isNullOrEmpty(addParam.officeSuppliesFormId) ? ""
                            : addParam.officeSuppliesFormId);
            param.put("goodsName",
                    URLEncoder.encode(addParam.goodsName, "utf-8"));
            param.put("number", addParam.number);
            param.put("remarks", URLEncoder.encode(addParam.remarks, "utf-8"));
            param.put("applyExplain",
                    URLEncoder.encode(addParam.applyExplain, "utf-8"));
            BaseHttpManager.<BaseApprovalRequestParams, ApprovalResult> upload(
                    POST_URL, param, ApprovalResult.class, listener);
        } catch (Exception e) {
            listener.onError(e, "Error to get file");
        }
    }

    /**
     * Submits to SubmitGoodsBorrow. type, goodsName and reasons are encoded. The startTime,
     * endTime, timeSumDay and timeSumDayHour group is stored unencoded here, as in every
     * submission that carries it (YongChe, ChuChai, JiaBan, QingJia).
     */
    public static void addApprovalWuPing(final AddWuPingParam addParam,
            final ContentListener<ApprovalResult> listener) {
        final String POST_URL = "https://api.example:7070/V0102/SubmitGoodsBorrow/2J.do";

        final BaseApprovalRequestParams param = new BaseApprovalRequestParams(
                addParam);
        try {
            param.put(
                    "goodsBorrowFormId",
                    StringUtils.isNullOrEmpty(addParam.goodsBorrowFormId) ? ""
                            : addParam.goodsBorrowFormId);
            param.put("type", URLEncoder.encode(addParam.type, "utf-8"));
            param.put("goodsName",
                    URLEncoder.encode(addParam.goodsName, "utf-8"));
            param.put("startTime", addParam.startTime);
            param.put("endTime", addParam.endTime);
            param.put("timeSumDay", addParam.timeSumDay);
            param.put("timeSumDayHour", addParam.timeSumDayHour);
            param.put("reasons", URLEncoder.encode(addParam.reasons, "utf-8"));
            BaseHttpManager.<BaseApprovalRequestParams, ApprovalResult> upload(
                    POST_URL, param, ApprovalResult.class, listener);
        } catch (Exception e) {
            listener.onError(e, "Error to get file");
        }
    }

    /**
     * Submits to SubmitBusinessCard. Only position, contactAddress and remarks are encoded; the
     * phone numbers, fax, email, website and printingQuantity are stored as given, so characters
     * such as "@" in email stay literal.
     */
    public static void addApprovalMingPian(final AddMingPianParam addParam,
            final ContentListener<ApprovalResult> listener) {
        final String POST_URL = "https://api.example:7070/V0102/SubmitBusinessCard/2J.do";

        final BaseApprovalRequestParams param = new BaseApprovalRequestParams(
                addParam);
        try {
            param.put(
                    "businessCardFormId",
                    StringUtils.isNullOrEmpty(addParam.businessCardFormId) ? ""
                            : addParam.businessCardFormId);
            param.put("position",
                    URLEncoder.encode(addParam.position, "utf-8"));
            param.put("cellphone1", addParam.cellphone1);
            param.put("cellphone2", addParam.cellphone2);
            param.put("telephone", addParam.telephone);
            param.put("fax", addParam.fax);
            param.put("email", addParam.email);
            param.put("website", addParam.website);
            param.put("contactAddress",
                    URLEncoder.encode(addParam.contactAddress, "utf-8"));
            param.put("printingQuantity", addParam.printingQuantity);
            param.put("remarks", URLEncoder.encode(addParam.remarks, "utf-8"));

            BaseHttpManager.<BaseApprovalRequestParams, ApprovalResult> upload(
                    POST_URL, param, ApprovalResult.class, listener);
        } catch (Exception e) {
            listener.onError(e, "Error to get file");
        }
    }

    /**
     * Submits to SubmitApplyGift. giftName, remarks and giftUse are encoded, while number and
     * receiveTime are stored raw. Every text field must be non-null, or encoding throws and the
     * listener receives onError.
     */
    public static void addApprovalLiPin(final AddLiPinParam addParam,
            final ContentListener<ApprovalResult> listener) {
        final String POST_URL = "https://api.example:7070/V0102/SubmitApplyGift/2J.do";

        final BaseApprovalRequestParams param = new BaseApprovalRequestParams(
                addParam);
        try {
            param.put(
                    "applyGiftFormId",
                    StringUtils.isNullOrEmpty(addParam.applyGiftFormId) ? ""
                            : addParam.applyGiftFormId);
            param.put("giftName",
                    URLEncoder.encode(addParam.giftName, "utf-8"));
            param.put("number", addParam.number);
            param.put("receiveTime", addParam.receiveTime);
            param.put("remarks", URLEncoder.encode(addParam.remarks, "utf-8"));
            param.put("giftUse", URLEncoder.encode(addParam.giftUse, "utf-8"));
            BaseHttpManager.<BaseApprovalRequestParams, ApprovalResult> upload(
                    POST_URL, param, ApprovalResult.class, listener);
        } catch (Exception e) {
            listener.onError(e, "Error to get file");
        }
    }

    /**
     * Submits to SubmitGoodsPurchase. goodsName, brandSpecifications, remarks and goodsUse are
     * encoded; number, estimateTotalPrice and total are stored unchanged. No consistency between
     * number, estimateTotalPrice and total is checked here.
     */
    public static void addApprovalCaiGou(final AddCaiGouParam addParam,
            final ContentListener<ApprovalResult> listener) {
        final String POST_URL = "https://api.example:7070/V0102/SubmitGoodsPurchase/2J.do";

        final BaseApprovalRequestParams param = new BaseApprovalRequestParams(
                addParam);
        try {
            param.put(
                    "goodsPurchaseFormId",
                    StringUtils.isNullOrEmpty(addParam.goodsPurchaseFormId) ? ""
                            : addParam.goodsPurchaseFormId);
            param.put("goodsName",
                    URLEncoder.encode(addParam.goodsName, "utf-8"));
            param.put("brandSpecifications",
                    URLEncoder.encode(addParam.brandSpecifications, "utf-8"));
            param.put("number", addParam.number);
            param.put("estimateTotalPrice", addParam.estimateTotalPrice);
            param.put("remarks", URLEncoder.encode(addParam.remarks, "utf-8"));
            param.put("total", addParam.total);
            param.put("goodsUse", URLEncoder.encode(addParam.goodsUse, "utf-8"));
            BaseHttpManager.<BaseApprovalRequestParams, ApprovalResult> upload(
                    POST_URL, param, ApprovalResult.class, listener);
        } catch (Exception e) {
            listener.onError(e, "Error to get file");
        }
    }

    /**
     * Submits to SubmitApplyCar. destinationRoute, personnelList and reasons are encoded; the four
     * time fields are stored raw, the same as in addApprovalWuPing.
     */
    public static void addApprovalYongChe(final AddYongCheParam addParam,
            final ContentListener<ApprovalResult> listener) {
        final String POST_URL = "https://api.example:7070/V0102/SubmitApplyCar/2J.do";

        final BaseApprovalRequestParams param = new BaseApprovalRequestParams(
                addParam);
        try {
            param.put(
                    "applyCarFormId",
                    StringUtils.isNullOrEmpty(addParam.applyCarFormId) ? ""
                            : addParam.applyCarFormId);
            param.put("destinationRoute",
                    URLEncoder.encode(addParam.destinationRoute, "utf-8"));
            param.put("personnelList",
                    URLEncoder.encode(addParam.personnelList, "utf-8"));
            param.put("startTime", addParam.startTime);
            param.put("endTime", addParam.endTime);
            param.put("timeSumDay", addParam.timeSumDay);
            param.put("timeSumDayHour", addParam.timeSumDayHour);
            param.put("reasons", URLEncoder.encode(addParam.reasons, "utf-8"));
            BaseHttpManager.<BaseApprovalRequestParams, ApprovalResult> upload(
                    POST_URL, param, ApprovalResult.class, listener);
        } catch (Exception e) {
            listener.onError(e, "Error to get file");
        }
    }

    /**
     * Submits to SubmitRewardPunishment. Apart from the defaulted id, every field (type, object,
     * reasons) is URL-encoded, so each must be non-null for the upload to happen.
     */
    public static void addApprovalJiangFa(final AddJiangFaParam addParam,
            final ContentListener<ApprovalResult> listener) {
        final String POST_URL = "https://api.example:7070/V0102/SubmitRewardPunishment/2J.do";

        final BaseApprovalRequestParams param = new BaseApprovalRequestParams(
                addParam);
        try {
            param.put(
                    "rewardPunishmentFormId",
                    StringUtils.isNullOrEmpty(addParam.rewardPunishmentFormId) ? ""
                            : addParam.rewardPunishmentFormId);
            param.put("type", URLEncoder.encode(addParam.type, "utf-8"));
            param.put("object", URLEncoder.encode(addParam.object, "utf-8"));
            param.put("reasons", URLEncoder.encode(addParam.reasons, "utf-8"));
            BaseHttpManager.<BaseApprovalRequestParams, ApprovalResult> upload(
                    POST_URL, param, ApprovalResult.class, listener);
        } catch (Exception e) {
            listener.onError(e, "Error to get file");
        }
    }

    /**
     * Submits to SubmitPersonnelNeeds. The id key here is personnelNeedsId, with no "Form" in it,
     * unlike the other submissions. recruitmentPost, educationalRequirements and jobRequirements
     * are encoded; recruitmentNum and requireEntryDate are stored raw.
     */
    public static void addApprovalXuQiu(final AddXuQiuParam addParam,
            final ContentListener<ApprovalResult> listener) {
        final String POST_URL = "https://api.example:7070/V0102/SubmitPersonnelNeeds/2J.do";

        final BaseApprovalRequestParams param = new BaseApprovalRequestParams(
                addParam);
        try {
            param.put(
                    "personnelNeedsId",
                    StringUtils.isNullOrEmpty(addParam.personnelNeedsId) ? ""
                            : addParam.personnelNeedsId);
            param.put("recruitmentPost",
                    URLEncoder.encode(addParam.recruitmentPost, "utf-8"));
            param.put("recruitmentNum", addParam.recruitmentNum);
            param.put(
                    "educationalRequirements",
                    URLEncoder.encode(addParam.educationalRequirements,
                            "utf-8"));
            param.put("requireEntryDate", addParam.requireEntryDate);
            param.put("jobRequirements",
                    URLEncoder.encode(addParam.jobRequirements, "utf-8"));

            BaseHttpManager.<BaseApprovalRequestParams, ApprovalResult> upload(
                    POST_URL, param, ApprovalResult.class, listener);
        } catch (Exception e) {
            listener.onError(e, "Error to get file");
        }
    }

    /**
     * Submits to SubmitResignationApprove. entryDate and estimateResignationDate are stored raw,
     * and reasons and suggestion are encoded. No ordering between the two dates is enforced here.
     */
    public static void addApprovalLiZhi(final AddLiZhiParam addParam,
            final ContentListener<ApprovalResult> listener) {
        final String POST_URL = "https://api.example:7070/V0102/SubmitResignationApprove/2J.do";

        final BaseApprovalRequestParams param = new BaseApprovalRequestParams(
                addParam);
        try {
            param.put(
                    "resignationApproveFormId",
                    StringUtils
                            .isNullOrEmpty(addParam.resignationApproveFormId) ? ""
                            : addParam.resignationApproveFormId);
            param.put("entryDate", addParam.entryDate);
            param.put("estimateResignationDate",
                    addParam.estimateResignationDate);
            param.put("reasons", URLEncoder.encode(addParam.reasons, "utf-8"));
            param.put("suggestion",
                    URLEncoder.encode(addParam.suggestion, "utf-8"));
            BaseHttpManager.<BaseApprovalRequestParams, ApprovalResult> upload(
                    POST_URL, param, ApprovalResult.class, listener);
        } catch (Exception e) {
            listener.onError(e, "Error to get file");
        }
    }

    /**
     * Submits to SubmitPositiveRequest. entryDate and positiveDate are stored raw;
     * workCompletionSituation and selfEvaluation are UTF-8 encoded.
     */
    public static void addApprovalZhuanZheng(final AddZhuanZhengParam addParam,
            final ContentListener<ApprovalResult> listener) {
        final String POST_URL = "https://api.example:7070/V0102/SubmitPositiveRequest/2J.do";

        final BaseApprovalRequestParams param = new BaseApprovalRequestParams(
                addParam);
        try {
            param.put(
                    "positiveRequestFormId",
                    StringUtils.isNullOrEmpty(addParam.positiveRequestFormId) ? ""
                            : addParam.positiveRequestFormId);
            param.put("entryDate", addParam.entryDate);
            param.put("positiveDate", addParam.positiveDate);
            param.put(
                    "workCompletionSituation",
                    URLEncoder.encode(addParam.workCompletionSituation,
                            "utf-8"));
            param.put("selfEvaluation",
                    URLEncoder.encode(addParam.selfEvaluation, "utf-8"));

            BaseHttpManager.<BaseApprovalRequestParams, ApprovalResult> upload(
                    POST_URL, param, ApprovalResult.class, listener);
        } catch (Exception e) {
            listener.onError(e, "Error to get file");
        }
    }

    /**
     * Submits to SubmitTravelRequest. place, vehicle and reasons are encoded, and the time fields
     * are stored unchanged. timeSumDay and timeSumDayHour are taken from addParam as supplied and
     * are not recomputed from startTime and endTime.
     */
    public static void addApprovalChuChai(final AddChuChaiParam addParam,
            final ContentListener<ApprovalResult> listener) {
        final String POST_URL = "https://api.example:7070/V0102/SubmitTravelRequest/2J.do";

        final BaseApprovalRequestParams param = new BaseApprovalRequestParams(
                addParam);

        try {
            param.put(
                    "travelRequestFormId",
                    StringUtils.isNullOrEmpty(addParam.travelRequestFormId) ? ""
                            : addParam.travelRequestFormId);
            param.put("place", URLEncoder.encode(addParam.place, "utf-8"));
            param.put("vehicle", URLEncoder.encode(addParam.vehicle, "utf-8"));
            param.put("startTime", addParam.startTime);
            param.put("endTime", addParam.endTime);
            param.put("timeSumDay", addParam.timeSumDay);
            param.put("timeSumDayHour", addParam.timeSumDayHour);
            param.put("reasons", URLEncoder.encode(addParam.reasons, "utf-8"));
            BaseHttpManager.<BaseApprovalRequestParams, ApprovalResult> upload(
                    POST_URL, param, ApprovalResult.class, listener);
        } catch (Exception e) {
            listener.onError(e, "Error to get file");
        }
    }

    /**
     * Submits to SubmitOvertimeApply. reasons is the only encoded field; the id is defaulted and
     * the four time fields are stored raw.
     */
    public static void addApprovalJiaBan(final AddJiaBanParam addParam,
            final ContentListener<ApprovalResult> listener) {
        final String POST_URL = "https://api.example:7070/V0102/SubmitOvertimeApply/2J.do";

        final BaseApprovalRequestParams param = new BaseApprovalRequestParams(
                addParam);
        try {
            param.put(
                    "overtimeFormId",
                    StringUtils.isNullOrEmpty(addParam.overtimeFormId) ? ""
                            : addParam.overtimeFormId);
            param.put("startTime", addParam.startTime);
            param.put("endTime", addParam.endTime);
            param.put("timeSumDay", addParam.timeSumDay);
            param.put("timeSumDayHour", addParam.timeSumDayHour);
            param.put("reasons", URLEncoder.encode(addParam.reasons, "utf-8"));
            BaseHttpManager.<BaseApprovalRequestParams, ApprovalResult> upload(
                    POST_URL, param, ApprovalResult.class, listener);
        } catch (Exception e) {
            listener.onError(e, "Error to get file");
        }
    }

    /**
     * Submits to SubmitLeaveApply. leaveType and reasons are encoded, and the time fields are
     * stored raw. The same BaseApprovalRequestParams, catch and upload pattern as the other
     * submissions applies.
     */
    public static void addApprovalQingJia(final AddQingJiaParam addParam,
            final ContentListener<ApprovalResult> listener) {

        final String POST_URL = "https://api.example:7070/V0102/SubmitLeaveApply/2J.do";

        final BaseApprovalRequestParams param = new BaseApprovalRequestParams(
                addParam);

        try {
            param.put("leaveFormId",
                    StringUtils.isNullOrEmpty(addParam.leaveFormId) ? ""
                            : addParam.leaveFormId);
            param.put("leaveType",
                    URLEncoder.encode(addParam.leaveType, "utf-8"));
            param.put("startTime", addParam.startTime);
            param.put("endTime", addParam.endTime);
            param.put("timeSumDay", addParam.timeSumDay);
            param.put("timeSumDayHour", addParam.timeSumDayHour);
            param.put("reasons", URLEncoder.encode(addParam.reasons, "utf-8"));

            BaseHttpManager.<BaseApprovalRequestParams, ApprovalResult> upload(
                    POST_URL, param, ApprovalResult.class, listener);
        } catch (Exception e) {
            listener.onError(e, "Error to get file");
        }
    }

    /**
     * Posts the query object unchanged to GetCcList and parses the reply into
     * ApprovalCopyResultInfo. Errors and null listeners are handled only by BaseHttpManager.
     */
    public static void getAllApprovalCopyList(final GetApprovalCopyParam param,
            final ContentListener<ApprovalCopyResultInfo> listener) {
        final String POST_URL = "https://api.example:7070/V0102/GetCcList/2J.do";
        BaseHttpManager.<GetApprovalCopyParam, ApprovalCopyResultInfo> post(
                POST_URL, param, ApprovalCopyResultInfo.class, listener);
    }

    /**
     * Posts to GetApprovalListByStatus and parses into ApprovalApplayResultInfo, the same result
     * type that getAllApprovalApplayList uses, so both lists share one parsing model.
     */
    public static void getAllApprovalApprovalList(
            final GetApprovalApprovalParam param,
            final ContentListener<ApprovalApplayResultInfo> listener) {
        final String POST_URL = "https://api.example:7070/V0102/GetApprovalListByStatus/2J.do";
        BaseHttpManager.<GetApprovalApprovalParam, ApprovalApplayResultInfo> post(
                POST_URL, param, ApprovalApplayResultInfo.class, listener);
    }

    /**
     * Posts to GetApplyListByStatus and parses into ApprovalApplayResultInfo.
     */
    public static void getAllApprovalApplayList(
            final GetApprovalApplayParam param,
            final ContentListener<ApprovalApplayResultInfo> listener) {
        final String POST_URL = "https://api.example:7070/V0102/GetApplyListByStatus/2J.do";
        BaseHttpManager.<GetApprovalApplayParam, ApprovalApplayResultInfo> post(
                POST_URL, param, ApprovalApplayResultInfo.class, listener);
    }

    /**
     * Posts to GetApplyProcessDetail and parses the reply into ApprovalResult, the type the form
     * submissions also return.
     */
    public static void getApprovalApplayDetail(
            final GetApprovalApplayDetailParam param,
            final ContentListener<ApprovalResult> listener) {
        final String POST_URL = "https://api.example:7070/V0102/GetApplyProcessDetail/2J.do";
        BaseHttpManager.<GetApprovalApplayDetailParam, ApprovalResult> post(
                POST_URL, param, ApprovalResult.class, listener);
    }
}
