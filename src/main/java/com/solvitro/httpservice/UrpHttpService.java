/*
 * Spring MVC controller under /httpService that returns JSON strings serialized with fastjson: the
 * version, daily visit and user counts taken from UrpService, the server's base address, and rows
 * from SQL queries. Most endpoints wrap their payload in a Msg whose code is "1" on success and
 * "0" on failure, while getVersion returns a bare map. The two query endpoints open their own JDBC
 * connection on every call. One reads connection settings from db.properties and takes its SQL
 * from the request; the other takes settings and SQL from a DatabaseInfo row found by code. Both
 * close result set, statement and connection in finally.
 */
package com.solvitro.httpservice;

import com.alibaba.fastjson.JSON;
import com.solvitro.trundle.pojo.Msg;
import com.solvitro.urp.Constants;
import com.solvitro.urp.listener.UrpInitListener;
import com.solvitro.urp.pojo.DatabaseInfo;
import com.solvitro.urp.service.DatabaseInfoService;
import com.solvitro.urp.service.UrpService;
import com.solvitro.urp.util.JdbcConstructor;
import com.solvitro.urp.util.UrpCommonUtil;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/httpService")
public class UrpHttpService {
    private Logger logger = Logger.getLogger(UrpHttpService.class);
    @Autowired
    private UrpService urpService;
    @Autowired
    private DatabaseInfoService databaseInfoService;

    /**
     * 获取版本以及部分信息
     */
    @RequestMapping(value = "/getWebInfo.json", method = RequestMethod.GET)
    @ResponseBody
    public String getVersion(HttpServletRequest request) {
        // Unlike the other endpoints, the result is a plain map with no Msg code, so a service
        // failure here propagates instead of becoming code "0". null is passed where the other
        // endpoints pass the request's time parameter.
        Map<String, Object> map = new HashMap<>();
        map.put("version", Constants.VERSION);
        map.put("webCountToday",urpService.getWebDailyCount(null));
        return JSON.toJSONString(map);
    }

    @ResponseBody
    @RequestMapping(value = "/getWebDailyCount.json", method = RequestMethod.GET)
    public String getWebDailyCount(HttpServletRequest request) {
        Msg msg = new Msg();
        Map<String, Object> resultMap = new HashMap<String, Object>();
        try {
            // getParameter yields null when "time" is absent, and that null goes to the service
            // unchanged.
            String time = request.getParameter("time");
            // Success is set before the call; if the service throws, the catch overwrites code and
            // msg, and obj stays unset.
            msg.setCode("1");
            msg.setMsg("success");
            resultMap.put("webDailyCount", urpService.getWebDailyCount(time));
            msg.setObj(resultMap);
        } catch (Exception e) {
            msg.setCode("0");
            msg.setMsg("failuer");
            logger.error("error:" + request.getRequestURI() + ":", e);
        }
        return JSON.toJSONString(msg);
    }
    @ResponseBody
    @RequestMapping(value ="/webDailyValidCount.json",method = RequestMethod.GET)
    public String webDailyValidCount(HttpServletRequest request){
        Msg msg = new Msg();
        Map<String, Object> resultMap = new HashMap<String, Object>();
        try {
            String time = request.getParameter("time");
            msg.setCode("1");
            msg.setMsg("success");
            resultMap.put("webDailyValidCount", urpService.getWebDailyValidCount(time));
            msg.setObj(resultMap);
        } catch (Exception e) {
            msg.setCode("0");
            msg.setMsg("failure");
            logger.error("error:" + request.getRequestURI() + ":", e);
        }
        return JSON.toJSONString(msg);
    }

    @ResponseBody
    @RequestMapping(value = "/getWebUserDailyCount.json", method = RequestMethod.GET)
    public String getWebUserDailyCount(HttpServletRequest request) {
        Msg msg = new Msg();
        Map<String, Object> resultMap = new HashMap<String, Object>();
        try {
            // Either parameter may be null when absent; both are passed through as given.
            String time = request.getParameter("time");
            String type = request.getParameter("type");
            msg.setCode("1");
            msg.setMsg("success");
            resultMap.put("webUserDailyCount", urpService.getWebUserDailyCount(time,type,true));
            msg.setObj(resultMap);
        } catch (Exception e) {
            msg.setCode("0");
            msg.setMsg("failure");
            logger.error("error:" + request.getRequestURI() + ":", e);
        }
        return JSON.toJSONString(msg);
    }

    @ResponseBody
    @RequestMapping(value = "/getWebAddress.json", method = RequestMethod.GET)
    public String getWebAddress(HttpServletRequest request) {
        Msg msg = new Msg();
        Map<String, Object> resultMap = new HashMap<String, Object>();
        try {
            msg.setCode("1");
            msg.setMsg("success");
            resultMap.put("address", request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort()+request.getContextPath());
            msg.setObj(resultMap);
        } catch (Exception e) {
            msg.setCode("0");
            msg.setMsg("failure");
            logger.error("error:" + request.getRequestURI() + ":", e);
        }
        return JSON.toJSONString(msg);
    }

    @RequestMapping(value = "/getResultBySQL.json")
    @ResponseBody
    public String getResultBySQL(HttpServletRequest request) {
        Msg msg = new Msg();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = null;
        try {
            String sql = request.getParameter("sql");
            // Only non-empty text whose trimmed, lowercased form begins with "select" is run. "
            // SELECT 1" passes, while an empty parameter or text starting with "with" takes the
            // else branch.
            if (StringUtils.isNotEmpty(sql) && sql.trim().toLowerCase().startsWith("select")) {
                Properties properties = new Properties();
                // The file is read from the classpath root on every request, through
                // UrpInitListener's class.
                InputStream in = UrpInitListener.class.getResourceAsStream("/db.properties");
                properties.load(in);
                String classDriver = properties.getProperty("jdbc_driverClassName");
                String url = properties.getProperty("jdbc_url");
                String username = properties.getProperty("jdbc_username");
                String password = properties.getProperty("jdbc_password");
                conn = JdbcConstructor.getConnection(classDriver, url, username,password);
                // The early return still runs finally, where all three resources are null and
                // nothing is closed.
                if (null == conn) {
                    msg.setCode("0");
                    msg.setMsg("获取jdbc失败");
                    return JSON.toJSONString(msg);
                }
                pstmt = conn.prepareStatement(sql);
                rs = pstmt.executeQuery();
                // The rows must be converted here, while rs is still open, because finally closes
                // it before the response is built.
                List<Map<String, Object>> result = UrpCommonUtil.convertToList(rs);
                msg.setObj(result);
                msg.setCode("1");
                msg.setMsg("success");
            } else {
                msg.setCode("0");
                msg.setMsg("failure:查询失败");
            }
        } catch (Exception e) {
            msg.setCode("0");
            msg.setMsg("failure");
            logger.error("error:" + request.getRequestURI() + ":", e);
        } finally {
            // Resources are closed in reverse order of opening, each in its own try, so a failed
            // close does not skip the rest.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return JSON.toJSONString(msg);
    }

    @RequestMapping(value = "/getDataBaseInfo.json", method = RequestMethod.GET)
    @ResponseBody
    public String getDataBaseInfo(HttpServletRequest request) {
        Msg msg = new Msg();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = null;
        try {
            // Success is preset, so the early returns and the catch must overwrite it with "0".
            msg.setCode("1");
            msg.setMsg("success");
            String code = request.getParameter("code");
            DatabaseInfo db = new DatabaseInfo();
            db.setCode(code);
            // Only a row matching both the requested code and state "1" is used. selectOne
            // returning null leads to the early return below.
            db.setState("1");
            db = databaseInfoService.selectOne(db);
            if (null == db) {
                msg.setCode("0");
                msg.setMsg("获取数据库信息失败");
                return JSON.toJSONString(msg);
            }
            String url = db.getUrl();
            conn = JdbcConstructor.getConnection(db.getDriver(), url, db.getUsername(), db.getPassword());
            if (null == conn) {
                msg.setCode("0");
                msg.setMsg("获取jdbc失败");
                return JSON.toJSONString(msg);
            }
            // The SQL and its type come from the stored row, not from the request.
            String sql = db.getStatement();
            String type = db.getType();
            // Only a row whose type equals SQLORPRATE_SELECT is executed. For any other type the
            // connection is opened and closed unused, and the reply keeps code "1" with no obj.
            if (Constants.SQLORPRATE_SELECT.equals(type)) {
                pstmt = conn.prepareStatement(sql);
                rs = pstmt.executeQuery();
                List<Map<String, Object>> result = UrpCommonUtil.convertToList(rs);
                msg.setObj(result);
            }
        } catch (Exception e) {
            msg.setCode("0");
            // Unlike getResultBySQL, the reply carries the request URI and the exception's text,
            // not just "failure".
            msg.setMsg("error:" + request.getRequestURI() + ":" + e);
            logger.error("error:" + request.getRequestURI() + ":", e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return JSON.toJSONString(msg);
    }
}
