/*
 * Walks the framework, version and download-log pages, checking redirects, model attributes and
 * the rows they leave in urp_frameinfo, urp_frameversion and urp_framelog. Framework forms carry
 * the file service URL from the application's systemManageMap and a backUrl built from the
 * request, and invalid posts show the form again with those attributes. Downloading a version
 * through getDownloadNum raises the counts on both the version and its framework and writes a log
 * row.
 */
package com.solvitro.urp.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.notNullValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.List;

import org.junit.Test;

import com.solvitro.urp.pojo.Frameinfo;

/** Frameworks, their versions and download logs. */
public class FrameControllerTest extends RootWebTest {

	private static final String FI = "/urp/frameinfo/", FV = "/urp/frameversion/", FL = "/urp/framelog/";

	@SuppressWarnings("unchecked")
	private List<Frameinfo> shown(String list) throws Exception {
		return (List<Frameinfo>) get(FI + "show").andExpect(view().name(FI + "show"))
				.andReturn().getModelAndView().getModel().get(list);
	}

	@Test
	public void frameworksTreeListAddEditDeleteRemarkShow() throws Exception {
		get(FI + "add").andExpect(view().name(FI + "addOrUpdate"))
				.andExpect(model().attribute("fileUploadUrl", app("systemManageMap").get("fileservice"))).andExpect(model().attribute("backUrl", "http://localhost:80"));
		post(FI + "add", "name", "", "type", "java").andExpect(view().name(FI + "addOrUpdate")).andExpect(model().attribute("url", "add"))
				.andExpect(model().attribute("fileUploadUrl", app("systemManageMap").get("fileservice"))).andExpect(model().attribute("backUrl", "http://localhost:80"));
		post(FI + "add", "name", "测试框架", "type", "java", "remark", "说明", "fileUrl", "http://files/a.png")
				.andExpect(redirect(FI + "list", "rkey=s.add.success"));
		String id = one("select id from urp_frameinfo where name = '测试框架' and state = '1'");
		// A new framework starts with downloadnum 0; concat_ws joins the three columns into one
		// string to check them at once.
		assertEquals("0|说明|http://files/a.png", one("select concat_ws('|', downloadnum, remark, file_url) from urp_frameinfo where id = ?", id));
		get(FI + "index").andExpect(model().attribute("treeNodes", containsString(FV + "list?frameId=" + id)));
		get(FI + "list?sname=测试框架").andExpect(view().name(FI + "list")).andExpect(listed("id", id));
		get(FI + id + "/remark").andExpect(view().name(FI + "remark"))
				.andExpect(model().attribute("frameinfo", notNullValue()));

		get(FI + id + "/update").andExpect(model().attribute("url", id + "/update"));
		// The update form validates name as the add form does.
		post(FI + id + "/update", "id", id, "name", "", "type", "gis")
				.andExpect(view().name(FI + "addOrUpdate")).andExpect(model().attributeHasFieldErrors("frameinfo", "name"));
		post(FI + id + "/update", "id", id, "name", "测试框架", "type", "gis", "remark", "说明2")
				.andExpect(redirect(FI + "list", "rkey=s.update.success"));
		// After the type changes to gis, the framework is listed in gisFrameList with the new
		// remark.
		assertTrue(shown("gisFrameList").stream().anyMatch(f -> id.equals(f.getId()) && "说明2".equals(f.getRemark())));

		get(FI + id + "/delete").andExpect(redirect(FI + "list", "rkey=s.delete.success"));
		assertEquals("0", one("select state from urp_frameinfo where id = ?", id));
		// A deleted framework no longer appears on the show page.
		assertTrue(shown("gisFrameList").stream().noneMatch(f -> id.equals(f.getId())));
	}

	@Test
	public void versionsAddEditDeleteAndDownload() throws Exception {
		// Inserted directly so the version tests have a framework with id tframe and a zero count.
		jdbc.update("insert into urp_frameinfo (id, name, type, downloadnum) values ('tframe', '测试框架', 'java', 0)");
		get(FV + "add?frameId=tframe").andExpect(view().name(FV + "addOrUpdate")).andExpect(model().attributeExists("fileUploadUrl"));
		// downloadnum "x" cannot bind to a number, so the form is shown again along with
		// FRAMETREEMAP and the upload attributes.
		post(FV + "add", "frameId", "tframe", "version", "1.0", "downloadnum", "x").andExpect(view().name(FV + "addOrUpdate"))
				.andExpect(model().attribute("url", "add")).andExpect(model().attributeExists("FRAMETREEMAP", "fileUploadUrl", "backUrl"));
		post(FV + "add", "frameId", "tframe", "version", "1.0", "remark", "版本说明", "fileUrl", "http://files/v1.zip")
				.andExpect(redirect(FV + "list", "rkey=s.add.success", "frameId=tframe"));
		String id = one("select id from urp_frameversion where frame_id = 'tframe' and state = '1'");
		// The version records user_id root, the same name the download log below names, and its
		// count starts at 0.
		assertEquals("root|0|http://files/v1.zip", one("select concat_ws('|', user_id, downloadnum, file_url) from urp_frameversion where id = ?", id));
		get(FV + "list?frameId=tframe").andExpect(view().name(FV + "list")).andExpect(listed("id", id));
		get(FI + "list?sname=测试框架").andExpect(listed("frameversion.id", id));
		get(FV + id + "/remarkanddownload").andExpect(view().name(FV + "remarkanddownload"))
				.andExpect(model().attribute("frameversion", notNullValue()));

		get(FV + "getDownloadNum?frameId=tframe&versionId=" + id).andExpect(redirect(FV + "list?frameId=tframe"));
		// One download raises both counts from 0 to 1.
		assertEquals("1", one("select downloadnum from urp_frameinfo where id = 'tframe'"));
		assertEquals("1", one("select downloadnum from urp_frameversion where id = ?", id));
		// The log remark joins the user name, framework name and version.
		assertEquals("root下载了框架：测试框架   版本 - 1.0", one("select remark from urp_framelog where version_id = ?", id));

		post(FV + id + "/update", "id", id, "frameId", "tframe", "version", "1.1")
				.andExpect(redirect(FV + "list", "rkey=s.update.success", "frameId=tframe"));
		assertEquals("1.1", one("select version from urp_frameversion where id = ?", id));
		get(FV + id + "/delete?frameId=tframe").andExpect(redirect(FV + "list", "rkey=s.delete.success", "frameId=tframe"));
		assertEquals("0", one("select state from urp_frameversion where id = ?", id));
	}

	@Test
	public void downloadLogsListAddEditDelete() throws Exception {
		get(FL + "add").andExpect(view().name(FL + "addOrUpdate"));
		// A createtime of "x" fails binding before anything is saved.
		post(FL + "add", "createtime", "x").andExpect(view().name(FL + "addOrUpdate")).andExpect(model().attributeHasFieldErrors("framelog", "createtime"));
		// Only remark and userName are posted; the row is then found by its remark.
		post(FL + "add", "remark", "测试日志", "userName", "root").andExpect(redirect(FL + "list", "rkey=s.add.success"));
		String id = one("select id from urp_framelog where remark = '测试日志'");
		get(FL + "list?sname=测试日志").andExpect(view().name(FL + "list")).andExpect(listed("id", id));
		post(FL + id + "/update", "id", id, "createtime", "x")
				.andExpect(view().name(FL + "addOrUpdate")).andExpect(model().attributeHasFieldErrors("framelog", "createtime"));
		post(FL + id + "/update", "id", id, "remark", "测试日志2").andExpect(redirect(FL + "list", "rkey=s.update.success"));
		assertEquals("测试日志2", one("select remark from urp_framelog where id = ?", id));
		get(FL + id + "/delete").andExpect(redirect(FL + "list", "rkey=s.delete.success"));
		// As with frameworks and versions, deleting sets state "0".
		assertEquals("0", one("select state from urp_framelog where id = ?", id));
	}
}
