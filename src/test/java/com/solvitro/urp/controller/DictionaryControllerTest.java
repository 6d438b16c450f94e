/*
 * Checks dictionary types and their entries end to end: each form post is followed by a database
 * read through one and by a look at the application-scope dictionaryTypeMap, which maps a type
 * code to a DictionaryType holding its key-to-value entries. The @Before method adds type tdict
 * ahead of each test, so every test starts with it present and active.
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

	private static final String DT = "/urp/dictionarytype/", DC = "/urp/dictionarycontent/";

	private String typeId;

	@Before
	public void addType() throws Exception {
		// The redirect carries isstandard and the new code back to the list, the code as nodecode.
		post(DT + "add", "name", "测试字典", "code", "tdict", "standard", "GB9", "isstandard", "1")
				.andExpect(redirect(DT + "list", "rkey=s.add.success", "isstandard=1", "nodecode=tdict"));
		typeId = one("select id from urp_dictionary_type where code = 'tdict' and state = '1'");
	}

	/**
	 * Reads the cached type by code straight from the application attribute, so assertions see
	 * what other pages would read, not the database.
	 */
	private DictionaryType cached(String code) {
		Map<String, DictionaryType> map = app("dictionaryTypeMap");
		return map.get(code);
	}

	@Test
	public void typesTreeListEditDelete() throws Exception {
		// The cache already holds the type right after the add.
		assertEquals("测试字典", cached("tdict").getName());
		get(DT + "index").andExpect(view().name(DT + "index"))
				.andExpect(model().attribute("treeNodes", containsString("list?isstandard=1&code=tdict")));
		get(DT + "list?isstandard=1&sname=测试").andExpect(view().name(DT + "list")).andExpect(listed("code", "tdict"));
		get(DT + typeId + "/update").andExpect(view().name(DT + "addOrUpdate"))
				.andExpect(model().attribute("url", typeId + "/update"));

		post(DT + typeId + "/update", "id", typeId, "name", "测试字典2", "code", "tdict", "standard", "GB9")
				.andExpect(redirect(DT + "list", "rkey=s.update.success", "nodeid=" + typeId));
		assertEquals("测试字典2", one("select name from urp_dictionary_type where id = ?", typeId));
		// The rename reaches the cache as well as the table.
		assertEquals("测试字典2", cached("tdict").getName());

		get(DT + typeId + "/delete").andExpect(redirect(DT + "list", "rkey=s.delete.success"));
		assertEquals("0", one("select state from urp_dictionary_type where id = ?", typeId));
		// Deleting drops the code from the cache while the row only gets state "0".
		assertFalse(app("dictionaryTypeMap").containsKey("tdict"));
	}

	@Test
	public void duplicateCodeOrKeyAndTypeInUseAreRefused() throws Exception {
		post(DT + "checkcode", "code", "tdict").andExpect(content().string(containsString("false")));
		// A second type with the same code is refused as a field error on code, and the form is
		// shown again.
		post(DT + "add", "name", "重复", "code", "tdict").andExpect(view().name(DT + "addOrUpdate"))
				.andExpect(model().attributeHasFieldErrors("dictionaryType", "code"));

		// Adding an entry puts the type in use, which is what blocks its delete below.
		post(DC + "add", "code", "tdict", "dictionaryKey", "k", "dictionaryValue", "v", "isdisplay", "1");
		post(DC + "checkkey", "code", "tdict", "dictionaryKey", "k").andExpect(content().string(containsString("false")));
		post(DC + "add", "code", "tdict", "dictionaryKey", "k", "dictionaryValue", "w")
				.andExpect(view().name(DC + "addOrUpdate")).andExpect(model().attributeHasFieldErrors("dictionaryContent", "dictionaryKey"));
		get(DT + typeId + "/delete").andExpect(redirect(DT + "list", "rkey=e.delete.exist"));
		// The refused delete leaves the type active.
		assertEquals("1", one("select state from urp_dictionary_type where id = ?", typeId));
	}

	@Test
	public void entriesListSearchAddEditDelete() throws Exception {
		get(DC + "add?code=tdict").andExpect(view().name(DC + "addOrUpdate"));
		post(DC + "add", "code", "tdict", "dictionaryKey", "k1", "dictionaryValue", "值一", "isdisplay", "1")
				.andExpect(redirect(DC + "list", "rkey=s.add.success", "code=tdict"));
		// Entries reach the cache as key-to-value pairs under their type.
		assertEquals("值一", cached("tdict").getDictionaryContentMap().get("k1"));
		// Both list views below must show this id: one filtered by code and secondname, the other
		// by searchname alone across types in the searchlist view.
		String id = one("select id from urp_dictionary_content where code = 'tdict' and dictionary_key = 'k1'");

		get(DC + "list?code=tdict&secondname=一").andExpect(view().name(DC + "list")).andExpect(listed("id", id));
		get(DC + "list?searchname=值一").andExpect(view().name(DC + "searchlist")).andExpect(listed("id", id));

		post(DC + id + "/update", "id", id, "code", "tdict", "dictionaryKey", "k1", "dictionaryValue", "值二", "isdisplay", "1")
				.andExpect(redirect(DC + "list", "rkey=s.update.success"));
		assertEquals("值二", cached("tdict").getDictionaryContentMap().get("k1"));

		get(DC + id + "/delete?code=tdict").andExpect(redirect(DC + "list", "rkey=s.delete.success"));
		assertEquals("0", one("select state from urp_dictionary_content where id = ?", id));
		// Deleting the entry, with the type code passed in the delete URL, removes its key from
		// the cached type.
		assertFalse(cached("tdict").getDictionaryContentMap().containsKey("k1"));
	}
}
