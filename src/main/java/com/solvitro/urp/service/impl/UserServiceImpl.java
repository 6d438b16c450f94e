/*
 * Provides user persistence on top of the generic base service, with extra DAO queries by
 * organization and user group. It also creates DES-encrypted login tokens and fetches bound users
 * from a remote address. Active users are found by username with state "1", and the first match is
 * taken. The token builders encrypt a decimal timestamp followed directly by the user id. Any
 * failure is printed and yields an empty string rather than an exception.
 */
package com.solvitro.urp.service.impl;

import com.solvitro.trundle.common.DateUtils;
import com.solvitro.trundle.common.StringUtils;
import com.solvitro.trundle.crypt.DES;
import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.trundle.db.page.Page;
import com.solvitro.trundle.db.service.impl.BaseServiceImpl;
import com.solvitro.trundle.http.HttpPost;
import com.solvitro.urp.dao.UserDao;
import com.solvitro.urp.pojo.User;
import com.solvitro.urp.pojo.UserToOrganization;
import com.solvitro.urp.service.OrganizationService;
import com.solvitro.urp.service.UserService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("userService")
public class UserServiceImpl extends BaseServiceImpl<User> implements UserService
{

    @Autowired
    private UserDao userDao;

    @Autowired
    private OrganizationService organizationService;

    /**
     * Gives the base service its DAO, so inherited methods such as selectList run against the user
     * table mapping.
     */
    @Override
    protected BaseDao<User> getBaseDao()
    {
        return userDao;
    }

    @Override
    public Page<User> selectPageListByOrg(Page<User> page)
    {
        // Fills the caller's page with the query result and returns the same page object.
        List<User> list = userDao.selectPageListByOrg(page);
        page.setQueryList(list);
        return page;
    }

    @Override
    public Long selectCountByOrg(String orgId)
    {
        return userDao.selectCountByOrg(orgId);
    }

    /**
     * 查询用户
     */
    @Override
    public User selectUserByUsername(String username)
    {
        if(StringUtils.isNullOrEmpty(username))
        {
            return null;
        }
        User searchUser = new User();
        searchUser.setUsername(username);
        // Restricts the match to users whose state is "1". With several matches, the first one
        // returned by selectList wins.
        searchUser.setState("1");
        List<User> users = selectList(searchUser);
        if (users != null && users.size() > 0)
        {
            return users.get(0);
        }
        return null;
    }

    @Override
    public String selectUserIdByUsername(String username)
    {
        User user = selectUserByUsername(username);
        // Returns an empty string, not null, when no user is found.
        return user != null ? user.getId() : "";
    }

    @Override
    public Long selectCountByUsergroupId(String usergroupId)
    {
        return userDao.selectCountByUsergroupId(usergroupId);
    }

    @Override
    public List<User> selectUserByUsergroupId(String usergroupId)
    {
        return userDao.selectUserByUsergroupId(usergroupId);
    }

    @Override
    public Page<User> selectPageListByUsergroupId(Page<User> page)
    {
        List<User> list = userDao.selectPageListByUsergroupId(page);
        page.setQueryList(list);
        return page;
    }

    @Override
    public List<Map> getuserByOrganization()
    {
        return userDao.getuserByOrganization();
    }

    @Override
    public List<Map> getuserByOrganizationid(String organizationid)
    {
        return userDao.getuserByOrganizationid(organizationid);
    }

    @Override
    public List<User> getAllUsersOrderbyOrg()
    {
        // A null place code is passed to the DAO, unlike the overload, which builds a place-code
        // pattern.
        return userDao.getAllUsersOrderbyOrg(null);
    }

    @Override
    public List<User> getAllUsersOrderbyOrg(String orgid)
    {
        // Appends "%" to the organization's place code before handing it to the DAO.
        String placecode = organizationService.getPlaceCodeById(orgid) + "%";
        return userDao.getAllUsersOrderbyOrg(placecode);
    }

    @Override
    public List<User> getAllUsersGroupByUser(String orgid)
    {
    	String placecode = organizationService.getPlaceCodeById(orgid) + "%";
        return userDao.getAllUsersGroupByUser(placecode);
    }
    @Override
	public Long selectUserCount(String id) {
		return userDao.selectUserCount(id);
	}

    @Override
	public User selectByToken(String token) {
		return userDao.selectByToken(token);
	}

    @Override
	public String createTokenByUser(User user) {
		// When an exception is thrown, the token stays "" and is returned as is.
		String token = "";
		DES des = new DES();
		try {
			/** 到期时间初始为0 */
			Long time = 0L;
			// Without a limit time, the prefix stays 0. For example, id "u1" encrypts "0u1". A
			// limit time is minute-precise, so ":00" is appended before conversion to a long.
			if (null != user.getLimittime()) {
				/** user对象中限制登录时间，精确到时间的分 */
				Long limittime = DateUtils.getLongFromDateTime(user.getLimittime() + ":00");
				/** 累加限制登录时间 */
				time = time + limittime;
			}
			/** 限制登录时间 + userid */
			token = des.encrypt(time + user.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return token;
	}

	@Override
	public String getBindUser(String url, String username, String password) {
		HttpPost httpPost = new HttpPost();
		String token = "";
		try {
            // Username and password are sent as post parameters, and whatever HttpPost returns
            // becomes the result.
            Map<String, String> map = new HashMap<String, String>();
            map.put("username", username);
            map.put("password", password);
			token = httpPost.post(url,map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return token;
	}

	@Override
	public String createLimitToken(User user) {
		String token = "";
		DES des = new DES();
		try {
			/** 设置到期时间为5分钟 */
			Long time = System.currentTimeMillis() + 5 * 60 * 1000;
			/** 到期时间戳 + userid */
			token = des.encrypt(time + user.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return token;
	}

    @Override
    public void updatePlacecode(String placeCode, List<UserToOrganization> utoList)
    {
        userDao.updatePlacecode(placeCode,utoList);
    }

    @Override
    public Long selectLoginnums()
    {
        return userDao.selectLoginnums();
    }

    @Override
    public List<User> getOrgManagers(UserToOrganization uto) {
        return userDao.getOrgManagers(uto);
    }
}
