/*
 * Robolectric tests that drive the resume screens through real clicks, dialogs and touch events
 * against the StubServer and check what the screens show, which toasts appear and which requests
 * reach the server. Each test logs in, reaches the resume manager through the main screen's tab,
 * opens the Chinese or English resume index and then its section lists and editors. The helpers at
 * the bottom chain these steps: open and openRow click and follow to the new screen, close
 * finishes a screen and hands its result back, and loaded runs the main looper until the screen's
 * body is visible. The fields mMain and mManager carry the current screens between helpers, and
 * mRequests gathers the server's request log across calls to requests().
 */
package com.valmefen.jobexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valmefen.jobexpress.data.resume.responese.ResumeWorkExpInfo;
import com.valmefen.jobexpress.object.SimpleListElement;
import com.valmefen.jobexpress.object.TreeElement;
import com.valmefen.jobexpress.screen.resume.ResumeAppendInfoScreen;
import com.valmefen.jobexpress.screen.resume.ResumeBaseDetailScreen;
import com.valmefen.jobexpress.screen.resume.ResumeEduScreen;
import com.valmefen.jobexpress.screen.resume.ResumeIndexScreen;
import com.valmefen.jobexpress.screen.resume.ResumeLanguageScreen;
import com.valmefen.jobexpress.screen.resume.ResumeListScreen;
import com.valmefen.jobexpress.screen.resume.ResumeManagerScreen;
import com.valmefen.jobexpress.screen.resume.ResumeProExpScreen;
import com.valmefen.jobexpress.screen.resume.ResumeSchoolRewardScreen;
import com.valmefen.jobexpress.screen.resume.ResumeTrainScreen;
import com.valmefen.jobexpress.screen.resume.ResumeWorkExpScreen;
import com.valmefen.jobexpress.widget.ScrollButton;
import com.valmefen.ui.MainScreen;
import com.valmefen.util.ResumeLabelUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** 简历：简历首页（中英文）、基本信息、各栏目的列表与编辑、删除模式、头像 */
@RunWith(RobolectricTestRunner.class)
public class ResumeJobsTest {
	/**
	 * Main screen returned by login; reused to reopen the manager tab and, in the avatar test, to
	 * read the avatar shown on the "tab3" fragment.
	 */
	private MainScreen mMain;
	/**
	 * Resume manager currently open; set by openManager and replaced when a test finishes it and
	 * opens it again.
	 */
	private ResumeManagerScreen mManager;
	/**
	 * Each requests() call appends what StubServer.requests() returns, so this builder holds every
	 * request gathered so far until a test clears it with setLength(0).
	 */
	private final StringBuilder mRequests = new StringBuilder();

	/**
	 * Removing both label files means the manager must fetch the Chinese and the English labels
	 * before the index can show section names in either language.
	 */
	@Test
	public void indexShowsTheSectionsNameAndCompletenessInTheResumesLanguage() throws Exception {
		// 随包的标签文件旧于服务器的：进入简历管理时取回中英文两份
		File zh = new File("data/data/com.valmefen.jobexpress/MUI.json"), en = new File(zh.getParent(), "MUI_EN.json");
		// Both deletes are needed: with only one file gone, the wait below could end before the
		// other language is fetched.
		zh.delete();
		en.delete();
		openManager("20150001", "123456");
		// Waits for both files on disk and both update flags cleared, so the index screens opened
		// next read labels that are already stored.
		Host.waitFor(() -> zh.exists() && en.exists() && !ResumeLabelUtil.needUpdate() && !ResumeLabelUtil.needUpdateEn());
		ResumeIndexScreen cn = openIndex(mManager, 0);
		assertEquals("中文简历", text(cn, R.id.tv_title));
		// Name and completeness are joined with a space so one assertion covers both views.
		assertEquals("张三 简历完善程度:50%", text(cn, R.id.tv_name) + " " + text(cn, R.id.tv_complete));
		assertEquals("计算机技能 完整 培训经历 不完整", text(cn, R.id.label_it) + " " + text(cn, R.id.tv_it_skills) + " "
				+ text(cn, R.id.label_training) + " " + text(cn, R.id.tv_training));
		cn.finish();
		ResumeIndexScreen english = openIndex(mManager, 1);
		assertEquals("英文简历", text(english, R.id.tv_title));
		assertEquals("Zhang San Completeness:10%", text(english, R.id.tv_name) + " " + text(english, R.id.tv_complete));
		assertEquals("Basic Information complete Computer Skills incomplete", text(english, R.id.label_basic_info) + " "
				+ text(english, R.id.tv_basic_info) + " " + text(english, R.id.label_it) + " " + text(english, R.id.tv_it_skills));

		// 再进入时标签已是最新：只问更新时间，不再下载
		english.finish();
		mManager.finish();
		// Pulls in what the server has reported so far and then empties the builder, so the checks
		// below rest only on requests made after the manager is reopened.
		requests();
		mRequests.setLength(0);
		// Same tab 3, row 2 route that openManager uses, this time on the existing main screen
		// without logging in again.
		Host.openTabRow(mMain, 3, 2);
		mManager = Host.follow(mMain, ResumeManagerScreen.class);
		openIndex(mManager, 0);
		// The label time query shows the version check ran; the next line shows that no download
		// followed it.
		Host.waitFor(() -> requests().contains("/api/library/mui_time"));
		assertFalse(requests().contains("/api/library/mui/"));
	}

	@Test
	public void basicInformationIsSavedAndLeavingUnsavedAsksFirst() throws Exception {
		ResumeIndexScreen index = openResume("20150001", "123456", 0);
		ResumeBaseDetailScreen base = open(index, R.id.row_basic_info, ResumeBaseDetailScreen.class);
		assertEquals("基本信息", text(base, R.id.tv_title));
		assertEquals("张三 1993-05-17 广州 武汉 13800000001 zhangsan@example.com", baseFields(base));
		ScrollButton gender = (ScrollButton) base.findViewById(R.id.scrollButtonGender);
		// Side position 0 means the left option, "男", is selected when the form loads.
		assertEquals("男 女 0", gender.getLeftText() + " " + gender.getRightText() + " " + gender.getSidePosition());
		// Clicking child 1 moves the toggle to the right option; the reopened form at the end
		// expects side position 1.
		gender.getChildAt(1).performClick();
		// Month 3 becomes index 2 inside pickDate and the day is fixed to 1, which is why the
		// saved birthday reads 1994-03-01.
		pickDate(base, R.id.row_birthday, 1994, 3);
		base.findViewById(R.id.row_location).performClick();
		pickInTree(base, "广东省", "深圳");
		base.findViewById(R.id.row_hukou).performClick();
		pickInTree(base, "湖北省", "宜昌");
		type(base, R.id.et_phone_num, "13900001111");
		// An address with nothing after the @ must block the save and raise the toast checked
		// below; the form stays open with its values.
		type(base, R.id.et_email, "zhangsan@");
		base.findViewById(R.id.btn_right).performClick();
		assertEquals("请输入合法的邮件地址。", ShadowToast.getTextOfLatestToast());
		type(base, R.id.et_email, "zs@example.com");
		// save resets the toast first, so only the toast from this click can end its wait.
		save(base, "保存成功!");

		// 改了姓名就离开：先问是否保存，确定则保存后离开
		type(base, R.id.et_name, "张小三");
		// Only the name changed since the last save, yet that is enough to make leaving ask for
		// confirmation.
		base.findViewById(R.id.btn_left).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("简历内容有修改，确认保存吗？", shadowOf(ask).getMessage().toString());
		// The positive button saves and then finishes the screen, so waiting for isFinishing
		// covers both steps.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(base::isFinishing);

		// Reopening loads from the server, so every value below proves it was stored and not just
		// kept on screen.
		ResumeBaseDetailScreen again = open(index, R.id.row_basic_info, ResumeBaseDetailScreen.class);
		assertEquals("张小三 1994-03-01 深圳 宜昌 13900001111 zs@example.com", baseFields(again));
		assertEquals(1, ((ScrollButton) again.findViewById(R.id.scrollButtonGender)).getSidePosition());
		// With nothing changed, the left button finishes at once without a dialog, which
		// isFinishing confirms right away.
		again.findViewById(R.id.btn_left).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void basicInformationThatFailedToLoadStillOpensTheResidencyAndHukouPickers() throws Exception {
		ResumeIndexScreen index = openResume("20150001", "123456", 0);
		// From here on the server drops calls to the base information path, so the screen opened
		// next gets no data and shows the network error toast.
		StubServer.dropRequests("/api/resume/base");
		index.findViewById(R.id.row_basic_info).performClick();
		ResumeBaseDetailScreen base = Host.follow(index, ResumeBaseDetailScreen.class);
		// Compares against the app's own network_error string, so the check does not depend on its
		// wording.
		Host.waitFor(() -> base.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
		base.findViewById(R.id.row_location).performClick();
		pickInTree(base, "广东省", "深圳");
		// The location picker still works and writes its choice into the field even though the
		// form never loaded.
		assertEquals("深圳", text(base, R.id.et_location));
		base.findViewById(R.id.row_hukou).performClick();
		// With no loaded hukou, the tree picker is started with no "selected" extra, so it opens
		// with nothing preselected.
		assertNull(Host.follow(base, TreeMultiSecAct.class).getIntent().getStringExtra("selected"));
	}

	@Test
	public void educationIsAddedWithASoFarEndAndEditedFromItsList() throws Exception {
		ResumeIndexScreen index = openResume("20150001", "123456", 0);
		ResumeListScreen list = open(index, R.id.row_edu_exp, ResumeListScreen.class);
		assertEquals("教育经历 [华南理工大学 2011-09 至 2015-07]", text(list, R.id.tv_title) + " " + rows(list));
		ResumeEduScreen edu = open(list, R.id.btn_add_content, ResumeEduScreen.class);
		type(edu, R.id.tv_school, "中山大学");
		type(edu, R.id.tv_major, "软件工程");
		edu.findViewById(R.id.btn_right).performClick();
		// Saving with school and major filled but no start date is refused with this toast.
		assertEquals("开始时间不能为空。", ShadowToast.getTextOfLatestToast());
		pickDate(edu, R.id.row_start_time, 2015, 9);
		Calendar now = Calendar.getInstance();
		// Calendar months count from 0, so adding 1 gives the 1-based month pickDate expects;
		// choosing the current month makes the end show "至今" rather than a date.
		pickDate(edu, R.id.row_end_time, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
		edu.findViewById(R.id.row_education).performClick();
		pickInList(edu, "硕士");
		assertEquals("2015-09 至今 硕士", text(edu, R.id.tv_start_time) + " " + text(edu, R.id.tv_end_time) + " "
				+ text(edu, R.id.tv_education));
		save(edu, "保存成功!");
		close(list, edu);
		// 服务器按开始时间从近到远排列，列表照此显示
		assertEquals("[中山大学 2015-09 至 至今, 华南理工大学 2011-09 至 2015-07]", rows(list).toString());

		// Row 0 is the entry just added, because the server's newest-first order puts 2015-09
		// ahead of 2011-09.
		ResumeEduScreen edit = openRow(list, 0, ResumeEduScreen.class);
		assertEquals("中山大学 2015-09 至今 硕士 软件工程", text(edit, R.id.tv_school) + " " + text(edit, R.id.tv_start_time)
				+ " " + text(edit, R.id.tv_end_time) + " " + text(edit, R.id.tv_education) + " " + text(edit, R.id.tv_major));
		type(edit, R.id.tv_major, "计算机技术");
		save(edit, "保存成功!");
		close(list, edit);
		// The edited major shows up after a fresh reload from the list.
		assertEquals("计算机技术", text(openRow(list, 0, ResumeEduScreen.class), R.id.tv_major));
	}

	@Test
	public void workAndLanguageAreSavedWithTheirPickersAndScrollButtonsInEnglish() throws Exception {
		// Row 1 opens the English resume, so labels and toasts below are in English.
		ResumeIndexScreen index = openResume("20150001", "123456", 1);
		ResumeListScreen works = open(index, R.id.row_work_exp, ResumeListScreen.class);
		assertEquals("Work Experience []", text(works, R.id.tv_title) + " " + rows(works));
		ResumeWorkExpScreen work = open(works, R.id.btn_add_content, ResumeWorkExpScreen.class);
		ScrollButton kind = (ScrollButton) work.findViewById(R.id.toggle_work_type);
		assertEquals("Full-time Internship", kind.getLeftText() + " " + kind.getRightText());
		// Child 1 selects the right option, Internship; the reopened entry expects side position
		// 1.
		kind.getChildAt(1).performClick();
		type(work, R.id.tv_comp_name, "Tencent");
		type(work, R.id.tv_job_position, "Engineer Intern");
		work.findViewById(R.id.row_work_place).performClick();
		pickInTree(work, "Guangdong", "Shenzhen");
		pickDate(work, R.id.row_start_time, 2014, 7);
		Calendar now = Calendar.getInstance();
		pickDate(work, R.id.row_end_time, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
		// The editor writes "So Far" while the list and the reopened editor show "So far", and the
		// assertions keep that difference.
		assertEquals("So Far", text(work, R.id.tv_end_time));
		work.findViewById(R.id.btn_right).performClick();
		// Work place and dates are set, so the missing description is what blocks this save.
		assertEquals("the \"Description\" cannot be empty!", ShadowToast.getTextOfLatestToast());
		type(work, R.id.tv_work_desc, "Backend services");
		save(work, "Save Complete!");
		close(works, work);
		assertEquals("[Tencent 2014-07 to So far]", rows(works).toString());
		ResumeWorkExpScreen edit = openRow(works, 0, ResumeWorkExpScreen.class);
		assertEquals("Shenzhen So far 1", text(edit, R.id.tv_work_place) + " " + text(edit, R.id.tv_end_time) + " "
				+ ((ScrollButton) edit.findViewById(R.id.toggle_work_type)).getSidePosition());

		ResumeListScreen languages = open(index, R.id.row_language_ability, ResumeListScreen.class);
		ResumeLanguageScreen language = open(languages, R.id.btn_add_content, ResumeLanguageScreen.class);
		language.findViewById(R.id.row_cert_rank).performClick();
		// The certificate picker stays closed until a language has been chosen, and this toast
		// says so.
		assertEquals("请先选择语言", ShadowToast.getTextOfLatestToast());
		language.findViewById(R.id.row_language).performClick();
		pickInList(language, "英语");
		language.findViewById(R.id.row_cert_rank).performClick();
		pickInList(language, "CET-6");
		ScrollButton reading = (ScrollButton) language.findViewById(R.id.toggle_reading);
		assertEquals("Proficient General", reading.getLeftText() + " " + reading.getRightText());
		// Reading moves to its right option, General, while listening stays at 0; the final
		// assertion therefore ends in "0 1".
		reading.getChildAt(1).performClick();
		type(language, R.id.tv_score, "580");
		save(language, "Save Complete!");
		close(languages, language);
		assertEquals("[English]", rows(languages).toString());
		ResumeLanguageScreen saved = openRow(languages, 0, ResumeLanguageScreen.class);
		assertEquals("English CET-6 580 0 1", text(saved, R.id.tv_language) + " " + text(saved, R.id.tv_cert_rank) + " "
				+ text(saved, R.id.tv_score) + " " + ((ScrollButton) saved.findViewById(R.id.toggle_listening)).getSidePosition()
				+ " " + reading(saved));
	}

	/**
	 * Builds one work entry per resume type with job_type 1 and collects the label each gets, so
	 * one assertion covers both languages.
	 */
	@Test
	public void workTypeOneIsAnInternshipInBothResumes() throws Exception {
		String labels = "";
		for (int type = 0; type < 2; type++) {
			// resume_type 0 gives "实习" and 1 gives "Internship", each followed by a space, which
			// gives "实习 Internship ".
			labels += new ResumeWorkExpInfo(new JSONObject("{\"id\":1,\"uid\":1,\"resumeid\":1,\"resume_type\":" + type
					+ ",\"job_name\":\"实习生\",\"job_type\":1,\"city\":0,\"company_name\":\"腾讯\",\"description\":\"后台\",\"starttime\":0,\"endtime\":0}")).job_type + " ";
		}
		assertEquals("实习 Internship ", labels);
	}

	@Test
	public void trainingProjectAndRewardAreAddedAndRewardsListInTheirOrderOfEntry() throws Exception {
		ResumeIndexScreen index = openResume("20150001", "123456", 0);
		ResumeListScreen trainings = open(index, R.id.row_training, ResumeListScreen.class);
		ResumeTrainScreen train = open(trainings, R.id.btn_add_content, ResumeTrainScreen.class);
		type(train, R.id.tv_train_name, "Android开发");
		type(train, R.id.tv_train_organization, "达内教育");
		type(train, R.id.tv_description, "移动应用开发");
		pickDate(train, R.id.row_start_time, 2013, 7);
		pickDate(train, R.id.row_end_time, 2013, 8);
		save(train, "保存成功!");
		close(trainings, train);
		assertEquals("[Android开发 2013-07 至 2013-08]", rows(trainings).toString());

		ResumeListScreen projects = open(index, R.id.row_pro_exp, ResumeListScreen.class);
		ResumeProExpScreen project = open(projects, R.id.btn_add_content, ResumeProExpScreen.class);
		type(project, R.id.tv_pro_name, "校园二手市场");
		type(project, R.id.tv_pro_job, "组长");
		type(project, R.id.tv_pro_desc, "微信小程序与后台");
		pickDate(project, R.id.row_start_time, 2014, 3);
		pickDate(project, R.id.row_end_time, 2014, 6);
		save(project, "保存成功!");
		close(projects, project);
		assertEquals("[校园二手市场 2014-03 至 2014-06]", rows(projects).toString());

		// 服务器按获奖时间从近到远给出，列表按录入先后（id）排列
		ResumeListScreen rewards = open(index, R.id.row_school_rewards, ResumeListScreen.class);
		assertEquals("[校级三好学生 2012-12, 国家奖学金 2014-10]", rows(rewards).toString());
		ResumeSchoolRewardScreen reward = open(rewards, R.id.btn_add_content, ResumeSchoolRewardScreen.class);
		reward.findViewById(R.id.row_reward_school).performClick();
		pickInList(reward, "华南理工大学");
		type(reward, R.id.tv_reward_name, "优秀学生干部");
		type(reward, R.id.tv_reward_desc, "学生会主席");
		pickDate(reward, R.id.row_reward_time, 2015, 5);
		save(reward, "保存成功!");
		close(rewards, reward);
		// Dated 2015-05 and thus the newest, the added reward still goes last, following entry
		// order rather than date.
		assertEquals("[校级三好学生 2012-12, 国家奖学金 2014-10, 优秀学生干部 2015-05]", rows(rewards).toString());
	}

	@Test
	public void itSkillsArePickedUpToTenAndSavedAtOnce() throws Exception {
		ResumeIndexScreen index = openResume("20150001", "123456", 0);
		ResumeListScreen skills = open(index, R.id.row_it_skills, ResumeListScreen.class);
		// This account starts with nine IT skills, so the picker allows only one more before
		// reaching the limit of ten.
		assertEquals(9, skills.<ListView>findViewById(R.id.main_lv).getAdapter().getCount());
		skills.findViewById(R.id.btn_add_content).performClick();
		TreeMultiSecAct tree = Host.follow(skills, TreeMultiSecAct.class);
		ListView list = tree.findViewById(R.id.list_view);
		// Expands the office software group so its child items become rows that tapBox can find.
		list.performItemClick(null, position(list, "办公软件"), 0);
		idle();
		// Word makes the tenth skill; ticking Excel as an eleventh is refused with the toast
		// checked next.
		tapBox(list, "Word");
		tapBox(list, "Excel");
		assertEquals("最多只能选择10个哦", ShadowToast.getTextOfLatestToast());
		tree.findViewById(R.id.btn_right).performClick();
		// Clears the limit toast so the wait below can end only on the update toast that follows
		// closing the picker.
		ShadowToast.reset();
		close(skills, tree);
		Host.waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
		skills.finish();
		// Reads all adapter items rather than visible rows, since ten skills may not all fit on
		// screen.
		List<String> saved = items(open(index, R.id.row_it_skills, ResumeListScreen.class).findViewById(R.id.main_lv));
		assertEquals(10, saved.size());
		assertTrue(saved.contains("Word") && !saved.contains("Excel"));
	}

	@Test
	public void aMultiPickerOfAtMostOneKeepsOnlyTheFirstTick() throws Exception {
		Host.login("20150001", "123456");
		// Starts the tree picker directly with a limit of one, reusing the same group and items as
		// the IT skill test.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), TreeMultiSecAct.class);
		it.putExtra("type", 1);
		it.putExtra("mode", 2);
		it.putExtra("max", 1);
		TreeMultiSecAct tree = Robolectric.buildActivity(TreeMultiSecAct.class, it).setup().get();
		ListView list = tree.findViewById(R.id.list_view);
		list.performItemClick(null, position(list, "办公软件"), 0);
		idle();
		tapBox(list, "Word");
		tapBox(list, "Excel");
		assertEquals("最多只能选择1个哦", ShadowToast.getTextOfLatestToast());
		tree.findViewById(R.id.btn_right).performClick();
		// The result intent's "names" list holds only the first tick; the refused Excel is not in
		// it.
		assertEquals("[Word]", String.valueOf(shadowOf(tree).getResultIntent().getStringArrayListExtra("names")));
	}

	@Test
	public void deleteModeRemovesEntriesAndCertificatesOnTheServer() throws Exception {
		ResumeIndexScreen index = openResume("20150001", "123456", 0);
		ResumeListScreen edu = open(index, R.id.row_edu_exp, ResumeListScreen.class);
		// The right button switches the list into delete mode, shown by its label changing to
		// "完成".
		edu.findViewById(R.id.btn_right).performClick();
		assertEquals("完成", text(edu, R.id.btn_right_txt));
		// In delete mode the row's box is a delete key, and the entry is removed on the server at
		// once, as the update toast shows.
		tapBox(edu.findViewById(R.id.main_lv), "华南理工大学");
		Host.waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
		// Deleting must not also open the entry's editor, so no activity was started.
		assertNull(shadowOf(edu).getNextStartedActivity());
		edu.findViewById(R.id.btn_right).performClick();
		// A second press leaves delete mode, the label returns to "编辑" and the list is empty.
		assertEquals("编辑 []", text(edu, R.id.btn_right_txt) + " " + rows(edu));
		edu.finish();
		// Reopening reloads from the server, so the empty list confirms the delete went through
		// there.
		assertEquals("[]", rows(open(index, R.id.row_edu_exp, ResumeListScreen.class)).toString());

		ResumeListScreen certs = open(index, R.id.row_cert, ResumeListScreen.class);
		// Certificates use the same list screen, so the same delete flow is checked against a
		// second section.
		assertEquals("[全国计算机等级考试二级, 普通话水平测试等级证书]", rows(certs).toString());
		certs.findViewById(R.id.btn_right).performClick();
		tapBox(certs.findViewById(R.id.main_lv), "全国计算机等级考试二级");
		Host.waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
		certs.finish();
		assertEquals("[普通话水平测试等级证书]", rows(open(index, R.id.row_cert, ResumeListScreen.class)).toString());
	}

	@Test
	public void additionalInformationOffersTheUnusedTitlesUpToSixItems() throws Exception {
		// This account already has five extra items, one short of the limit of six.
		ResumeIndexScreen index = openResume("20150003", "abc123", 0);
		ResumeListScreen extras = open(index, R.id.row_add_info, ResumeListScreen.class);
		assertEquals(5, rows(extras).size());
		ResumeAppendInfoScreen extra = open(extras, R.id.btn_add_content, ResumeAppendInfoScreen.class);
		extra.findViewById(R.id.row_title).performClick();
		SingleSecAct titles = Host.follow(extra, SingleSecAct.class);
		ListView list = titles.findViewById(R.id.list_view);
		Host.waitFor(() -> list.getAdapter().getCount() > 0);
		// The title picker offers only titles not yet used by the five existing items.
		assertEquals("[志愿服务, 特长, 其他]", items(list).toString());
		list.performItemClick(null, 0, 0);
		close(extra, titles);
		type(extra, R.id.tv_description, "社区支教一年");
		save(extra, "保存成功!");
		close(extras, extra);
		// The new item is added as the sixth row, at index 5.
		assertEquals("志愿服务", rows(extras).get(5));

		// With six items in place, adding is refused with a toast and no editor is started.
		extras.findViewById(R.id.btn_add_content).performClick();
		assertEquals("最多填写6项", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(extras).getNextStartedActivity());
	}

	@Test
	public void avatarTakenOrPickedIsCroppedUploadedAndShownOnTheIndexAndInMine() throws Exception {
		ResumeIndexScreen index = openResume("20150001", "123456", 0);
		ImageView avatar = index.findViewById(R.id.img_avatar);
		// 拍照：相机应用把照片写到给它的文件，裁剪应用交回 80x80 的图
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers MediaScanner under the MediaStore authority so calls made to the media store
		// while the camera is started get an answer.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		index.findViewById(R.id.block_avatar).performClick();
		// Dialog item 0 is the camera; item 1, used later, is the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult camera = shadowOf(index).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes a 640 by 640 blue JPEG to the output path, the file the camera would have filled.
		try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
			picture(Color.BLUE, 640).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The camera answers with no data intent; the screen should then start the crop on the
		// saved photo, as checked next.
		shadowOf(index).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(index).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP " + photo, crop.intent.getAction() + " " + crop.intent.getData());
		upload(index, crop, Color.BLUE);
		// Pixel 40,40 is the centre of the 80 by 80 returned picture, so a single pixel shows
		// which colour is displayed.
		assertEquals(Color.BLUE, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(40, 40));

		// 从相册选：相册应用裁剪后交回图
		index.findViewById(R.id.block_avatar).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult gallery = shadowOf(index).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT + " image/* 80", gallery.intent.getAction() + " " + gallery.intent.getType() + " "
				+ gallery.intent.getIntExtra("outputX", 0));
		upload(index, gallery, Color.RED);
		assertEquals(Color.RED, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(40, 40));

		// 回到“我的”
		index.finish();
		mManager.finish();
		// Pausing and resuming the main screen is what lets the "mine" tab read the new avatar
		// again.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(mMain);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(mMain);
		idle();
		ImageView mine = mMain.getSupportFragmentManager().findFragmentByTag("tab3").getView().findViewById(R.id.img_avatar);
		// Red, the gallery's colour, proves the last upload replaced the earlier blue one there as
		// well.
		assertEquals(Color.RED, ((BitmapDrawable) mine.getDrawable()).getBitmap().getPixel(40, 40));
	}

	@Test
	public void aGalleryAnswerWithoutAPictureUploadsNothing() throws Exception {
		ResumeIndexScreen index = openResume("20150001", "123456", 0);
		index.findViewById(R.id.block_avatar).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult gallery = shadowOf(index).getNextStartedActivityForResult();
		// An empty intent stands for a gallery answer carrying no "data" picture.
		shadowOf(index).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent());
		idle();
		// The progress view stays hidden and no avatar request is made, so nothing was uploaded.
		assertEquals(View.GONE, index.findViewById(R.id.avatar_progress).getVisibility());
		assertFalse(requests().contains("/api/user/avatar"));
	}

	/**
	 * 系统媒体库的替身（Robolectric 没有）：目标 SDK 低于 30 时，系统启动相机前先让媒体库扫描它的 file:// 输出；
	 * 这里交回同一个文件地址
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as started; the other overrides answer null or 0.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** 相机、裁剪或相册应用交回结果，头像上传后显示 */
	private void upload(ResumeIndexScreen index, IntentForResult request, int color) throws Exception {
		// Reset so the wait below ends only on the toast from this upload, not on one left by an
		// earlier upload.
		ShadowToast.reset();
		// The returned picture travels in the "data" extra, as a crop or gallery reply carries it.
		shadowOf(index).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture(color, 80)));
		Host.waitFor(() -> "更新成功!".equals(ShadowToast.getTextOfLatestToast()));
		// Also checks that the upload was sent as a POST to the avatar path.
		assertTrue(requests().contains("POST /api/user/avatar/access_token/"));
	}

	private static Bitmap picture(int color, int size) {
		// ARGB_8888 plus eraseColor gives a square of one colour, so any pixel read back equals
		// the colour passed in.
		Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		return bmp;
	}

	private void openManager(String account, String pwd) throws Exception {
		// Logs in, then opens row 2 of tab 3 on the main screen to reach the resume manager.
		mMain = Host.login(account, pwd);
		Host.openTabRow(mMain, 3, 2);
		mManager = Host.follow(mMain, ResumeManagerScreen.class);
	}

	/** 简历管理里点中文（0）或英文（1）简历，等首页取回简历 */
	static ResumeIndexScreen openIndex(ResumeManagerScreen manager, int row) throws Exception {
		ListView list = manager.findViewById(R.id.listview_cv_info);
		// Passes the row's child view and position, as a real tap on that row would.
		list.performItemClick(list.getChildAt(row), row, row);
		ResumeIndexScreen index = Host.follow(manager, ResumeIndexScreen.class);
		// Waits for a visible body and also for a non-empty completeness text, which shows the
		// resume data has been shown.
		Host.waitFor(() -> loaded(index) && text(index, R.id.tv_complete).length() > 0);
		return index;
	}

	private ResumeIndexScreen openResume(String account, String pwd, int row) throws Exception {
		openManager(account, pwd);
		return openIndex(mManager, row);
	}

	/** 点一下界面上的一处，跟到它打开的界面，等界面取完数据 */
	static <T extends Activity> T open(Activity from, int id, Class<T> cls) throws Exception {
		// Any clickable view works: a row, an add button or a header button.
		from.findViewById(id).performClick();
		T screen = Host.follow(from, cls);
		Host.waitFor(() -> loaded(screen));
		return screen;
	}

	/** 点列表的一行，进入它的编辑界面 */
	private static <T extends Activity> T openRow(ResumeListScreen list, int row, Class<T> cls) throws Exception {
		ListView lv = list.findViewById(R.id.main_lv);
		// getChildAt counts from the first visible row, so row and child index agree only while
		// the list shows its top.
		lv.performItemClick(lv.getChildAt(row), row, row);
		T screen = Host.follow(list, cls);
		Host.waitFor(() -> loaded(screen));
		return screen;
	}

	/** 界面结束，它的结果交回打开它的界面，如 Android 所做 */
	private static void close(Activity opener, Activity screen) throws Exception {
		// finish runs first, then Host.returnResult hands the result to the opener, and the wait
		// lets the opener reload.
		screen.finish();
		Host.returnResult(opener, screen);
		Host.waitFor(() -> loaded(opener));
	}

	/** 取数据时界面主体隐藏，取完再显示 */
	private static boolean loaded(Activity screen) {
		// Runs pending main looper work first, so data that has already arrived is shown before
		// the body is checked.
		idle();
		return screen.findViewById(R.id.ui_body).getVisibility() == View.VISIBLE;
	}

	static void save(Activity editor, String toast) throws Exception {
		// Reset before the click so an identical toast from an earlier save cannot end the wait.
		ShadowToast.reset();
		editor.findViewById(R.id.btn_right).performClick();
		Host.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 点日期行，在日期框里选某年某月并确定 */
	static void pickDate(Activity screen, int row, int year, int month) {
		screen.findViewById(row).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from 0 and the day is always 1: pickDate(1994, 3) calls
		// updateDate(1994, 2, 1), saved as 1994-03-01.
		picker.updateDate(year, month - 1, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idle lets the dialog's callback write the chosen date into the screen.
		idle();
	}

	/** 单选列表（SingleSecAct）里选一项 */
	private static void pickInList(Activity from, String name) throws Exception {
		SingleSecAct sec = Host.follow(from, SingleSecAct.class);
		ListView list = sec.findViewById(R.id.list_view);
		// Waits until the item appears, since the list can fill only after its data is loaded.
		Host.waitFor(() -> position(list, name) >= 0);
		list.performItemClick(null, position(list, name), 0);
		close(from, sec);
	}

	/** 树形单选（TreeMultiSecAct）里展开上级，勾选一项 */
	static void pickInTree(Activity from, String parent, String name) throws Exception {
		TreeMultiSecAct tree = Host.follow(from, TreeMultiSecAct.class);
		ListView list = tree.findViewById(R.id.list_view);
		// A name not yet listed sits under a collapsed parent: "深圳" shows only after "广东省" is
		// tapped and expanded.
		if (position(list, name) < 0) {
			list.performItemClick(null, position(list, parent), 0);
			idle();
		}
		tapBox(list, name);
		close(from, tree);
	}

	/** 点某行右侧的勾选框（删除模式下为删除键） */
	private static void tapBox(ListView list, String title) {
		// setSelection scrolls the row into view and idle lays it out, so the row exists as a
		// child.
		int pos = position(list, title);
		list.setSelection(pos);
		idle();
		// Child index is the position minus the first visible one: position 12 with row 8 at the
		// top gives child 4.
		View row = list.getChildAt(pos - list.getFirstVisiblePosition());
		View box = row.findViewById(R.id.tree_right_container);
		// Taps the box's horizontal centre on the row's vertical centre, so the row's own touch
		// handling treats it as a tap on the box.
		float x = (box.getLeft() + box.getRight()) / 2f, y = row.getTop() + row.getHeight() / 2f;
		// A DOWN then UP pair at the same point makes one tap; idle afterwards lets the click's
		// work run.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	private static int position(ListView list, String title) {
		// Returns -1 when no item has this title, which pickInTree uses to decide whether to
		// expand a parent.
		return items(list).indexOf(title);
	}

	/** 列表各项的标题 */
	private static List<String> items(ListView list) {
		List<String> out = new ArrayList<String>();
		// Walks every adapter item, including rows scrolled out of view; items of other types fall
		// back to String.valueOf.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			out.add(item instanceof TreeElement ? ((TreeElement) item).getTitle()
					: item instanceof SimpleListElement ? ((SimpleListElement) item).getTitle() : String.valueOf(item));
		}
		return out;
	}

	/** 简历栏目列表显示的各行：标题与时间 */
	private static List<String> rows(ResumeListScreen screen) {
		ListView list = screen.findViewById(R.id.main_lv);
		// Idle first so the latest data is laid out before the visible rows are read.
		idle();
		List<String> out = new ArrayList<String>();
		// Reads only the child views on screen, so a long list gives only its visible rows.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			String content = ((TextView) row.findViewById(R.id.tv_content)).getText().toString();
			// Title plus content joined by a space, e.g. "华南理工大学 2011-09 至 2015-07"; an empty
			// content leaves just the title.
			out.add(((TextView) row.findViewById(R.id.tv_title)).getText() + (content.isEmpty() ? "" : " " + content));
		}
		return out;
	}

	private static String baseFields(Activity base) {
		StringBuilder sb = new StringBuilder();
		// Six fields in fixed order, joined by single spaces, matching the expected strings in the
		// base information tests.
		for (int id : new int[] { R.id.et_name, R.id.et_birthday, R.id.et_location, R.id.et_hukou, R.id.et_phone_num, R.id.et_email }) {
			sb.append(sb.length() > 0 ? " " : "").append(text(base, id));
		}
		return sb.toString();
	}

	private static int reading(Activity language) {
		return ((ScrollButton) language.findViewById(R.id.toggle_reading)).getSidePosition();
	}

	/** 服务器收到的请求（累计） */
	private String requests() {
		// Appends the server's latest report, so the result builds up until a test clears
		// mRequests.
		mRequests.append(StubServer.requests());
		return mRequests.toString();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private static void idle() {
		// Runs every task already queued on the main looper, which is how posted UI work and
		// delivered results take effect.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
