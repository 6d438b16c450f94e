/*
 * Calls the services' query-backed methods against the real database inside a Spring web context,
 * each test inserting its own organizations, users, roles, resources and login records through the
 * fixture helpers at the bottom. Organizations form trees both by parentId and by placecode, with
 * three digits added per level in these fixtures (tag, tag + "001", tag + "001001"), and the
 * expected lists rely on that layout. Rows are soft-deleted with deleteStateById to check which
 * queries filter inactive rows and which still count them. Assertions compare exact id or name
 * lists, so order matters except where sortedIds or sort is used.
 */
package com.solvitro.urp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.transaction.annotation.Transactional;

import com.solvitro.trundle.common.DateUtils;
import com.solvitro.trundle.db.page.Page;
import com.solvitro.urp.pojo.LogLogin;
import com.solvitro.urp.pojo.Organization;
import com.solvitro.urp.pojo.OrganizationToRole;
import com.solvitro.urp.pojo.Resource;
import com.solvitro.urp.pojo.Role;
import com.solvitro.urp.pojo.RoleToResource;
import com.solvitro.urp.pojo.User;
import com.solvitro.urp.pojo.UserToOrganization;
import com.solvitro.urp.pojo.UserToRole;

/**
 * The queries the jobs rest on, through the services as the controllers call them, against the
 * MariaDB of setup-db.sh. Every test builds its own rows (names and placecodes made unique per run)
 * and is rolled back.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextConfiguration("classpath:applicationContext.xml")
@Transactional
public class PersistenceTest {

	/**
	 * Services wired from applicationContext.xml; fixtures insert through them exactly as the
	 * assertions query through them.
	 */
	@Autowired private OrganizationService organizationService;
	@Autowired private UserService userService;
	@Autowired private RoleService roleService;
	@Autowired private ResourceService resourceService;
	@Autowired private LogLoginService logLoginService;
	@Autowired private UrpService urpService;
	@Autowired private UserToOrganizationService userToOrganizationService;
	@Autowired private UserToRoleService userToRoleService;
	@Autowired private OrganizationToRoleService organizationToRoleService;
	@Autowired private RoleToResourceService roleToResourceService;

	/** Unique per run: no other developer's rows share these names or placecodes. */
	private final String tag = "PT" + UUID.randomUUID().toString().substring(0, 8);

	// ---------------------------------------------------------------- DAO-specific queries

	@Test
	public void orgsByUserAreTheUsersOwnTopmostFirst() {
		Organization p = org("p", "root", tag);
		Organization c = org("c", p.getId(), tag + "001");
		// The user belongs to c first (its toporgid) and then p, yet p is expected first, so the
		// order follows the tree rather than the membership order.
		User u = user(tag, 0L, c.getId(), p.getId());
		assertEquals(Arrays.asList(p.getId(), c.getId()), ids(organizationService.getOrgsByUser(u.getId())));
	}

	@Test
	public void subtreeByPlacecodeHoldsTheOrgAndItsActiveDescendants() {
		Organization p = org("p", "root", tag);
		Organization c = org("c", p.getId(), tag + "001");
		Organization g = org("g", c.getId(), tag + "001001");
		// A fourth child is soft-deleted and must not appear; the call is given p's id and expects
		// p, c and g in that order.
		organizationService.deleteStateById(org("gone", p.getId(), tag + "002").getId());
		assertEquals(Arrays.asList(p.getId(), c.getId(), g.getId()), ids(organizationService.getAllSubOrgsByCode(p.getId())));
	}

	@Test
	public void nextPlacecodeComesFromTheHighestChildEvenDeleted() {
		Organization p = org("p", "root", tag);
		// A parent with no children yet gives null.
		assertNull(organizationService.getMaxPlaceCodeByPid(p.getId()));
		Organization c1 = org("c1", p.getId(), tag + "001");
		// Grandchild code 001009 must not affect p's maximum, which looks only at direct children.
		org("g", c1.getId(), tag + "001009");
		organizationService.deleteStateById(org("c2", p.getId(), tag + "002").getId());
		// The deleted child c2 still sets p's maximum to 002, so deleted children count here.
		assertEquals(tag + "002", organizationService.getMaxPlaceCodeByPid(p.getId()));
		assertEquals(tag + "001009", organizationService.getMaxPlaceCodeByPid(c1.getId()));
	}

	@Test
	public void usersOfAnOrgArePagedWithTheirTotal() {
		Organization o = org("o", "root", tag);
		for (long t = 1; t <= 3; t++) {
			// createtime 1000, 2000, 3000 gives the ordering: pages list newest first, u3 then u2.
			user(tag + "u" + t, t * 1000, o.getId());
		}
		// A soft-deleted member is left out by the state = "1" parameter, and the user below by
		// the pid filter, keeping the total at 3.
		userService.deleteStateById(user(tag + "gone", 4000L, o.getId()).getId());
		user(tag + "elsewhere", 5000L, org("x", "root", tag + "x").getId());
		// Page 1 of size 2 over three matching users; page 2 below holds the remaining u1.
		Page<User> page = page(1, 2, "state", "1", "pid", o.getId());
		userService.selectPageListByOrg(page);
		assertEquals(3, page.getCount());
		assertEquals(Arrays.asList(tag + "u3", tag + "u2"), usernames(page.getQueryList()));
		page.setCurPage(2);
		userService.selectPageListByOrg(page);
		assertEquals(Arrays.asList(tag + "u1"), usernames(page.getQueryList()));
		// username is matched as a pattern, hence the % wildcards; with it only u2 matches and the
		// total drops to 1.
		page.getParams().put("username", "%" + tag + "u2%");
		page.setCurPage(1);
		userService.selectPageListByOrg(page);
		assertEquals(1, page.getCount());
		assertEquals(Arrays.asList(tag + "u2"), usernames(page.getQueryList()));
	}

	@Test
	public void rolesOfAUserAreHisDirectActiveRoles() {
		Organization p = org("p", "root", tag);
		User u = user(tag, 0L, org("c", p.getId(), tag + "001").getId());
		Role own1 = role(tag + "1"), own2 = role(tag + "2"), gone = role(tag + "3"), byOrg = role(tag + "4");
		for (Role r : Arrays.asList(own1, own2, gone)) {
			UserToRole ur = new UserToRole();
			ur.setUserId(u.getId());
			ur.setRoleId(r.getId());
			userToRoleService.insert(ur);
		}
		// gone is soft-deleted after being linked, so the user's direct roles are just own1 and
		// own2.
		roleService.deleteStateById(gone.getId());
		OrganizationToRole otr = new OrganizationToRole();
		otr.setOrganizationId(p.getId());
		otr.setRoleId(byOrg.getId());
		// byOrg is granted to the parent p, while the user is a member only of its child c.
		organizationToRoleService.insert(otr);
		assertEquals(sortedIds(Arrays.asList(own1, own2)), sortedIds(roleService.getRolesByUser(u.getId())));
		// getAllRolesByUser is expected to include byOrg through the parent organization, which
		// getRolesByUser leaves out.
		assertTrue("the parent organization's role is inherited",
				sortedIds(roleService.getAllRolesByUser(u.getId())).contains(byOrg.getId()));
	}

	@Test
	public void resourcesOfRolesAreActiveAndDistinct() {
		Role r1 = role(tag + "1"), r2 = role(tag + "2"), r3 = role(tag + "3");
		Resource both = resource(tag + "both"), second = resource(tag + "second"), gone = resource(tag + "gone"),
				unrelated = resource(tag + "other");
		// both is granted through r1 and r2 and must be listed once; gone is deleted after
		// granting; unrelated is reachable only through r3, which is not queried.
		grant(r1, both);
		grant(r2, both);
		grant(r2, second);
		grant(r1, gone);
		grant(r3, unrelated);
		resourceService.deleteStateById(gone.getId());
		List<String> found = new ArrayList<String>();
		for (Resource res : resourceService.selectListByRoleIds(Arrays.asList(r1.getId(), r2.getId()))) {
			found.add(res.getName());
		}
		// Sorted with natural order so the comparison ignores query order.
		found.sort(null);
		assertEquals(Arrays.asList(tag + "both", tag + "second"), found);
	}

	@Test
	public void loginCountIsOneRowPerUserWithinTheDayOrWorkingHours() {
		String day = "2003-04-05";
		// Counts for the fixed day are taken first so rows already in the table do not affect the
		// deltas.
		long dayBefore = logLoginService.getWebUserDailyCount(day, "1", true);
		long hoursBefore = logLoginService.getWebUserDailyCount(day, "2", true);
		// a logs in twice (09:00 and 17:00), b at 00:00, e at 23:59:59; c falls on the next day
		// and d has state "0", so the day count must grow by 3 (a, b, e), one per user.
		login(tag + "a", day + " 09:00:00", "1");
		login(tag + "a", day + " 17:00:00", "1");
		login(tag + "b", day + " 00:00:00", "1");
		login(tag + "e", day + " 23:59:59", "1");
		login(tag + "c", "2003-04-06 00:00:00", "1");
		login(tag + "d", day + " 12:00:00", "0");
		assertEquals(dayBefore + 3, (long) logLoginService.getWebUserDailyCount(day, "1", true));
		// With mode "2" only one more user is counted, of a, b and e whose logins are here.
		assertEquals(hoursBefore + 1, (long) logLoginService.getWebUserDailyCount(day, "2", true));
	}

	// ---------------------------------------------------------------- UrpService look-ups for other modules

	@Test
	public void urpServiceOrganizationLookUps() {
		Organization p = org("p", "root", tag);
		Organization c1 = org("c1", p.getId(), tag + "001");
		Organization c2 = org("c2", p.getId(), tag + "002");
		Organization g = org("g", c1.getId(), tag + "001001");

		// Lookup by placecode; an unused code gives null.
		assertEquals(c1.getId(), urpService.getOrgByCode(tag + "001").getId());
		assertNull(urpService.getOrgByCode(tag + "009"));
		assertEquals(Arrays.asList(c1.getId(), c2.getId()), ids(urpService.getOrgsByParentOrgid(p.getId())));
		// The whole subtree sorted by placecode: tag, tag001, tag001001, tag002 puts g right after
		// c1.
		assertEquals(Arrays.asList(p.getId(), c1.getId(), g.getId(), c2.getId()), ids(urpService.getAllOrgsByParentOrgid(p.getId())));
		// Ancestors run from the given organization itself up to p.
		assertEquals(Arrays.asList(g.getId(), c1.getId(), p.getId()), ids(urpService.getAllParentOrgsByOrgid(g.getId())));

		User member = user(tag + "m", 1000L, g.getId(), c1.getId());
		// The member of g and c1 is expected to get c1, the higher of its two organizations, as
		// top organization.
		assertEquals(c1.getId(), urpService.getTopOrgByUserid(member.getId()).getId());

		setManager(user(tag + "boss", 2000L, c1.getId()), c1);
		User gone = user(tag + "gone", 3000L, c1.getId());
		// gone is made a manager and then soft-deleted, so boss must be the only manager listed.
		setManager(gone, c1);
		userService.deleteStateById(gone.getId());
		// Set on the object only, not saved; the User form of getOrgManagers is expected to give
		// c1's managers.
		member.setToporgid(c1.getId());
		assertEquals(Arrays.asList(tag + "boss"), usernames(urpService.getOrgManagers(c1)));
		assertEquals(Arrays.asList(tag + "boss"), usernames(urpService.getOrgManagers(member)));
	}

	// ---------------------------------------------------------------- fixtures

	private Organization org(String name, String parentId, String placecode) {
		// Callers read getId() from the returned object after insert, and every name is prefixed
		// with tag.
		Organization o = new Organization();
		o.setName(tag + name);
		o.setParentId(parentId);
		o.setPlacecode(placecode);
		organizationService.insert(o);
		return o;
	}

	/** A user with password "secret" and the given createtime, member of the given organizations. */
	private User user(String username, Long createtime, String... orgIds) {
		User u = new User();
		u.setUsername(username);
		u.setPassword("secret");
		u.setCreatetime(createtime);
		// The first organization becomes toporgid; with none, toporgid stays unset and no
		// membership row is written.
		if (orgIds.length > 0) {
			u.setToporgid(orgIds[0]);
		}
		userService.insert(u);
		// One membership row per organization, with ismanager unset.
		for (String orgId : orgIds) {
			UserToOrganization uto = new UserToOrganization();
			uto.setUserId(u.getId());
			uto.setOrganizationId(orgId);
			userToOrganizationService.insert(uto);
		}
		return u;
	}

	private void setManager(User u, Organization o) {
		UserToOrganization q = new UserToOrganization();
		q.setUserId(u.getId());
		q.setOrganizationId(o.getId());
		// The user must already be a member of o, as user(...) arranges, since the found row is
		// updated in place.
		UserToOrganization uto = userToOrganizationService.selectOne(q);
		uto.setIsmanager("1");
		userToOrganizationService.update(uto);
	}

	private Role role(String name) {
		Role r = new Role();
		r.setName(name);
		roleService.insert(r);
		return r;
	}

	private Resource resource(String name) {
		Resource res = new Resource();
		res.setName(name);
		// The code is set equal to the name.
		res.setCode(name);
		resourceService.insert(res);
		return res;
	}

	private void grant(Role r, Resource res) {
		RoleToResource rr = new RoleToResource();
		rr.setRoleId(r.getId());
		rr.setResourceId(res.getId());
		roleToResourceService.insert(rr);
	}

	private void login(String userId, String dateTime, String state) {
		LogLogin l = new LogLogin();
		l.setUserId(userId);
		l.setName(userId);
		// dateTime is a "yyyy-MM-dd HH:mm:ss" string turned into the long stored as logintime; the
		// user id doubles as the name.
		l.setLogintime(DateUtils.getLongFromDateTime(dateTime));
		l.setState(state);
		logLoginService.insert(l);
	}

	/**
	 * keyValues alternate key and value, e.g. ("state", "1", "pid", id) gives {state=1, pid=id};
	 * an odd count fails on the last key.
	 */
	private static <T> Page<T> page(int curPage, int pageSize, Object... keyValues) {
		Page<T> page = new Page<T>();
		page.setCurPage(curPage);
		page.setPageSize(pageSize);
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put((String) keyValues[i], keyValues[i + 1]);
		}
		page.setParams(params);
		return page;
	}

	/**
	 * Keeps the query order, for assertions that check ordering.
	 */
	private static List<String> ids(Collection<Organization> orgs) {
		List<String> ids = new ArrayList<String>();
		for (Organization o : orgs) {
			ids.add(o.getId());
		}
		return ids;
	}

	/**
	 * Sorted so role sets compare without regard to order.
	 */
	private static List<String> sortedIds(Collection<Role> roles) {
		List<String> ids = new ArrayList<String>();
		for (Role r : roles) {
			ids.add(r.getId());
		}
		ids.sort(null);
		return ids;
	}

	/**
	 * Keeps the page's order, for the newest-first checks.
	 */
	private static List<String> usernames(List<User> users) {
		List<String> names = new ArrayList<String>();
		for (User u : users) {
			names.add(u.getUsername());
		}
		return names;
	}
}
