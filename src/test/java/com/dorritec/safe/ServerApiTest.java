/*
 * Exercises the server calls through two paths: manager methods that report to a listener, wrapped
 * by answer and call, and performers run on the LocalSearchEngine, wrapped by perform, which keeps
 * only the data for the performer it started. Requests carry the login and company ids held in
 * ConfigurationManager, so signIn, register and params share that stored state and must run before
 * the requests that depend on it. Tests check result codes and records on the local backend, whose
 * last, smsCode and mail lookups read what the app sent.
 */
package com.dorritec.safe;

import static com.dorritec.safe.TestSupport.waitFor;
import static com.dorritec.safe.utils.StringUtils.encodeKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.engines.*;
import com.dorritec.safe.entries.*;
import com.dorritec.safe.http.*;
import com.dorritec.safe.param.*;
import com.dorritec.safe.result.*;
import com.dorritec.safe.search.SearchManagerListener;
import com.dorritec.safe.search.SearchPerformer;
import com.dorritec.safe.utils.JsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;

/** The server calls no screen makes (payslip, approval, sign-in, flea market, ...) through the app's managers and performers. */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {
	/**
	 * PWD is the encoded form of 123456 that signIn stores; PICTURE is a file path passed as an
	 * image to upload.
	 */
	private static final String PHONE = "13800138000", PWD = encodeKey("123456"), PICTURE = "stubs/backend/data/picture.png";
	/**
	 * Marker that perform stores when the engine reports an error, so its wait still ends and
	 * code() then fails with the marker in its message.
	 */
	private static final Object ERRORED = new Object();
	/**
	 * JUnit builds a new instance per test, so this initializer calls start() before each test;
	 * the handle serves the smsCode, mail and last lookups.
	 */
	private final BackendServer backend = BackendServer.start();

	@Before
	public void signIn() {
		// Fixed account 10001 in company 1; tests that need fresh unread counts or a changeable
		// account call register instead.
		signIn(10001, PHONE, PWD);
	}

	@Test
	public void companyHomeCalls() {
		Company fans = (Company) call(l -> CompanyManager.getFanCompanys(new GetFansParam(), l));
		assertEquals(1, fans.datas.get(0).getCompanyId());
		assertEquals("安达科技", fans.datas.get(0).getCompanyNickName());
		CompanyMenuResult menu = (CompanyMenuResult) call(l -> CompanyManager.getCompanyMenu(new GetCompanyMenuParam("1"), l));
		assertEquals("notice", menu.datas.get(0).type);
		BannerResult banners = (BannerResult) call(l -> CompanyManager.getHomeDisplayList(new GetHomeDisplayListParam(), l));
		assertEquals("端午节放假通知", banners.datas.get(0).title);
		GetCompanyAppMenuResult apps = (GetCompanyAppMenuResult) call(l -> CompanyManager.getCompanyAppMenuList(new GetCompanyAppMenuParam(), l));
		assertEquals("通知", apps.datas.get(0).name);
		// the legacy list performers; a GET performer's JSON params reach the server URL-encoded
		assertEquals("公司荣获年度安全生产先进单位", ((NewsList) perform(new NewsSearchPerformer(params()))).datas.pageData.get(0).title);
		assertEquals("春季员工运动会", ((NewsList) perform(new MovementSearchPerformer(params()))).datas.pageData.get(0).title);
		assertEquals("考勤管理制度（2024版）", ((PolicyList) perform(new PolicySearchPerformer(params(), 0))).datas.pageData.get(0).title);
		assertEquals("端午节放假通知", ((NotificationList) perform(new NotificationSearchPerformer(params(), 0))).datas.pageData.get(0).title);
		assertEquals(5, ((NNPList) perform(new GetNNPListSearchPerformer(params()))).datas.pageData.size());
		// With a wrong password stored, the same call is answered with code 102, so the stored
		// password is sent with these requests.
		ConfigurationManager.instance().setString("safe.prefs.password", encodeKey("654321"));
		fans = (Company) call(l -> CompanyManager.getFanCompanys(new GetFansParam(), l));
		assertEquals(102, fans.code);
		// Company id 99 gets the info 请先选择企业 (choose a company first) instead of a count.
		ConfigurationManager.instance().setLong("safe.prefs.companyid", 99);
		assertEquals("请先选择企业", info(call(l -> CompanyManager.getCompanyMessage(new GetUnReadParam(), l))));
	}

	/**
	 * Each step depends on the server state the previous one left: before 8888 is confirmed, the
	 * check and the list answer 3 and a different ID card answers 2; afterwards a wrong password
	 * answers 2 and the right one 0, after which the list returns slips and the check passes.
	 */
	@Test
	public void payslipNeedsCardThenPassword() {
		assertEquals(0, code(perform(new PayslipFindPerformer(params("idCard", "110105199001011234")))));
		assertEquals(3, code(call(l -> CompanyManager.checkPayslipPassword(new CheckPayslipParam(), l))));
		assertEquals(3, code(perform(new PayslipListPerformer(params()))));
		assertEquals(2, code(perform(new PayslipCheckUserPerformer(params("idCard", "110105199001019999")))));
		assertEquals(0, code(perform(new PayslipConfirmPasswordPerformer(params("payslipPwd", "8888")))));
		assertEquals(2, code(perform(new PayslipPasswordPerformer(params("payslipPwd", "1111")))));
		assertEquals(0, code(perform(new PayslipPasswordPerformer(params("payslipPwd", "8888")))));
		PayslistList slips = (PayslistList) perform(new PayslipListPerformer(params()));
		assertEquals("2024-04", slips.datas.pageData.get(0).month);
		assertEquals("基本工资", slips.datas.pageData.get(0).items.get(0).name);
		assertEquals(0, code(call(l -> CompanyManager.checkPayslipPassword(new CheckPayslipParam(), l))));
	}

	@Test
	public void readAllClearsUnreadCounts() {
		// A newly registered user starts with unread items of each checked type, unaffected by
		// what other tests marked read.
		register(phone(), null);
		assertTrue(unread("news") > 0);
		assertEquals(0, code(call(l -> NewsManager.getNewsAllRead(new ReadAllNewsParam(), l))));
		assertEquals(0, unread("news"));
		assertTrue(unread("policy") > 0);
		call(l -> PolicyManager.getPolicyAllRead(new ReadAllPolicyParam(), l));
		assertEquals(0, unread("policy"));
		assertTrue(unread("activity") > 0);
		// Activities are marked read with the news param type.
		call(l -> MovementManager.getMovementAllRead(new ReadAllNewsParam(), l));
		assertEquals(0, unread("activity"));
		// Notices were not part of the read-all calls and remain unread.
		assertTrue(unread("notice") > 0);
	}

	@Test
	public void directoryListsDepartmentStaff() {
		DepartmentList dept = (DepartmentList) perform(new GetDepartmentListPerformer(params("deptId", "1d2")));
		assertEquals("李四", dept.datas.userDatas.get(0).userName);
		assertEquals("wf", dept.datas.userDatas.get(1).pinyin);
		assertEquals("总经理", ((StaffInfo) perform(new GetInfoSearchPerformer(params()))).datas.userDuty);
		// Overriding loginId with 1 through params makes the info lookup answer 101.
		assertEquals(101, code(perform(new GetInfoSearchPerformer(params("loginId", "1")))));
		GetCommonContactParam common = new GetCommonContactParam();
		// With the param's default companyId the server answers 1; company 2 lists 赵六 first.
		assertEquals(1, code(call(l -> ContactManager.getCommonContact(common, l))));
		common.companyId = "2";
		assertEquals("赵六", ((GetCommonContactResult) call(l -> ContactManager.getCommonContact(common, l))).datas.get(0).userName);
	}

	@Test
	public void personnelNeedsResubmitsItsRecordAndOvertimeKeepsItsReason() {
		AddXuQiuParam needs = new AddXuQiuParam();
		needs.approvalUserId = "1u1";
		needs.approvalUserName = "张三";
		needs.recruitmentPost = "司机";
		needs.recruitmentNum = "2";
		needs.educationalRequirements = "高中";
		needs.requireEntryDate = "2024-07-01";
		needs.jobRequirements = "B照";
		// The id returned on first submit is put back in the param, so the second submit with a
		// changed head count updates that record: the id stays and the stored apply record holds
		// 3.
		needs.personnelNeedsId = ((ApprovalResult) call(l -> ApprovalManager.addApprovalXuQiu(needs, l))).datas.id;
		needs.recruitmentNum = "3";
		assertEquals(needs.personnelNeedsId, ((ApprovalResult) call(l -> ApprovalManager.addApprovalXuQiu(needs, l))).datas.id);
		assertEquals("3", last("apply").get("recruitmentNum").getAsString());
		AddJiaBanParam overtime = new AddJiaBanParam();
		overtime.approvalUserId = "1u1";
		overtime.approvalUserName = "张三";
		// A plus sign, which form encoding reads as a space, must reach the stored record
		// unchanged.
		overtime.reasons = "2+1";
		call(l -> ApprovalManager.addApprovalJiaBan(overtime, l));
		assertEquals("2+1", last("apply").get("reasons").getAsString());
	}

	@Test
	public void approvalSubmitProcessRevoke() {
		AddTongYongParam form = new AddTongYongParam();
		form.approvalUserId = "1u1";
		form.approvalUserName = "张三";
		form.matterName = "设备采购";
		form.images = Arrays.asList(PICTURE);
		// Without content the submit fails through onError with this message, so answer is used
		// here instead of call, which fails on any error.
		assertEquals("Error to get file", answer(l -> ApprovalManager.addApprovalTongYong(form, l)).error);
		form.content = "采购两台打印机";
		form.ccUserId = "1u1";
		ApprovalResult.Datas rec = ((ApprovalResult) call(l -> ApprovalManager.addApprovalTongYong(form, l))).datas;
		assertEquals("通用表单", rec.formName);
		assertEquals("采购两台打印机", last("apply").get("content").getAsString());
		assertEquals(1, rec.images.size());
		GetApprovalApprovalParam todo = new GetApprovalApprovalParam();
		// The new record heads the to-approve, applied and copied lists alike.
		assertEquals(rec.id, ((ApprovalApplayResultInfo) call(l -> ApprovalManager.getAllApprovalApprovalList(todo, l))).datas.pageData.get(0).id);
		assertEquals(rec.id, ((ApprovalApplayResultInfo) call(l -> ApprovalManager.getAllApprovalApplayList(new GetApprovalApplayParam(), l))).datas.pageData.get(0).id);
		assertEquals(rec.id, ((ApprovalCopyResultInfo) call(l -> ApprovalManager.getAllApprovalCopyList(new GetApprovalCopyParam(), l))).datas.pageData.get(0).id);
		GetApprovalApplayDetailParam detail = new GetApprovalApplayDetailParam();
		detail.formDetailsId = rec.id;
		AddApprovalShenpiParam agree = new AddApprovalShenpiParam();
		agree.formDetailsId = detail.formDetailsId;
		// Type 0 with advice 同意 approves; the detail then has status 1 and that advice as its
		// first process entry.
		agree.type = "0";
		agree.approvalAdvice = "同意";
		assertEquals(0, code(call(l -> ApprovalManager.addApprovalShenpi(agree, l))));
		rec = ((ApprovalResult) call(l -> ApprovalManager.getApprovalApplayDetail(detail, l))).datas;
		assertEquals("1", rec.status);
		assertEquals("同意", rec.processList.get(0).approvalAdvice);
		// Approving the same record again answers 3, and revoking it gives 记录已关闭 (record closed).
		assertEquals(3, code(call(l -> ApprovalManager.addApprovalShenpi(agree, l))));
		AddApprovalRevokeParam revoke = new AddApprovalRevokeParam();
		revoke.id = detail.formDetailsId;
		assertEquals("记录已关闭", info(call(l -> ApprovalManager.addApprovalRevoke(revoke, l))));
	}

	@Test
	public void signInWithPhoto() {
		AddSubmitSignParam sign = new AddSubmitSignParam();
		sign.signDate = "2024-06-03";
		sign.signWeek = "星期一";
		sign.addressRemark = "前台";
		sign.address = "北京市朝阳区";
		// Without signTime and a picture the server answers 1.
		assertEquals(1, code(call(l -> SignManager.addSign(sign, null, l))));
		sign.signTime = "08:58";
		assertEquals(0, code(call(l -> SignManager.addSign(sign, Arrays.asList(PICTURE), l))));
		GetSignListParam list = new GetSignListParam();
		list.signDate = sign.signDate;
		SignListResult.Sign rec = ((SignListResult) call(l -> SignManager.getSignList(list, l))).datas.pageData.get(0);
		assertEquals("星期一", rec.signWeek);
		// The stored image keeps the uploaded file's name.
		assertTrue(rec.images.get(0).endsWith("picture.png"));
		// Server time must have the form yyyy-MM-dd HH:mm:ss.
		assertTrue(((GetBeijingTimeResult) call(l -> SignManager.getBeiJingTime(new GetBeiJingParam(), l))).datas.time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("正常班", ((GetSignDetailResult) call(l -> SignManager.getSignDetail(new GetSignDetailParam(), l))).datas.get(0).name);
	}

	@Test
	public void fleaMarketPublishShowClose() {
		AddFleaParam flea = new AddFleaParam();
		flea.title = "九成新自行车";
		flea.description = "骑了半年";
		flea.price = "300";
		flea.contact = "张三";
		flea.cellphone = "12345";
		// With a five-digit cellphone and no picture, publishing answers 1.
		assertEquals(1, code(call(l -> FleaMarketManager.addFleaMarket(flea, null, l))));
		flea.cellphone = PHONE;
		assertEquals(0, code(call(l -> FleaMarketManager.addFleaMarket(flea, Arrays.asList(PICTURE), l))));
		CloseFleaParam close = new CloseFleaParam();
		// The new post's id is read from the backend's last flea record, since the add response is
		// not used for it.
		close.fleaId = last("flea").get("id").getAsString();
		GetFleaDetailParam detail = new GetFleaDetailParam();
		detail.fleaId = close.fleaId;
		assertEquals("300", ((FleaMarketDetailInfo) call(l -> FleaMarketManager.getFleaMarketDetail(detail, l))).datas.price);
		GetFleaListParam list = new GetFleaListParam();
		list.condition = "自行车";
		assertEquals(flea.title, ((FleaMarketResultInfo) call(l -> FleaMarketManager.getAllFleaMarketList(list, l))).datas.pageData.get(0).title);
		assertEquals(close.fleaId, ((FleaMarketResultInfo) call(l -> FleaMarketManager.getAllFleaPublishedList(list, l))).datas.pageData.get(0).id);
		assertEquals(0, code(call(l -> FleaMarketManager.closeFlea(close, l))));
		// Closing twice answers 0 then 3, and editing the closed post by setting its fleaId also
		// answers 3.
		assertEquals(3, code(call(l -> FleaMarketManager.closeFlea(close, l))));
		flea.fleaId = close.fleaId;
		assertEquals(3, code(call(l -> FleaMarketManager.addFleaMarket(flea, null, l))));
	}

	@Test
	public void experiencePublishShowClose() {
		AddExperienceParam share = new AddExperienceParam();
		share.title = "高效开会的三个方法";
		share.description = "会前发议程";
		assertEquals(0, code(call(l -> ExperienceManager.addExperience(share, null, l))));
		CloseExperienceParam close = new CloseExperienceParam();
		// The shared post's id is taken from the backend's last share record.
		close.shareId = last("share").get("id").getAsString();
		GetExperienceDetailParam detail = new GetExperienceDetailParam();
		detail.shareId = close.shareId;
		assertEquals(share.description, ((GetExperienceDetailResult) call(l -> ExperienceManager.getExperienceDetail(detail, l))).datas.description);
		assertEquals(share.title, ((GetExperienceListResult) call(l -> ExperienceManager.getAllExperienceList(new GetExperienceListParam(), l))).datas.pageData.get(0).title);
		assertEquals(close.shareId, ((GetExperienceListResult) call(l -> ExperienceManager.getAllExperiencePublishedList(new GetExperienceListParam(), l))).datas.pageData.get(0).id);
		assertEquals(0, code(call(l -> ExperienceManager.closeExperience(close, l))));
		assertEquals(3, code(call(l -> ExperienceManager.closeExperience(close, l))));
		// Share id 0 gets code 1 from the detail call.
		detail.shareId = "0";
		assertEquals(1, code(call(l -> ExperienceManager.getExperienceDetail(detail, l))));
	}

	@Test
	public void myQuestionAskAndShow() {
		// The third type, index 2, is IT支持; typeId 3 is the one used for the question below.
		assertEquals("IT支持", ((MyQuestionResultInfo) call(l -> MyQuestionManager.getAllQuestionTypeList(new GetQuestionTypeListParam(), l))).datas.get(2).name);
		AddQuestionParam ask = new AddQuestionParam();
		ask.title = "打印机怎么连接？";
		ask.description = "三楼打印机";
		// A missing typeId comes back as info naming the field.
		assertEquals("请填写（typeId）", info(call(l -> MyQuestionManager.addQuestion(ask, null, l))));
		ask.typeId = "3";
		assertEquals(0, code(call(l -> MyQuestionManager.addQuestion(ask, null, l))));
		GetMyQuestionDetailParam detail = new GetMyQuestionDetailParam();
		detail.questionId = last("question").get("id").getAsString();
		assertEquals(ask.description, ((MyQuestionDetailInfo) call(l -> MyQuestionManager.getMyQuestionDetail(detail, l))).datas.description);
		GetQuestionListByTypeListParam list = new GetQuestionListByTypeListParam();
		list.typeId = "3";
		assertEquals(ask.title, ((GetQuestionListByTypeListResult) call(l -> MyQuestionManager.getAllQuestionListByTypeList(list, l))).datas.pageData.get(0).title);
		// With isMe set the list holds the user's own questions, headed by the one just asked.
		list.isMe = true;
		assertEquals(detail.questionId, ((GetQuestionListByTypeListResult) call(l -> MyQuestionManager.getAllQuestionListByTypeList(list, l))).datas.pageData.get(0).id);
	}

	@Test
	public void notificationKnownLowersUnread() {
		// A new user, so the unread notice count belongs to this test alone.
		register(phone(), null);
		UserNotificationList list = (UserNotificationList) perform(new GetNotifactionListPerformer(params()));
		assertEquals("notice", list.datas.get(0).type);
		int unread = unread("notice");
		// Acknowledging the first notification lowers the notice count by one; an unknown id
		// answers 1.
		assertEquals(0, code(perform(new NotifactionKnowPerformer(params("notificationId", list.datas.get(0).id)))));
		assertEquals(unread - 1, unread("notice"));
		assertEquals(1, code(perform(new NotifactionKnowPerformer(params("notificationId", "none")))));
	}

	@Test
	public void feedbackShowsInHelpList() {
		// The nanoTime suffix makes the text unique, so index 0 of each list can be matched
		// against this submission.
		String text = "建议增加夜间模式 " + System.nanoTime();
		// Content of a single space answers 1.
		assertEquals(1, code(perform(new FeedBackSearchPerformer(params("content", " ")))));
		assertEquals(0, code(perform(new FeedBackSearchPerformer(params("cellphone", PHONE, "content", text)))));
		Info help = (Info) perform(new GetHelpFeedbackPerformer(params()));
		assertEquals(text, help.datas.pageData.get(0).title);
		FeedbackItem.Datas sent = ((Feedback) perform(new GetFeedbackListSearchPerformer(params()))).datas.pageData.get(0);
		assertEquals(text, sent.content);
		assertEquals(text, ((FeedbackItem) perform(new GetFeedbackDetailSearchPerformer(params("feedbackId", sent.id)))).datas.content);
		assertEquals("如何修改登录密码？", ((GetTravorDetailPerformer.DetailInfoResult) perform(new GetTravorDetailPerformer(params("id", "1f1")))).datas.title);
		assertEquals("1t1", ((TravorNews) perform(new GetTravorNewsListSearchPerformer(params()))).datas.pageData.get(0).id);
		InfoDetail.Datas trip = ((InfoDetail) perform(new GetTravorNewsDetailSearchPerformer(params("id", "1t1")))).getDatas();
		assertEquals("员工旅游：桂林山水之行", trip.getTitle());
		assertEquals("<p>三天两夜。</p>", trip.getContent());
		assertEquals(trip.getImages().get(0).url, ((TravorNewsPhoto) perform(new GetTravorNewsPhototSearchPerformer(params("id", "1t1")))).datas.get(0).url);
	}

	@Test
	public void accountMaintenance() {
		// Two random numbers, the account's phone and the one it moves to; the mail is built from
		// the first.
		String phone = phone(), mail = phone + "@example.com", newPhone = phone();
		long id = register(phone, mail);
		// Plain x as the current password answers 102; DoChangePwd with the encoded current
		// password succeeds, and login with the new one returns the same id.
		assertEquals(102, code(perform(new ChangePasswordSearchPerformer(params("cellphone", phone, "pwd", "x", "pwdNew", "y")))));
		assertEquals(0, code(perform(new DoChangePwdSearchPerformer(params("cellphone", phone, "pwd", PWD, "pwdNew", encodeKey("111111"))))));
		assertEquals(id, login(phone, encodeKey("111111")).datas.loginId);
		perform(new UserResetPwdPhoneCodeSearchPerformer(params("cellphone", phone)));
		// A wrong security code answers 3; the code the backend issued, encoded like a password,
		// resets it back to PWD.
		assertEquals(3, code(perform(new DoResetPwdSearchPerformer(params("cellphone", phone, "pwdNew", PWD, "securityCode", "0")))));
		// This local named code does not hide the code(...) helper, as Java keeps method and
		// variable names apart.
		String code = encodeKey(backend.smsCode(phone));
		assertEquals(0, code(perform(new DoResetPwdSearchPerformer(params("cellphone", phone, "pwdNew", PWD, "securityCode", code)))));
		assertEquals(0, login(phone, PWD).code);
		assertEquals(0, code(perform(new DoResetPwdByMailSearchPerformer(params("mail", mail)))));
		// The reset mail's digits, all else stripped, are the new password: encoded, they log in.
		String sent = backend.mail(mail).replaceAll("\\D", "");
		assertEquals(0, login(phone, encodeKey(sent)).code);
		assertEquals(0, code(perform(new GetResetCellPhoneSearchPerformer(params("cellphone", newPhone)))));
		// Moving the number needs a code sent to the new phone plus the current password;
		// afterwards the old number answers 101 and the user's login name is the new number.
		code = encodeKey(backend.smsCode(newPhone));
		assertEquals(0, code(perform(new DoResetCellPhoneSearchPerformer(params("cellphone", phone, "pwd", encodeKey(sent), "cellphoneNew", newPhone, "securityCode", code)))));
		assertEquals(101, login(phone, encodeKey(sent)).code);
		assertEquals(newPhone, ((UserInfo) perform(new UserSearchPerformer(params()))).datas.loginName);
		// After the type 0 change the fans list for this user is empty.
		assertEquals(0, code(perform(new DoChangeFanSearchPerformer(params("type", "0")))));
		assertEquals(0, ((Company) perform(new GetFansSearchPerformer(params("loginName", newPhone, "pwd", encodeKey(sent))))).datas.size());
		assertEquals("男", ((Dictionary) perform(new GetDictionarySearchPerformer(params("type", "sex")))).datas.get("sex").get(0).name);
		// An unknown dictionary type answers 1.
		assertEquals(1, code(perform(new GetDictionarySearchPerformer(params("type", "none")))));
	}

	// ---- helpers

	@SuppressWarnings("rawtypes")
	private static final class Answer implements ContentListener {
		/**
		 * Fields are volatile because the callback may run on a thread other than the polling
		 * test; done is written last, so once it reads true the result or error written before it
		 * is visible.
		 */
		volatile Object result;
		volatile String error;
		volatile boolean done;

		public void onSuccess(Object result) {
			this.result = result;
			done = true;
		}

		public void onError(Throwable throwable, String message) {
			error = message;
			done = true;
		}
	}

	/**
	 * Starts the request with a fresh listener and waits until either callback has fired; errors
	 * are left for the caller to check.
	 */
	private Answer answer(Consumer<Answer> request) {
		Answer a = new Answer();
		request.accept(a);
		waitFor(() -> a.done);
		return a;
	}

	/**
	 * Fails the test on any onError message and returns the success value for the caller to cast.
	 */
	private Object call(Consumer<Answer> request) {
		Answer a = answer(request);
		assertEquals(null, a.error);
		return a.result;
	}

	/**
	 * Runs a performer on the shared LocalSearchEngine and waits for its data, or for ERRORED.
	 */
	private Object perform(final SearchPerformer performer) {
		final Object[] out = new Object[1];
		LocalSearchEngine.instance().registerListener(new SearchManagerListener() {
			public void onResults(SearchPerformer p, Object data) {
				// Identity check: results reported for other performers leave the slot as it was.
				out[0] = p == performer ? data : out[0];
			}

			public void onErrored() {
				// onErrored names no performer, so any error ends the wait with the marker.
				out[0] = ERRORED;
			}

			public void onFinished(long token) {
			}
		});
		LocalSearchEngine.instance().performSearch(performer);
		waitFor(() -> out[0] != null);
		return out[0];
	}

	/**
	 * Code checks pass through here; a non-Result, such as ERRORED, fails with what came back in
	 * the message.
	 */
	private static int code(Object result) {
		assertTrue("no answer: " + result, result instanceof Result);
		return ((Result) result).code;
	}

	private static String info(Object result) {
		return ((Result) result).info;
	}

	/**
	 * Reads the unread count for one type, such as news, through the company message call with the
	 * stored ids.
	 */
	private int unread(String type) {
		GetUnReadParam p = new GetUnReadParam();
		p.type = type;
		return ((UnReadData) call(l -> CompanyManager.getCompanyMessage(p, l))).datas;
	}

	private UserInfo login(String phone, String pwd) {
		return (UserInfo) perform(new UserLoginSearchPerformer(params("cellphone", phone, "pwd", pwd)));
	}

	/** A new user of the open company 1, signed in. */
	private long register(String phone, String mail) {
		// Asks for an SMS code, then registers with that code encoded like the password; mail may
		// be null.
		perform(new UserGetPhoneCodeSearchPerformer(params("cellphone", phone)));
		String code = encodeKey(backend.smsCode(phone));
		UserInfo u = (UserInfo) perform(new UserRegisterSearchPerformer(params("cellphone", phone, "pwd", PWD, "mail", mail, "securityCode", code)));
		// Signing in stores the new id, so later params() calls send it.
		signIn(u.datas.loginId, phone, PWD);
		return u.datas.loginId;
	}

	private static String phone() {
		// 13 plus nine zero-padded digits: nextInt returning 5 gives 13000000005.
		return String.format("13%09d", new Random().nextInt(1000000000));
	}

	private static void signIn(long loginId, String phone, String pwd) {
		// Writes every preference key the requests read; the company is 1 on this path.
		ConfigurationManager c = ConfigurationManager.instance();
		c.setLong("safe.prefs.userid", loginId);
		c.setLong("safe.prefs.companyid", 1);
		c.setString("safe.prefs.username", phone);
		c.setString("safe.prefs.phone", phone);
		c.setString("safe.prefs.password", pwd);
	}

	/** The JSON map the screens send: loginId and companyId from the preferences, then the pairs given. */
	private static String params(String... pairs) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("loginId", "" + ConfigurationManager.instance().getLong("safe.prefs.userid"));
		map.put("companyId", "" + ConfigurationManager.instance().getLong("safe.prefs.companyid"));
		// Pairs are read two at a time and may replace loginId or companyId, as params("loginId",
		// "1") does; an odd count throws on the missing value.
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		// HashMap keeps no fixed key order, so neither does the JSON.
		return JsonUtils.toJson(map);
	}

	/**
	 * Parses the backend's newest record in the named collection, used to read ids and fields the
	 * app sent.
	 */
	private JsonObject last(String collection) {
		return JsonParser.parseString(backend.last(collection)).getAsJsonObject();
	}
}
