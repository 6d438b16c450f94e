/*
 * Runs dictionary types and their entries through the web pages as root. Before each test a type
 * with code t9dict is added. Each step is checked in three places: the response, the database row
 * and the application-scope dictionaryTypeMap, which must follow every add, edit and delete.
 * Duplicate type codes and duplicate entry keys are refused, and a type that still has entries
 * cannot be deleted.
 */
package com.solvitro.urp.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.solvitro.urp.pojo.DictionaryType;

public class DictionaryControllerTest extends RootWebTest {

	/**
	 * Base paths of the type and content controllers.
	 */
	private static final String DT = "/urp/dictionarytype/", DC = "/urp/dictionarycontent/";

	/**
	 * Id of the t9dict type created before each test.
	 */
	private String typeId;

	/**
	 * A successful add redirects with isstandard and nodecode, so the list reopens on the new
	 * type.
	 */
	@Before
	public void addType() throws Exception {
		post(DT + "add", "name", "测试字典", "code", "t9dict", "standard", "GB9", "isstandard", "1")
				.andExpect(redirect(DT + "list", "rkey=s.add.success", "isstandard=1", "nodecode=t9dict"));
		typeId = one("select id from urp_dictionary_type where code = 't9dict' and state = '1'");
	}

	/**
	 * Reads the type the application keeps in its dictionaryTypeMap attribute rather than the
	 * database.
	 */
	private DictionaryType cached(String code) {
		Map<String, DictionaryType> map = app("dictionaryTypeMap");
		return map.get(code);
	}

	@Test
	public void typesTreeListEditDelete() throws Exception {
		assertEquals("测试字典", cached("t9dict").getName());
		get(DT + "index").andExpect(view().name(DT + "index"))
				.andExpect(model().attribute("treeNodes", containsString("list?isstandard=1&code=t9dict")));
		get(DT + "list?isstandard=1&sname=测试").andExpect(view().name(DT + "list")).andExpect(listed("code", "t9dict"));
		get(DT + typeId + "/update").andExpect(view().name(DT + "addOrUpdate"))
				.andExpect(model().attribute("url", typeId + "/update"));

		// Editing the name also refreshes the cached type, which the check after the database
		// check confirms.
		post(DT + typeId + "/update", "id", typeId, "name", "测试字典2", "code", "t9dict", "standard", "GB9")
				.andExpect(redirect(DT + "list", "rkey=s.update.success", "nodeid=" + typeId));
		assertEquals("测试字典2", one("select name from urp_dictionary_type where id = ?", typeId));
		assertEquals("测试字典2", cached("t9dict").getName());

		get(DT + typeId + "/delete").andExpect(redirect(DT + "list", "rkey=s.delete.success"));
		assertEquals("0", one("select state from urp_dictionary_type where id = ?", typeId));
		// Soft delete in the database, but the code is removed from the cache map entirely.
		assertFalse(app("dictionaryTypeMap").containsKey("t9dict"));
	}

	@Test
	public void duplicateCodeOrKeyAndTypeInUseAreRefused() throws Exception {
		post(DT + "checkcode", "code", "t9dict").andExpect(content().string(containsString("false")));
		// Reusing the code re-renders the form with a field error on code.
		post(DT + "add", "name", "重复", "code", "t9dict").andExpect(view().name(DT + "addOrUpdate"))
				.andExpect(model().attributeHasFieldErrors("dictionaryType", "code"));

		// This first entry makes the key taken and also puts the type in use.
		post(DC + "add", "code", "t9dict", "dictionaryKey", "k", "dictionaryValue", "v", "isdisplay", "1");
		post(DC + "checkkey", "code", "t9dict", "dictionaryKey", "k").andExpect(content().string(containsString("false")));
		post(DC + "add", "code", "t9dict", "dictionaryKey", "k", "dictionaryValue", "w")
				.andExpect(view().name(DC + "addOrUpdate")).andExpect(model().attributeHasFieldErrors("dictionaryContent", "dictionaryKey"));
		get(DT + typeId + "/delete").andExpect(redirect(DT + "list", "rkey=e.delete.exist"));
		assertEquals("1", one("select state from urp_dictionary_type where id = ?", typeId));
	}

	@Test
	public void entriesListSearchAddEditDelete() throws Exception {
		get(DC + "add?code=t9dict").andExpect(view().name(DC + "addOrUpdate"));
		post(DC + "add", "code", "t9dict", "dictionaryKey", "k1", "dictionaryValue", "值一", "isdisplay", "1")
				.andExpect(redirect(DC + "list", "rkey=s.add.success", "code=t9dict"));
		// Entries appear in the type's cached content map, keyed by dictionary key.
		assertEquals("值一", cached("t9dict").getDictionaryContentMap().get("k1"));
		String id = one("select id from urp_dictionary_content where code = 't9dict' and dictionary_key = 'k1'");

		get(DC + "list?code=t9dict&secondname=一").andExpect(view().name(DC + "list")).andExpect(listed("id", id));
		get(DC + "list?searchname=值一").andExpect(view().name(DC + "searchlist")).andExpect(listed("id", id));

		post(DC + id + "/update", "id", id, "code", "t9dict", "dictionaryKey", "k1", "dictionaryValue", "值二", "isdisplay", "1")
				.andExpect(redirect(DC + "list", "rkey=s.update.success"));
		assertEquals("值二", cached("t9dict").getDictionaryContentMap().get("k1"));

		get(DC + id + "/delete?code=t9dict").andExpect(redirect(DC + "list", "rkey=s.delete.success"));
		assertEquals("0", one("select state from urp_dictionary_content where id = ?", id));
		// The deleted key is gone from the cached map, though its row remains with state "0".
		assertFalse(cached("t9dict").getDictionaryContentMap().containsKey("k1"));
	}
}
